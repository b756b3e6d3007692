/*
 * Fixes ListResponse's item type to the nested Item; each Item exposes only its contentDetails.
 */
package com.fenravio.vidplay.model.channeldetails;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of the channels endpoint.
 */
public class ChannelDetails extends ListResponse<ChannelDetails.Item> {

    public static class Item {
        private ContentDetails contentDetails;

        public ContentDetails getContentDetails() {
            return contentDetails;
        }
    }
}
