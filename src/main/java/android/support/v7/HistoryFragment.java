/*
 * Shows the videos stored under the "history" key of PlaylistStore in a vertical RecyclerView,
 * with a menu action that clears that key after confirmation. Unlike the favorites screen,
 * onCreateView sets up the RecyclerView first and only then runs loadItems, which builds a new
 * VideoListAdapter and attaches it. The clear dialog reruns loadItems to replace the adapter with
 * one over the emptied store. An empty store shows one placeholder Item titled from a string
 * resource.
 */
package android.support.v7;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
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
import com.fenravio.vidplay.model.SearchVideoHelper;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Snippet;

import java.util.ArrayList;

/**
 * Regulates elements on history view.
 */
public class HistoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        setHasOptionsMenu(true);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // setupRecyclerView runs while adapter is still null, so the first real adapter comes from
        // the following loadItems call.
        setupRecyclerView();
        loadItems();
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadItems() {
        ArrayList<Item> items = PlaylistStore.getItems("history");
        if(items.size()<1)items = emptyItemList(R.string.history_empty);
        // Sets the shared static deleteAction to 1 before the adapter is created; the favorites
        // screen uses 2.
        SearchVideoHelper.deleteAction = 1;
        adapter = new VideoListAdapter(items, getActivity(),true);
        // When recyclerView is null the new adapter is kept in the field but not attached or
        // notified.
        if (recyclerView!=null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private ArrayList<Item> emptyItemList(@StringRes int res) {
        ArrayList<Item> empty = new ArrayList<>();
        Item item = new Item();
        item.setSnippet(new Snippet());
        item.getSnippet().setTitle(getActivity().getResources().getString(res));
        empty.add(item);
        return empty;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clean action is handled here; any other item falls through to the superclass.
        if (item.getItemId() != R.id.action_clean) {
            return super.onOptionsItemSelected(item);
        }
        // Clean recently watched history
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_history)
                .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The store is cleared before reloading, so loadItems sees an empty list
                        // and shows the placeholder row.
                        PlaylistStore.clearPlaylist("history");
                        loadItems();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
        return true;
    }
}
