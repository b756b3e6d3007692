/*
 * Public mutable fields with no behaviour: a page token and two counts.
 */
package com.fenravio.vidplay.model;

public class SearchResult {
    public String pageToken;
    public int length;
    public int totalResults;
}
