/*
 * Holds one playlist id with a getter and no setter, so code here can only read it.
 */
package com.fenravio.vidplay.model.channeldetails;

/**
 * A channel's related playlists; uploads holds every video the channel uploaded.
 */
public class RelatedPlaylists {
    private String uploads;

    public String getUploads() {
        return uploads;
    }
}
