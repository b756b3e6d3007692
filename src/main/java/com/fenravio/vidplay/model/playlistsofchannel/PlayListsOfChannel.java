package com.fenravio.vidplay.model.playlistsofchannel;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of the playlists endpoint (e.g. mine=true).
 */
public class PlayListsOfChannel extends ListResponse<Item> {
}
