package dev.sentinel.client;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of one scan: its type, whether it found a violation, and its data by key in the order
 * added. Serialised to JSON with Gson as it stands.
 */
public class ScanResult {
    private final String type;
    private boolean violation;
    private final Map<String, Object> data = new LinkedHashMap<>();
    
    /**
     * Create an empty result of the given scan type, with no violation.
     */
    public ScanResult(String type) {
        this.type = type;
    }
    
    /**
     * Set whether the scan found a violation.
     */
    public void setViolation(boolean violation) {
        this.violation = violation;
    }
    
    /**
     * Add a value under the given key.
     */
    public void addData(String key, Object value) {
        data.put(key, value);
    }
}
