package net.wurstclient;

/**
 * Test input for DeepScanner: a class of its fallback list, with the static INSTANCE that its
 * reflection stage reads.
 */
public class WurstClient {
    public static WurstClient INSTANCE;
}
