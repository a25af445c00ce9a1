package dev.sentinel.client;

/**
 * Input data for mouse-to-movement correlation.
 */
public class InputData {
    public float mouseX;
    public float mouseY;
    /**
     * Measured against the position stored by the last InputVerifier.tick call, not against the
     * previous InputData.
     */
    public float mouseDeltaX;
    public float mouseDeltaY;
    public boolean leftClick;
    public boolean rightClick;
    public long timestamp;
    
    // Player rotation data
    public float playerYaw;
    public float playerPitch;
    
    // Expected rotation based on mouse input
    public float expectedYawDelta;
    public float expectedPitchDelta;
    
    // Actual rotation
    public float actualYawDelta;
    public float actualPitchDelta;
    
    // Mismatch indicator
    public boolean rotationMismatch;
    
    // Click pattern analysis
    public double clickIntervalStdDev;
    public boolean suspiciousClicking;
}
