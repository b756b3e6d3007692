/*
 * Shows playlist names in a RecyclerView and reacts to taps. A tap on a row's icon deletes that
 * playlist from PlaylistStore and from the list, while a tap elsewhere reports the name to the
 * PlaylistListener. The adapter is itself the click listener; each holder is stored as the tag of
 * its row and icon so onClick can recover the adapter position. Placeholder strings stand in for
 * an empty list and are ignored on click.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravio.vidplay.R;

import java.util.ArrayList;

/**
 * Adapter for single playlists view.
 * Implements some actions for more comfortable use.
 */
public class PlaylistAdapter extends
        RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements View.OnClickListener {

    private ArrayList<String> items;
    private Context context;
    private PlaylistListener listener;

    public interface PlaylistListener {
        void onPlaylistSelected(String name);
    }

    /**
     * The activity must implement PlaylistListener or the cast throws ClassCastException; only its
     * application context is kept, for string lookups.
     */
    public PlaylistAdapter(ArrayList<String> items,Activity fragment) {
        this.items = items;
        this.context = fragment.getApplicationContext();
        listener = (PlaylistListener)fragment;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_play_lists_item, parent, false);
        PlaylistViewHolder vh = new PlaylistViewHolder(view);
        // Click handling is wired only for holders created while the list has entries; holders
        // created for an empty list get no listeners.
        if (items!=null&&items.size()>0) {
            view.setOnClickListener(this);
            vh.icon.setOnClickListener(this);
            vh.icon.setTag(vh);
            view.setTag(vh);
        }
        return vh;
    }


    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public PlaylistViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.videoTitle);
            icon = (ImageView) v.findViewById(R.id.iconX);
        }
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        holder.title.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onClick(View v) {
        PlaylistViewHolder holder = (PlaylistViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
        // Placeholder rows, either the empty-list string or "No playlists", ignore clicks, as does
        // a row already being removed. A tap on the icon removes the row, and a tap elsewhere
        // passes the playlist name to the listener.
        if (position != RecyclerView.NO_POSITION && items.size() > 0 && !items.get(position).equals(context.getResources().getString(R.string.play_lists_empty)) &&
                !items.get(position).equals("No playlists")) {
            // Both the row and the icon route here, so the clicked view's id tells which one was
            // tapped.
            if (v.getId() == holder.icon.getId()) {
                removeItem(position);
            } else {
                listener.onPlaylistSelected(items.get(position));
            }
        }
    }

    private void removeItem(int position) {
        // The playlist is removed from the store before the row, using the name read at that
        // position.
        PlaylistStore.removePlaylist(items.get(position));
        items.remove(position);
        notifyItemRemoved(position);
        // Removing the last playlist inserts the play_lists_empty placeholder at position 0, so
        // the list never shows zero rows after a removal.
        if (items.size() == 0) {
            items.add(context.getResources().getString(R.string.play_lists_empty));
            notifyItemInserted(0);
        }
    }
}
