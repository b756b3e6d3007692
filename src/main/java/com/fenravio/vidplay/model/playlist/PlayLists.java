package com.fenravio.vidplay.model.playlist;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of search?type=playlist.
 */
public class PlayLists extends ListResponse<Item> {
}
