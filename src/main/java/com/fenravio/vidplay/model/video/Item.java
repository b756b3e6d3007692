/*
 * Models one video from a search page, where id and snippet are parsed and contentDetails and
 * statistics stay null. The setters for those two let them be attached afterwards. LoaderTest
 * reads duration and view count straight off search items, so both are set before a page is
 * returned.
 */
package com.fenravio.vidplay.model.video;

/**
 * One video. The search answer fills id and snippet; contentDetails and statistics come from the
 * videos endpoint and are copied in by the loader.
 */
public class Item {
    private Id id;
    private Snippet snippet;
    private ContentDetails contentDetails;
    private Statistics statistics;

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

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }
}
