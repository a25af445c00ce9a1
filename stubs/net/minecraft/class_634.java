package net.minecraft;

/**
 * Stand-in for the game's play network handler, handed to the join event; empty.
 */
public class class_634 {
}
