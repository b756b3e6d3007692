/*
 * Subclasses such as Channels and ChannelDetails fix T to their own item type, so getItems returns
 * typed rows. All fields are private with getters only.
 */
package com.fenravio.vidplay.model;

import java.util.ArrayList;

/**
 * The envelope every YouTube Data API list answer shares: a page of items, the next page's token
 * (null on the last page) and pageInfo.totalResults.
 */
public class ListResponse<T> extends SearchResult {
    private String nextPageToken;
    private PageInfo pageInfo;
    private ArrayList<T> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public static class PageInfo {
        /**
         * An int, so it reads 0 until a value is set.
         */
        private int totalResults;

        public int getTotalResults() {
            return totalResults;
        }
    }
}
