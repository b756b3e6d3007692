/*
 * Parses one page of video details. Its items pair a plain string id with the ContentDetails and
 * Statistics that search and playlist items lack, and the loader copies those two parts onto them.
 */
package com.fenravio.vidplay.model.videodetail;

import com.fenravio.vidplay.model.ListResponse;
import com.fenravio.vidplay.model.video.ContentDetails;
import com.fenravio.vidplay.model.video.Statistics;

/**
 * A page of videos?part=statistics,contentDetails.
 */
public class VideosDetails extends ListResponse<VideosDetails.Item> {

    public static class Item {
        private String id;
        private ContentDetails contentDetails;
        private Statistics statistics;

        public String getId() {
            return id;
        }

        public ContentDetails getContentDetails() {
            return contentDetails;
        }

        public Statistics getStatistics() {
            return statistics;
        }
    }
}
