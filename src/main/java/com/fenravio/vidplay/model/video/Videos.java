package com.fenravio.vidplay.model.video;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of search?type=video.
 */
public class Videos extends ListResponse<Item> {
}
