package com.fenravio.vidplay.model.playlistdetails;

import com.fenravio.vidplay.model.ListResponse;
import com.fenravio.vidplay.model.playlistsofchannel.Item;

/**
 * A page of playlists?part=contentDetails.
 */
public class PlayListsDetails extends ListResponse<Item> {
}
