/*
 * Shared by every answer that carries a snippet, and extended by the playlist-entry Snippet, which
 * adds resourceId. publishedAt is a java.util.Date that LoaderTest compares to check newest-first
 * order and the one-year filter. The setters allow a snippet to be built or adjusted outside
 * parsing.
 */
package com.fenravio.vidplay.model.video;

import java.util.Date;

/**
 * The snippet part of search results (videos, channels, playlists) and of playlists.
 */
public class Snippet {
    private Date publishedAt;
    private String channelId;
    private String title;
    private String description;
    private Thumbnails thumbnails;

    public Date getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }
}
