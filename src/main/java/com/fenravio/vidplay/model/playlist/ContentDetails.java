/*
 * Holds only itemCount, an int with no getter or setter here.
 */
package com.fenravio.vidplay.model.playlist;

/**
 * A playlist's contentDetails part (carried along by Converter; nothing reads it yet).
 */
public class ContentDetails {
    private int itemCount;
}
