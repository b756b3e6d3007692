/*
 * Runs a paged search through a SearchLoader and shows each page in a RecyclerView, with spinners
 * for order, publish date and duration. reloadList disables the spinners and restarts loader 2.
 * onCreateLoader packs the query fields and spinner positions into SearchLoader's arrays, and
 * showResults handles the outcome, passing accepted pages to onResultsReceived. Scrolling near the
 * end increases page and loads again with the stored pageToken, while a spinner change starts
 * again from page 1. isLoaderRunning and isIdle control both paths so that each page leads to at
 * most one request.
 */
package android.support.v7;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Snippet;

import java.util.ArrayList;

/**
 * Search results list fragment. The host activity must implement SearchFragmentListener, because onAttach casts to it.
 * Subclasses set searchType in onCreate and turn each result page into adapter rows in
 * onResultsReceived.
 */
public class SearchFragment extends Fragment
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemSelectedListener {
    public static String customPlaylistName;
    /**
     * keyword, playlistId and channelId go into SearchLoader's strings array in that order. Set
     * them before onCreateView, because it starts the first search.
     */
    public String keyword;
    public String playlistId;
    public String channelId;
    /**
     * Counts pages from 1. Scroll paging increases it, and showResults divides by it when checking
     * whether a page looks new.
     */
    public int page = 1;
    /**
     * Only 0, a video search, keeps the publish and duration filters. A value of 1 gives the order
     * spinner the channel choices.
     */
    public int searchType = 0;
    /**
     * Kept so that a recreated view can show the last header again.
     */
    public String headerText;
    /**
     * True from onCreateLoader until onLoadFinished or onLoaderReset. While true it blocks scroll
     * paging and searches started by the spinners.
     */
    public boolean isLoaderRunning;
    public boolean isIdle = true;
    Spinner orderSpinner, publishSpinner, durationSpinner;
    LinearLayout spinnersBar;
    RecyclerView recyclerView;
    /**
     * showState replaces this with a message adapter, and showResults reads its item count to
     * decide whether a result page is new.
     */
    RecyclerView.Adapter adapter;
    /**
     * Holds the next-page token from the last accepted page. It is null before the first page,
     * after resetSearch, and when the API reports no further page.
     */
    private String pageToken;
    SearchFragmentListener callbacks;
    /**
     * True from onCreate until a view has started the first search.
     */
    private boolean justCreated;
    /**
     * Read from the sw600dp boolean resource, so it follows the current configuration.
     */
    private boolean isTablet;
    private LinearLayoutManager layoutManager;
    /**
     * The total item count when paging was last re-armed. resetSearch sets it back to 0.
     */
    private int lastItemCount = 0;
    private Handler handler;
    /**
     * This retry is posted 5 s after each loader start. showResults and onPause cancel it, so it
     * only fires when a load has not finished in time. It acts only while the fragment is attached
     * and visible, since restartLoader can throw IllegalStateException once state is saved.
     */
    Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && isVisible()) {
                try {
                    Logger.log("restartLoader() called");
                    // Uses the same loader id as reloadList, but skips disabling the spinners and
                    // sending the loading message.
                    getLoaderManager().restartLoader(2, null, SearchFragment.this);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log("==================================");
        // Set only here, so the automatic first search runs once after each onCreate, not after
        // each new view.
        justCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView");
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        isTablet = getResources().getBoolean(R.bool.sw600dp);
        bindViews(view);
        // The spinners must exist before reloadList runs, because onCreateLoader reads their
        // selected positions.
        setupSpinners();
        // Reattaches the adapter kept from an earlier view, so previous results reappear when the
        // view is recreated.
        setupRecyclerView();

        // If loader is not running and just created, reload list.
        if (!isLoaderRunning && justCreated) {
            Logger.log("isLoaderRunning false and is just created");
            // showState calls recyclerView.setAdapter, so resetSearch has to come after
            // setupRecyclerView.
            resetSearch();
            reloadList();
            // justCreated is cleared so that later view recreations reuse the existing adapter
            // instead of starting a new search.
            justCreated = false;
        }

        if (headerText != null) {
            // Sends the stored header to the host again so that a recreated view shows it.
            showMessage(headerText);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // handler stays null until the first loader has been created.
        if (handler != null)
            handler.removeCallbacks(restartRunnable);
    }

    private void bindViews(View view) {
        orderSpinner = (Spinner) view.findViewById(R.id.spinner_order);
        publishSpinner = (Spinner) view.findViewById(R.id.spinner_publish);
        durationSpinner = (Spinner) view.findViewById(R.id.spinner_duration);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        spinnersBar = (LinearLayout) view.findViewById(R.id.spinnersBar);
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(false);
        // Tablets get two columns. GridLayoutManager is a LinearLayoutManager, so the scroll math
        // below works for both layouts.
        if (isTablet) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts the attached child views, which approximates the number of rows on
                // screen.
                int visibleItemCount = SearchFragment.this.recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // RecyclerView.NO_POSITION (-1) is returned when no item is visible.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // After a page request isIdle is true again. Paging is re-armed only once the item
                // count has grown past the last recorded count, so one page triggers at most one
                // request.
                if (isIdle && totalItemCount > lastItemCount) {
                    isIdle = false;
                    lastItemCount = totalItemCount;
                }
                // Load the next page when the end of the list comes near.
                if (!isLoaderRunning && !isIdle) {
                    if (pageToken != null) {
                        // Loads when no more than 15 rows remain past the visible window. Example:
                        // with 30 items, 6 visible and the first visible at 9, 30 - 6 = 24 <= 9 +
                        // 15, so the next page is requested. A null pageToken means there is no
                        // further page.
                        if (totalItemCount - visibleItemCount <= (firstVisibleItem + 15)) {
                            // page counts the pages requested, which showResults uses in its
                            // per-page average check.
                            page++;
                            Logger.log("setOnScrollListener#onScrolled - invoked loaderShowList()");
                            reloadList();
                            // Blocks this path again until showResults clears isIdle.
                            isIdle = true;
                        }
                    }
                }
            }
        });
        // On the first view this is still null, until showState sets a real adapter.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the list with a single message row: 0 is loading, 1 is no result, 2 is a connection
     * problem and 3 is playlist deleted. Any other value shows an empty list. Does nothing when
     * detached, where getString would throw.
     */
    void showState(int which) {
        if (!isAdded()) return;
        ArrayList<Item> items = new ArrayList<>();

        switch (which) {
            case 0:
                items = buildMessageList(R.string.loading);
                break;
            case 1:
                items = buildMessageList(R.string.no_result);
                // Also notify the host activity about 'no result'
                callbacks.showMessage(getString(R.string.no_result));
                break;
            case 2:
                items = buildMessageList(R.string.check_connection);
                // Also notify the host activity about the connection problem
                callbacks.showMessage(getString(R.string.check_connection));
                break;
            case 3:
                items = buildMessageList(R.string.playlist_deleted);
                break;
            default:
                break;
        }

        // A VideoListAdapter is used for every state because message rows are video Items.
        // Replacing the adapter removes any results shown before.
        adapter = new VideoListAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<Item> buildMessageList(@StringRes int messageResId) {
        ArrayList<Item> list = new ArrayList<>();
        // A message row is an Item holding only a snippet title, with no id set.
        Item item = new Item();
        item.setSnippet(new Snippet());
        item.getSnippet().setTitle(getActivity().getResources().getString(messageResId));
        list.add(item);
        return list;

    }

    /**
     * Subclasses call this first. The stored token drives the next page request, and null stops
     * paging.
     */
    void onResultsReceived(SearchResult results) {
        pageToken = results.pageToken;
    }

    /**
     * Shows the loading row and resets paging, so the next result set replaces the list as page 1.
     */
    public void resetSearch() {
        Logger.log("");
        // showState(0) leaves exactly one row. showResults treats that single row as a message row
        // and replaces it.
        showState(0);
        page = 1;
        lastItemCount = 0;
        // Cleared so that the next load starts at the first page instead of continuing the
        // previous query.
        pageToken = null;
    }

    /**
     * Subclasses may return true to skip showing the empty or error state.
     */
    boolean isResultIgnored() {
        return false;
    }

    private void setSpinnersEnabled(boolean enabled) {
        orderSpinner.setEnabled(enabled);
        publishSpinner.setEnabled(enabled);
        durationSpinner.setEnabled(enabled);
    }

    /**
     * The count and a closing ")" are appended. Callers pass the opening text themselves, e.g.
     * "Youtube playlists (Total: ".
     */
    void setHeaderTitle(String title, String totalResults) {
        // For example, "Youtube playlists (Total: " with "1234" becomes "Youtube playlists (Total:
        // 1,234)". Input that is not a plain integer string makes formatCount throw
        // NumberFormatException.
        headerText = title + DisplayFormat.formatCount(totalResults) + ")";
        showMessage(headerText);
    }

    void showMessage(String message) {
        callbacks.showMessage(message);
    }

    /**
     * Spinners stay disabled until onLoadFinished or onLoaderReset, so filters cannot change
     * mid-load. Loader id 2 is always used, which restarts any load already in progress.
     */
    public void reloadList() {
        Logger.log("loaderShowList() - mKeyword: " + keyword + " or channelId: " + channelId + "  or playlistId: " + playlistId);

        if (keyword != null) // Skip a null keyword
            callbacks.onKeywordSet(keyword);
        // The loading text goes to the host activity. This is separate from the in-list loading
        // row that resetSearch shows.
        callbacks.showMessage(getResources().getString(R.string.loading));
        setSpinnersEnabled(false);
        Logger.log("restartLoader() called");
        // restartLoader drops any load with id 2 that is still running, so only the newest
        // request's result is delivered.
        getLoaderManager().restartLoader(2, null, this);
    }

    @Override
    public Loader<SearchResult> onCreateLoader(int id, Bundle args) {
        Logger.log("onCreateLoader");

        // A new Handler is created per load. Its retry is cancelled in showResults or onPause.
        handler = new Handler();
        // The retry is posted before the loader is built, so even a load that never returns is
        // retried after 5000 ms.
        handler.postDelayed(restartRunnable, 5000);
        isLoaderRunning = true;
        Loader<SearchResult> loader = null;

        // Only id 2 is handled; any other id returns null.
        switch (id) {
            case 2:
                // Spinner positions are used as indexes into SearchLoader's lookup arrays, so each
                // spinner's choices must be in the same order as those arrays.
                int order = orderSpinner.getSelectedItemPosition();
                int publish = publishSpinner.getSelectedItemPosition();
                int duration = durationSpinner.getSelectedItemPosition();

                // For anything but a video search, ignore publish and duration.
                if (searchType != 0) {
                    publish = 0;
                    duration = 0;
                }

                // Both arrays are passed to SearchLoader by position, so the element order must not
                // change.
                int[] ints = {searchType, order, publish, duration};
                String[] strings = {keyword, playlistId, channelId, pageToken};
                // page is passed on separately, but SearchLoader only logs it. The API's paging
                // depends on pageToken alone.
                loader = new SearchLoader(getActivity(), strings, ints, page);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showResults(loader, (SearchResult) data);
    }

    public void showResults(Loader<SearchResult> loader, SearchResult results) {
        Logger.log("onLoadFinished");
        // Spinners and paging are re-enabled before the result is checked, so they recover after
        // an empty or failed load as well.
        setSpinnersEnabled(true);
        isLoaderRunning = false;
        // Setting isIdle to false lets onScrolled re-arm paging once the list grows, and lets a
        // spinner change start a new search.
        isIdle = false;

        if (results != null && results.length > 0) {
            Logger.log("results.length: " + results.length);
            // itemCount includes a single message row shown by showState.
            int itemCount = adapter.getItemCount();
            int resultsLength = results.length;

            // Results are accepted when the list is empty or shows only a message row. They are
            // also accepted when the list holds whole pages of 30 and the average per page stays
            // at most 30. Example: page 2 with 30 rows and 30 new results gives 60 / 2 = 30, which
            // is accepted. A repeat after those rows are appended gives (60 + 30) / 2 = 45, which
            // is dropped.
            if ((itemCount < 2) || ((itemCount % 30 == 0) && (resultsLength + itemCount) / page <= 30)) {
                // A single row is the message row, so the results replace it as page 1 instead of
                // being appended.
                if (itemCount == 1) page = 1;
                // Dropped results leave pageToken unchanged, so the next scroll repeats the same
                // request.
                onResultsReceived(results);
            }
        } else {
            if (isResultIgnored()) {
                // The removeCallbacks at the end is skipped by this early return, so the retry is
                // cancelled here instead.
                handler.removeCallbacks(restartRunnable);
                return;
            }
            // SearchLoader.requestSucceeded separates an empty answer (no result) from a failed
            // request (connection message).
            if (SearchLoader.requestSucceeded) showState(1);
            else showState(2);
        }
        // Cancels the pending 5 s retry because a result has arrived. handler is not null here,
        // since onCreateLoader ran first.
        handler.removeCallbacks(restartRunnable);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        isLoaderRunning = false;
        setSpinnersEnabled(true);
    }

    private void setupSpinners() {
        // Channel searches get their own order list because SearchLoader uses CHANNEL_ORDERS,
        // which has four entries, for searchType 1.
        if (searchType == 1) {
            setupSpinner(orderSpinner, R.array.order_channels);
        } else {
            setupSpinner(orderSpinner, R.array.order);
        }
        // The publish and duration spinners are set up for every search type, but onCreateLoader
        // resets their positions to 0 unless searchType is 0.
        setupSpinner(publishSpinner, R.array.publish);
        setupSpinner(durationSpinner, R.array.duration);
    }

    private void setupSpinner(Spinner spinner, int stringArray) {
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter
                .createFromResource(getActivity(), stringArray, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // The listener is cleared and reattached after 1 s. Spinner reports its initial selection
        // through onItemSelected after setAdapter, which would otherwise start an extra search.
        spinner.setOnItemSelectedListener(null);
        // This runs once for each of the three spinners, so three delayed tasks are posted, and
        // each one attaches all three listeners.
        attachSpinnerListeners();
    }

    private void attachSpinnerListeners() {
        // The 1000 ms delay is measured from setupSpinner, so a selection made within that second
        // does not start a search.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                orderSpinner.setOnItemSelectedListener(SearchFragment.this);
                publishSpinner.setOnItemSelectedListener(SearchFragment.this);
                durationSpinner.setOnItemSelectedListener(SearchFragment.this);
            }
        }, 1000);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only react when no load is running.
        if (!isLoaderRunning && !isIdle) {
            // isIdle stays true until a load finishes, so selections made before then are ignored
            // as well.
            resetSearch();
            Logger.log("setSpinners # onItemSelected - invoked loaderShowList()");
            // resetSearch has already put up the loading row and cleared the token, so the new
            // filters start from page 1.
            reloadList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement SearchFragmentListener.
        callbacks = (SearchFragmentListener) context;
    }
}
