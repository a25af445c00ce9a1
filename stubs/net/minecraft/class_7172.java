package net.minecraft;

/**
 * Stand-in for one of the game's options: holds its value.
 */
public class class_7172<T> {
    private final T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {
        return value;
    }
}
