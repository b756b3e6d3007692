/*
 * Read-only model of one playlist whose id is a plain string, unlike the video Id object. It
 * reuses the video Snippet and the playlist package's ContentDetails for its other parts.
 */
package com.fenravio.vidplay.model.playlistsofchannel;

import com.fenravio.vidplay.model.playlist.ContentDetails;
import com.fenravio.vidplay.model.video.Snippet;

/**
 * One playlist from the playlists endpoint; its id is the playlist id itself.
 */
public class Item {
    private String id;
    private Snippet snippet;
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
