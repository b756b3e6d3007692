/*
 * Maps one channel result to its Id and a Snippet; the channel id sits one level down and is read
 * as getId().getChannelId().
 */
package com.fenravio.vidplay.model.channel;

import com.fenravio.vidplay.model.video.Snippet;

/**
 * One channel as a search result.
 */
public class Item {
    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public static class Id {
        private String channelId;

        public String getChannelId() {
            return channelId;
        }
    }
}
