/*
 * Lists videos found through the device MediaStore, newest first, and hands a tapped video to the
 * host activity. onCreateView prepares the RecyclerView, then loadVideos queries the content
 * resolver. Each row becomes a LocalVideo with path, formatted length, size in megabytes, file
 * name and localized date, and the list is shown through a LocalVideoAdapter. When the query gives
 * no rows, the list is hidden and an empty-state TextView is shown instead. The host context, cast
 * in onAttach, receives navigation requests through SearchFragmentListener.
 */
package android.support.v7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LocalVideosFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private RecyclerView.Adapter adapter;
    /**
     * Host activity set in onAttach; used when a list entry is tapped.
     */
    private SearchFragmentListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_videos, container, false);
        setHasOptionsMenu(true);
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);

        // The RecyclerView gets the null adapter first; loadVideos then swaps in a
        // LocalVideoAdapter unless there are no videos.
        setupRecyclerView();
        loadVideos();
        return rootView;
    }

    private void setupRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadVideos() {
        ArrayList<LocalVideo> items = queryLocalVideos(getActivity());
        // With no rows no adapter is created, so the RecyclerView keeps its null adapter and is
        // hidden.
        if(items.size()<1){
            showEmptyView(R.string.local_files_empty);
            return;
        }
        adapter = new LocalVideoAdapter(getActivity(), items, new LocalVideoAdapter.OnLocalVideoClickListener() {
            @Override
            public void onVideoClicked(LocalVideo video) {
                // Forwards the clicked LocalVideo and this fragment to the host with the arguments
                // 12, false and true.
                callback.onNavigateWithVideo(12,false,true,video,LocalVideosFragment.this);
            }
        });
        if (recyclerView!=null) {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Hides the list and shows the empty TextView in its place.
     */
    private void showEmptyView(@StringRes int res) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the clean action opens the confirmation; other items go to the superclass.
        if (item.getItemId() != R.id.action_clean) {
            return super.onOptionsItemSelected(item);
        }
        // Clean recently watched history
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.dialog_history)
                .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PlaylistStore.clearPlaylist("history");
                        loadVideos();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.show();
        return true;
    }


    /**
     * Queries the external video collection for path, duration, size and date taken, sorted by
     * date taken descending, and returns one LocalVideo per row; a null cursor gives an empty
     * list.
     */
    private ArrayList<LocalVideo> queryLocalVideos(Context ct){
        ArrayList<LocalVideo> videoRecords = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN};
        Cursor cursor = ct.getContentResolver().query(uri, projection, null, null,MediaStore.Video.Media.DATE_TAKEN+" DESC");
        if(cursor!=null){
            cursor.getCount();
            while(cursor.moveToNext()){
                LocalVideo item =new LocalVideo();
                item.setLocation(cursor.getString(cursor.getColumnIndex(projection[0])));

                item.setLength(formatDuration(cursor.getLong(cursor.getColumnIndex(projection[1]))));

                // Bytes are divided by 1024*1024; for example 5,242,880 bytes becomes 5.0 and is
                // shown as "5.00MB".
                float len = cursor.getFloat(cursor.getColumnIndex(projection[2]))/(1024*1024);

                item.setSize(String.format(Locale.getDefault(),"%.02fMB",len));

                // The title is the last segment of the DATA path, extension included. A row
                // without a path keeps no title, and the list shows it unclickable.
                if (item.getLocation() != null) {
                    File file = new File (item.getLocation());
                    item.setTitle(file.getName());
                }

                // DATE_TAKEN holds epoch milliseconds, rendered here with the device's short date
                // format for this context.
                Date date = new Date(cursor.getLong(cursor.getColumnIndex(projection[3])));
                String dateString = DateFormat.getDateFormat(ct).format(date);
                item.setDate(dateString);

                videoRecords.add(item);
            }
            cursor.close();
        }
        return videoRecords;
    }

    /** Formats a duration in milliseconds as [h:]m:ss. */
    public String formatDuration(long duration){
        // Splits the milliseconds into whole hours, minutes and seconds by division and remainder;
        // for 3,725,000 ms that gives 1 h, then the 125,000 ms left make 2 min, then 5,000 ms make
        // 5 s.
        int hours = (int) (duration / DateUtils.HOUR_IN_MILLIS);
        duration %= DateUtils.HOUR_IN_MILLIS;
        int minutes = (int) (duration / DateUtils.MINUTE_IN_MILLIS);
        duration %= DateUtils.MINUTE_IN_MILLIS;
        long seconds = duration / DateUtils.SECOND_IN_MILLIS;
        // Only seconds are zero-padded and hours appear only when above zero, so 3,725,000 ms
        // gives "1:2:05" and 65,000 ms gives "1:05".
        return (hours>0?hours+":":"")+minutes+":"+(seconds<10?"0"+seconds:""+seconds);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SearchFragmentListener, or this cast throws ClassCastException.
        callback = (SearchFragmentListener) context;
    }
}
