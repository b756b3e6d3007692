/*
 * Lists what a search fragment's host activity must provide: navigation between screens, messages
 * and titles, and notice when a keyword is set, a search finishes or a list opens.
 */
package android.support.v7;

import android.support.v4.app.Fragment;

import com.fenravio.vidplay.model.LocalVideo;

/**
 * A callback interface that all activities containing this fragment must
 * implement.
 *
 * @see SearchFragment
 */

public interface SearchFragmentListener {
    /**
     * SearchFragment casts the host activity to this type in onAttach, so every host must implement all of
     * these methods.
     */
    void onReady();

    void onNavigate(int position, boolean removePreviousFragment, boolean showButtons);

    void onNavigateWithVideo(int position, boolean removePrevious, boolean showButtons, LocalVideo video, Fragment fragment);

    /**
     * SearchFragment sends its loading text, headers and no-result or connection messages through
     * this.
     */
    void showMessage(String message);

    void onSearchFinished();

    /**
     * reloadList calls this before each load whenever keyword is not null.
     */
    void onKeywordSet(String keyword);

    void setTitle(CharSequence title);

    void onListOpened();
}
