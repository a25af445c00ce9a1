package net.minecraft;

/**
 * Stand-in for the game's options: the mouse sensitivity (0.5 by default) and the key bindings,
 * a few of the game's own to begin with.
 */
public class class_315 {
    public class_304[] field_1839 = {
        new class_304("key.attack", "key.categories.gameplay"),
        new class_304("key.use", "key.categories.gameplay"),
        new class_304("key.forward", "key.categories.movement"),
        new class_304("key.jump", "key.categories.movement")
    };
    private final class_7172<Double> mouseSensitivity = new class_7172<>(0.5);

    public class_7172<Double> method_42495() {
        return mouseSensitivity;
    }
}
