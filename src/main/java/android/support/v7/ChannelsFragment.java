/*
 * Shows channel search results under searchType 1 with the publish and duration filters hidden,
 * building or extending a ChannelsAdapter from each page of results before the header shows the
 * total count.
 */
package android.support.v7;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.SearchResult;

import java.util.ArrayList;

/**
 * Search results for searching a list of channels
 */
public class ChannelsFragment extends SearchFragment {
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		searchType = 1;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        publishSpinner.setVisibility(View.GONE);
        durationSpinner.setVisibility(View.GONE);
	}
	
	@Override
	void onResultsReceived(SearchResult result) {
		super.onResultsReceived(result);
		
		// The result must be a Channels instance, or this cast throws ClassCastException.
		ArrayList<com.fenravio.vidplay.model.channel.Item> list = ((com.fenravio.vidplay.model.channel.Channels)result).getItems();
		// Page 1 swaps in a new adapter and drops earlier items; later pages append to the current
		// adapter, which must be a ChannelsAdapter.
		if (page == 1) {
			adapter = new ChannelsAdapter(list, getActivity());
			recyclerView.setAdapter(adapter);
		} else {
			((ChannelsAdapter)adapter).addItems(list);
		}
		
		Logger.log("Search type: TYPE_CHANNEL");
		setHeaderTitle(getString(R.string.list_of_channels), "" + result.totalResults);
	}
	
}
