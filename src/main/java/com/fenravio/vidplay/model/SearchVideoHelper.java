/*
 * A single static value shared by whichever screens set and read it; it holds the last value
 * written and starts at 0.
 */
package com.fenravio.vidplay.model;

/**
 * Which store a video list's delete removes from: 1 history, 2 favorites, 0 none (set by the
 * fragment that shows the list).
 */
public class SearchVideoHelper {
    public static int deleteAction;
}
