package com.fenravio.vidplay.model.channel;

import com.fenravio.vidplay.model.ListResponse;

/**
 * A page of search?type=channel.
 */
public class Channels extends ListResponse<Item> {
}
