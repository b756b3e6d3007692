/*
 * Binds items of any type T into list_video_item rows by asking the subclass for each item's
 * Snippet through snippetOf, and reports taps through onItemClicked. The adapter keeps the
 * caller's list and appends to it in addItems, so the positions used by onBindViewHolder and the
 * click handler index that same list. The click listener is set once per holder in
 * onCreateViewHolder and reads the holder's current position when the tap happens, so it stays
 * right as rows are recycled or inserted.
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
import com.fenravio.vidplay.model.video.Snippet;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * A list of search results that are not videos (playlists, channels) in list_video_item rows:
 * title, date and thumbnail; the video-only views are hidden. A tap calls onItemClicked.
 */
public abstract class SnippetListAdapter<T> extends RecyclerView.Adapter<SnippetListAdapter.Holder> {
    /**
     * The caller's list itself, not a copy made here; addItems grows it in place, so the caller
     * sees the appended items too.
     */
    private final ArrayList<T> items;
    private final Context context;

    SnippetListAdapter(ArrayList<T> items, Activity activity) {
        this.items = items;
        // Only the application context is kept, so the adapter holds no reference to the activity
        // that created it.
        this.context = activity.getApplicationContext();
    }

    abstract Snippet snippetOf(T item);

    abstract void onItemClicked(T item);

    public void addItems(ArrayList<T> more) {
        // The old size is the first new position: with 20 items and 10 more, rows 20 to 29 are
        // announced as inserted and the existing rows are not rebound.
        int start = items.size();
        items.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are made for it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video_item, parent, false);
        final Holder holder = new Holder(view);
        holder.itemView.findViewById(R.id.videoCardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at creation, because the holder is reused
                // for other positions; NO_POSITION comes back while the row is being removed or
                // the data is changing, and the tap is then ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) onItemClicked(items.get(position));
            }
        });
        // These views belong to video rows only and are hidden once per created row; the null
        // check lets a layout without one of these ids still inflate and bind.
        for (int id : new int[]{R.id.videoLength, R.id.videoViews, R.id.videoIconMore, R.id.videoIconShare}) {
            View hidden = view.findViewById(id);
            if (hidden != null) hidden.setVisibility(View.GONE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Snippet snippet = snippetOf(items.get(position));
        holder.title.setText(snippet.getTitle());
        // The date view is optional in the row; a missing publish date writes an empty string, so
        // a recycled row does not keep the previous item's date.
        if (holder.date != null)
            holder.date.setText(snippet.getPublishedAt() == null ? ""
                    : SimpleDateFormat.getDateInstance().format(snippet.getPublishedAt()));
        // Only the default-size thumbnail is used; when the snippet has no thumbnails or no
        // default one, no load starts for this row.
        if (snippet.getThumbnails() != null && snippet.getThumbnails().getDef() != null)
            Picasso.with(context).load(snippet.getThumbnails().getDef().getUrl()).into(holder.thumbnail);
    }

    /**
     * Looks up the three bound views once per inflated row, so onBindViewHolder does no lookups; a
     * field is null when the layout lacks that id.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final ImageView thumbnail;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.videoTitle);
            date = (TextView) view.findViewById(R.id.videoDate);
            thumbnail = (ImageView) view.findViewById(R.id.videoImage);
        }
    }
}
