package android.support.v7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.video.Item;

/**
 * Creates{@link Dialog}, used for creation of new playlist.
 */
public class NewPlaylistDialog extends DialogFragment {

    /**
     * The video is taken from VideoListAdapter.selectedItem when the fragment is constructed, so later changes to VideoListAdapter.selectedItem do
     * not affect this dialog.
     */
    private Item video = VideoListAdapter.selectedItem;
    private View dialogView;
    private EditText playlistNameInput;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_new_playlist);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_playlist, null);
        builder.setView(dialogView);

        builder.setPositiveButton(R.string.createAdd, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The field is looked up at click time from the view inflated in onCreateDialog.
                playlistNameInput = (EditText) dialogView.findViewById(R.id.et_playlist);
                String name = playlistNameInput.getText().toString();
                // Only an empty name is rejected here; a name made only of spaces passes this
                // check.
                if (name.length() > 0) {
                    saveToPlaylist(name);
                } else {
                    showMessage("Wrong name of playlist");
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return builder.create();
    }

    /**
     * The message depends on the result of PlaylistStore.addPlaylistItem: true selects the "created and video saved" text,
     * false the "saved to" text.
     */
    private void saveToPlaylist(String name) {
        if (PlaylistStore.addPlaylistItem(name, video)) {
            showMessage("List " + name + " created and video saved");
        } else {
            showMessage("Video saved to the " + name);
        }
    }

    private void showMessage(String message) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }
}
