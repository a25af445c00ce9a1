package net.minecraft;

/**
 * Stand-in for the game's client player: its yaw and pitch, set by the launch, a mod or a test.
 */
public class class_746 {
    public float yaw;
    public float pitch;

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }
}
