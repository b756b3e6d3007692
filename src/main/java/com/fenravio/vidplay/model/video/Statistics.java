/*
 * Holds the view count as the string the answer carries, for example "152300".
 */
package com.fenravio.vidplay.model.video;

/**
 * A video's statistics part; the API sends counts as strings.
 */
public class Statistics {
    private String viewCount;

    public String getViewCount() {
        return viewCount;
    }
}
