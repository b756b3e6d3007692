/*
 * Converts items from the playlist-items and channel-playlists response models into the shared
 * video and playlist item types, so that lists from different endpoints can be handled the same
 * way. The list methods walk the input in order and call the single-item methods, giving one
 * output per input at the same index. Each single-item method builds a new target object and
 * creates its Id, and for videos a new Snippet as well. It then copies the chosen fields across.
 */
package com.fenravio.vidplay.model;

import com.fenravio.vidplay.model.video.Id;
import com.fenravio.vidplay.model.video.Snippet;
import com.fenravio.vidplay.model.videosofplaylist.Item;

import java.util.ArrayList;

public class Converter {
    /**
     * A null list gives an empty list, not null, and an empty list also gives an empty list.
     */
    public static ArrayList<com.fenravio.vidplay.model.video.Item> convertPlayListItemsToRegularItems(ArrayList<Item> items) {
        ArrayList<com.fenravio.vidplay.model.video.Item> convertedItems = new ArrayList<>();

        if (items != null) {
            for (Item item : items) {
                convertedItems.add(convertPlayListVideoToRegularVideo(item));
            }
        }

        return convertedItems;
    }

    public static com.fenravio.vidplay.model.video.Item convertPlayListVideoToRegularVideo(Item item) {
        com.fenravio.vidplay.model.video.Item regularItem = new com.fenravio.vidplay.model.video.Item();
        regularItem.setId(new Id());
        // The video id is read from the snippet's resource id, not from the item's own id, so the
        // item, its snippet and the resource id must all be non-null.
        regularItem.getId().setVideoId(item.getSnippet().getResourceId().getVideoId());
        regularItem.setContentDetails(item.getContentDetails());
        regularItem.setStatistics(item.getStatistics());
        regularItem.setSnippet(new Snippet());
        regularItem.getSnippet().setChannelId(item.getSnippet().getChannelId());
        regularItem.getSnippet().setDescription(item.getSnippet().getDescription());
        regularItem.getSnippet().setPublishedAt(item.getSnippet().getPublishedAt());
        regularItem.getSnippet().setThumbnails(item.getSnippet().getThumbnails());
        regularItem.getSnippet().setTitle(item.getSnippet().getTitle());

        return regularItem;
    }

    public static ArrayList<com.fenravio.vidplay.model.playlist.Item> convertPlayListsOfChannelsToRegular(ArrayList<com.fenravio.vidplay.model.playlistsofchannel.Item> playLists) {
        ArrayList<com.fenravio.vidplay.model.playlist.Item> convertedPlayLists = new ArrayList<>();

        for (com.fenravio.vidplay.model.playlistsofchannel.Item item : playLists) {
            convertedPlayLists.add(convertPlayListToRegular(item));
        }

        return convertedPlayLists;
    }

    public static com.fenravio.vidplay.model.playlist.Item convertPlayListToRegular(com.fenravio.vidplay.model.playlistsofchannel.Item item) {
        com.fenravio.vidplay.model.playlist.Item regularItem = new com.fenravio.vidplay.model.playlist.Item();
        regularItem.setId(new com.fenravio.vidplay.model.playlist.Id());
        // The channel-playlist item's id is a plain value, and it is wrapped here as the playlist
        // id inside a new Id object.
        regularItem.getId().setPlaylistId(item.getId());
        regularItem.setSnippet(item.getSnippet());
        regularItem.setContentDetails(item.getContentDetails());
        return regularItem;
    }
}
