/*
 * Holds the related playlists section of a channel details response, with a getter and setter for
 * it.
 */
package com.fenravio.vidplay.model.channeldetails;

public class ContentDetails {

    private RelatedPlaylists relatedPlaylists;

    public RelatedPlaylists getRelatedPlaylists() {
        return relatedPlaylists;
    }

    @SuppressWarnings("unused")
    public void setRelatedPlaylists(RelatedPlaylists relatedPlaylists) {
        this.relatedPlaylists = relatedPlaylists;
    }

}
