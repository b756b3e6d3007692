/*
 * Gson's SerializedName maps the JSON key "default", a Java keyword, onto field def; the nested
 * Thumbnail keeps only url.
 */
package com.fenravio.vidplay.model.video;

import com.google.gson.annotations.SerializedName;

/**
 * Thumbnail set; only the "default" size is read.
 */
public class Thumbnails {
    @SerializedName("default")
    private Thumbnail def;

    public Thumbnail getDef() {
        return def;
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
