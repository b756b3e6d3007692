package com.fenravio.vidplay.model.playlist.noSearch;

import com.fenravio.vidplay.model.ListResponse;
import com.fenravio.vidplay.model.playlistsofchannel.Item;

/**
 * A page of the playlists endpoint (not search): ids are plain strings.
 */
public class PlayLists extends ListResponse<Item> {
}
