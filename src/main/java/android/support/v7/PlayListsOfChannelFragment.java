/*
 * Shows the playlists of a channel under searchType 4 with the filter bar hidden. Each page of
 * results becomes a list of regular playlist items. That list either starts a new PlayListsAdapter
 * or is appended to the current one, and the header shows the total result count.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.Converter;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.playlistsofchannel.PlayListsOfChannel;

import java.util.ArrayList;

/**
 * Search results listing the playlists of a channel
 */
public class PlayListsOfChannelFragment extends SearchFragment {
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searchType = 4;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        spinnersBar.setVisibility(View.GONE);
	}
	
	@Override
	void onResultsReceived(SearchResult result) {
		super.onResultsReceived(result);
		
		// Results come either as regular playlists or as playlists of a channel, which are converted to regular ones
		ArrayList<com.fenravio.vidplay.model.playlist.Item > list;
		if (result instanceof com.fenravio.vidplay.model.playlist.PlayLists) {
			list = ((com.fenravio.vidplay.model.playlist.PlayLists)result).getItems();
		} else {
			list = Converter.convertPlayListsOfChannelsToRegular(((PlayListsOfChannel)result).getItems());
		}
		
		// Page 1 discards any earlier adapter; later pages need the page-1 adapter to still be a
		// PlayListsAdapter for the cast below.
		if (page == 1) {
			adapter = new PlayListsAdapter(list, getActivity());
			recyclerView.setAdapter(adapter);
			Logger.log("First page. Total: " + adapter.getItemCount());
		} else {
			((PlayListsAdapter)adapter).addItems(list);
			// result.length is logged next to getItemCount, which is the running total after the
			// append.
			Logger.log("Added: " + result.length + "  Total: " + adapter.getItemCount() + "   Page: " + page);
		}
		
		Logger.log("Search type: TYPE_PLAYLISTS_OF_CHANNEL");
		setHeaderTitle(getString(R.string.playlists_of_channel), "" + result.totalResults);
	}
	
}
