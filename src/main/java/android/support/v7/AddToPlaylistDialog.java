package android.support.v7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.video.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates{@link android.app.AlertDialog} for playlist's options
 * (favorites, create new playlist, added playlist).
 */
public class AddToPlaylistDialog extends DialogFragment {

    /**
     * The video is read from VideoListAdapter.selectedItem when this fragment instance is constructed, not when an entry is
     * picked.
     */
    private Item video = VideoListAdapter.selectedItem;
    private List<String>playlists;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Rows 0 and 1 are fixed actions and stored playlists start at index 2. That way "which"
        // indexes the playlists list directly in the default branch.
        playlists = new ArrayList<>();
        playlists.add("Favorites");
        playlists.add("New playlist");
        playlists.addAll(PlaylistStore.getPlaylistIds());
        String[] items = playlists.toArray(new String[playlists.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_add)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: addToFavorites(); break;
                            // Naming a new playlist opens a second dialog, which reads the video
                            // from VideoListAdapter.selectedItem on its own.
                            case 1: new NewPlaylistDialog().show(getFragmentManager(), ""); break;
                            default: addToPlaylist(playlists.get(which));
                        }
                    }
                });
        return builder.create();
    }

    private void addToFavorites() {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                "Added to favorites", Snackbar.LENGTH_SHORT);
        snackbar.show();
        PlaylistStore.addItem(video, "favorites");
    }

    private void addToPlaylist(String name) {
        PlaylistStore.addPlaylistItem(name, video);
    }

}
