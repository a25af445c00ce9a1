package net.minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's window: a real GLFW window, without a graphics context.
 */
public class class_1041 {
    private final long handle;

    public class_1041() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start: is there a display?");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
        if (handle == 0) {
            throw new IllegalStateException("GLFW could not create the window");
        }
    }

    public long method_4490() {
        return handle;
    }
}
