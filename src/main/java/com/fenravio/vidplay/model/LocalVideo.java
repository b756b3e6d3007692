/*
 * Plain holder with a getter and setter per field; every value, length and size included, is kept
 * as display text, so nothing here parses or checks it.
 */
package com.fenravio.vidplay.model;

/**
 * A video file on the device, as LocalVideosFragment reads it from MediaStore.
 */
public class LocalVideo {
    private String title;
    private String length;
    private String date;
    private String size;
    /**
     * MainActivity passes this as the "path" argument when it opens the local player (position
     * 12).
     */
    private String location;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
