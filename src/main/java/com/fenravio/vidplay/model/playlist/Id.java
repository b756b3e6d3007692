/*
 * Holds a playlistId with both a getter and a setter, so code can build an Id as well as read one.
 */
package com.fenravio.vidplay.model.playlist;

public class Id {
    private String playlistId;

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }
}
