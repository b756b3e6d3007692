/*
 * Lists playlists from two kinds of answer: a PlayLists answer is used as is, and a
 * PlayListsOfChannel answer is converted by Converter into the same playlist Item type, so one
 * PlayListsAdapter shows both. The filter bar is hidden once the view exists. reloadList refuses
 * to load while MainActivity holds no access token, and shows the no-result state and a message
 * instead. MainActivity opens this screen as position 6 from the menu.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenravio.vidplay.MainActivity;
import com.fenravio.vidplay.model.Converter;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.playlist.Item;
import com.fenravio.vidplay.model.playlist.PlayLists;
import com.fenravio.vidplay.model.playlistsofchannel.PlayListsOfChannel;

import java.util.ArrayList;

/**
 * Playlist list with searchType 6. SearchFragment forces publish and duration to 0 for this type, and the
 * filter bar is hidden.
 */
public class YouTubePlayListsFragment extends SearchFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 6 is also the value that reloadList checks together with the access token.
        searchType = 6;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after SearchFragment.onCreateView has bound spinnersBar.
        spinnersBar.setVisibility(View.GONE);
    }

    @Override
    void onResultsReceived(SearchResult results) {
        super.onResultsReceived(results);
        ArrayList<Item> items;

        // Any other answer is taken as PlayListsOfChannel; a result of a third type would throw
        // ClassCastException at the cast.
        if (results instanceof PlayLists)
            items = ((PlayLists) results).getItems();
        else items = Converter.convertPlayListsOfChannelsToRegular(((PlayListsOfChannel) results).getItems());

        // Page 1 replaces the adapter with a PlayListsAdapter. Later pages append to that adapter.
        if (page == 1) {
            adapter = new PlayListsAdapter(items, getActivity());
            recyclerView.setAdapter(adapter);
            Logger.log("First page. Total: " + adapter.getItemCount());
        } else {
            ((PlayListsAdapter) adapter).addItems(items);
            Logger.log("Added: " + results.length + "  Total: " + adapter.getItemCount()
                    + "   Page: " + page);
        }
        Logger.log("Search type: TYPE_YOUTUBE_PLAYLISTS");

        // As with videos, the count comes from results.totalResults rather than from the rows
        // loaded.
        setHeaderTitle("Youtube playlists (Total: ", results.totalResults + "");
    }

    @Override
    public void reloadList() {
        Logger.log("loaderShowList() - Access forbidden");
        // The token check comes before super.reloadList, so no load starts without a signed-in
        // account; a token set later through the menu's sign-in lets the next reload go through.
        if (searchType == 6
                && MainActivity.accessToken == null) {

            showState(1); // NoResult
            // After the no-result row, whose own message it replaces.
            callbacks.showMessage("Access forbidden");
            // The host hides the keyboard on this call, as it does after a finished search.
            callbacks.onSearchFinished();
        } else
            super.reloadList();
    }
}
