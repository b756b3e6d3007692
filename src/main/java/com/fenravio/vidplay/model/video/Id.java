/*
 * Wraps a single video id; the setter lets code build a reference by hand, as PlaylistStoreTest
 * does.
 */
package com.fenravio.vidplay.model.video;

/**
 * A video reference: a search result's id, and a playlist item's snippet.resourceId.
 */
public class Id {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
