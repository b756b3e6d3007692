/*
 * Shows the videos stored under the "favorites" key of PlaylistStore in a vertical RecyclerView,
 * and offers a menu action that empties that list. onCreateView inflates the layout, builds the
 * adapter through loadItems and then attaches it with a layout manager in setupRecyclerView. The
 * clear dialog's positive button reruns loadItems so the view shows the emptied store. When the
 * store is empty, a single placeholder Item whose title comes from a string resource takes the
 * place of real rows.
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
 * Regulates elements on favorites view.
 */
public class FavoritesFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        // loadItems runs before setupRecyclerView here, so the adapter field is already built when
        // setupRecyclerView attaches it.
        loadItems();
        setupRecyclerView();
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
        ArrayList<Item> items = PlaylistStore.getItems("favorites");
        // An empty store yields one placeholder row carrying the R.string.fav_empty text instead
        // of no rows.
        if(items.size()<1)items = emptyItemList(R.string.fav_empty);
        // The shared static SearchVideoHelper.deleteAction is set to 2 before the adapter is made;
        // the history screen sets 1.
        SearchVideoHelper.deleteAction = 2;
        adapter = new VideoListAdapter(items, getActivity(),true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a one-element list whose Item has only a Snippet title from the given string
     * resource; all other fields stay unset.
     */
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
        inflater.inflate(R.menu.fragment_favorites, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_clean) {
            return super.onOptionsItemSelected(item);
        }
        // Clean all favorites history
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_favorites)
                .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PlaylistStore.clearPlaylist("favorites");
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
