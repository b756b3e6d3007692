/*
 * Models one playlist entry whose video id sits only in snippet.resourceId.videoId. The snippet
 * comes from parsing and has no setter. contentDetails and statistics have setters because they
 * are attached after the page is read.
 */
package com.fenravio.vidplay.model.videosofplaylist;

import com.fenravio.vidplay.model.video.ContentDetails;
import com.fenravio.vidplay.model.video.Id;
import com.fenravio.vidplay.model.video.Statistics;

/**
 * One playlist entry. The video id is snippet.resourceId.videoId; contentDetails and statistics
 * are copied in by the loader from the videos endpoint.
 */
public class Item {
    private Snippet snippet;
    private ContentDetails contentDetails;
    private Statistics statistics;

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Within Item the bare name Snippet means this class, hence the qualified name for its parent.
     */
    public static class Snippet extends com.fenravio.vidplay.model.video.Snippet {
        private Id resourceId;

        public Id getResourceId() {
            return resourceId;
        }
    }
}
