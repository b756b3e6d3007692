/*
 * Shows the ids of the playlists saved in PlaylistStore as a vertical list, with a menu action
 * that deletes them all after confirmation. onCreateView inflates the layout, configures the
 * RecyclerView and then loads the ids. loadPlaylists builds a new PlaylistAdapter on each run, so
 * the clear action only has to empty the store and call it again.
 */
package android.support.v7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fenravio.vidplay.R;

import java.util.ArrayList;

/**
 * User's saved playlists of videos currently shown to the user in a list 
 */
public class PlayListsFragment extends Fragment {
	
	private RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_lists, container, false);
		
		setHasOptionsMenu(true);

		recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // setupRecyclerView attaches the adapter field, which is still null at this point;
        // loadPlaylists then attaches the real adapter.
        setupRecyclerView();
        loadPlaylists();
		
		return view;
	}
	
	private void setupRecyclerView() {
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
	}

    private void loadPlaylists() {
        ArrayList<String> list = PlaylistStore.getPlaylistIds();
        // With no saved playlists the list holds one entry, the play_lists_empty text, so the
        // adapter shows that message as its only row.
        if (list.size() < 1) {
            list.add(getString(R.string.play_lists_empty));
        }
        adapter = new PlaylistAdapter(list, getActivity());
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_playlists, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_clean:
                // Cancel closes the dialog without changes; the menu item counts as handled either
                // way.
                new AlertDialog.Builder(getActivity()).setMessage(R.string.dialog_playlists).setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // The store is cleared first, so the reload lists only the placeholder.
                        PlaylistStore.clearAll();
                        loadPlaylists();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
