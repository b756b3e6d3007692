package com.fenravio.vidplay.model.videosofplaylist;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of playlistItems.
 */
public class VideosOfPlayList extends ListResponse<Item> {
}
