package net.minecraft;

/**
 * Stand-in for the game's client, not a rebuild: the running client with its window, mouse,
 * options and player (null until a world is joined).
 */
public class class_310 {
    private static class_310 running;
    private final class_1041 window = new class_1041();
    public class_746 field_1724;
    public final class_312 field_1729 = new class_312(window);
    public final class_315 field_1690 = new class_315();

    public class_310() {
        running = this;
    }

    public static class_310 method_1551() {
        return running;
    }

    public class_1041 method_22683() {
        return window;
    }
}
