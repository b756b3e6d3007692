/*
 * Shows the videos of a playlist as its parent does, under searchType 7, and lets a host register
 * a back listener. While one is set, each isResultIgnored call fires onBack and answers true;
 * setupRecyclerView clears it.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;

import com.fenravio.vidplay.model.SearchResult;

public class BackAwareVideosFragment extends VideosOfPlaylistFragment {

    private SearchFragmentListener hostActivity;

    public interface BackListener {
        void onBack();
    }

    private BackListener backListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchType = 7;
    }

    @Override
    void onResultsReceived(SearchResult result) {
        super.onResultsReceived(result);
    }

    /**
     * The listener is not cleared here, so repeated calls fire onBack each time until
     * setBackListener or setupRecyclerView replaces it.
     */
    @Override
    boolean isResultIgnored() {
        if (backListener != null) {
            backListener.onBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.hostActivity = (SearchFragmentListener) context;
    }

    public void setupRecyclerView() {
        backListener = null;
    }

    public void setBackListener(BackListener listener) { this.backListener = listener; }

}
