/*
 * Connects channel search results to the shared snippet list. SnippetListAdapter takes each row's
 * content from snippetOf and reports taps to onItemClicked, which passes the channel id on to the
 * host activity.
 */
package android.support.v7;

import android.app.Activity;

import com.fenravio.vidplay.model.channel.Item;
import com.fenravio.vidplay.model.video.Snippet;

import java.util.ArrayList;

/**
 * Channel search results; a tap hands the channel id to the activity.
 */
public class ChannelsAdapter extends SnippetListAdapter<Item> {
    private final OnChannelClickListener listener;

    public interface OnChannelClickListener {
        void onChannelClicked(String channelId);
    }

    /** The activity must implement OnChannelClickListener, or the cast throws ClassCastException. */
    public ChannelsAdapter(ArrayList<Item> list, Activity activity) {
        super(list, activity);
        listener = (OnChannelClickListener) activity;
    }

    @Override
    Snippet snippetOf(Item item) {
        return item.getSnippet();
    }

    @Override
    void onItemClicked(Item item) {
        // The channel id is nested in the item's id object, so a tap reads item.getId() first and
        // then getChannelId().
        listener.onChannelClicked(item.getId().getChannelId());
    }
}
