/*
 * Holds one duration string, returned as parsed and never converted here.
 */
package com.fenravio.vidplay.model.video;

/**
 * A video's contentDetails part; duration is ISO-8601, e.g. "PT4M13S".
 */
public class ContentDetails {
    private String duration;

    public String getDuration() {
        return duration;
    }
}
