/*
 * One playlist row with its Id, Snippet and ContentDetails; the playlist id is read as
 * getId().getPlaylistId(). YouTubePlayListsFragment gets rows of this type either straight from
 * PlayLists or from Converter, so rows from both sources share this shape. Unlike channel.Item,
 * every part has a setter, so code can assemble a row itself.
 */
package com.fenravio.vidplay.model.playlist;

import com.fenravio.vidplay.model.video.Snippet;

/**
 * One playlist as a search result.
 */
public class Item {
    private Id id;
    private Snippet snippet;
    private ContentDetails contentDetails;

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }
}
