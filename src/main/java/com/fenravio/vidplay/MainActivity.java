/*
 * Hosts every screen in one fragment container and routes between them. onNavigate maps a position
 * number to a new fragment, hands it the keyword or the id held in listId, and replaces the
 * container; the adapter and fragment callbacks first set listId, localVideo or a static field,
 * then call onNavigate. A back stack listener reads the shown fragment's tag to restore the
 * buttons bar and the play-all button after back presses. A search either restarts the shown
 * search screen in place or opens the video search. Static fields pass the access token and the
 * screen widths to other classes.
 */
package com.fenravio.vidplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.AddToPlaylistDialog;
import android.support.v7.BackAwareVideosFragment;
import android.support.v7.ChannelsAdapter;
import android.support.v7.ChannelsFragment;
import android.support.v7.CustomPlaylistFragment;
import android.support.v7.FavoritesFragment;
import android.support.v7.HistoryFragment;
import android.support.v7.LocalVideosFragment;
import android.support.v7.PlayListsAdapter;
import android.support.v7.PlayListsFragment;
import android.support.v7.PlayListsOfChannelFragment;
import android.support.v7.PlayListsSearchFragment;
import android.support.v7.PlayerFragment;
import android.support.v7.PlayerFragment2;
import android.support.v7.PlaylistAdapter;
import android.support.v7.PlaylistVideoAdapter;
import android.support.v7.SearchFragment;
import android.support.v7.SearchFragmentListener;
import android.support.v7.VideoListAdapter;
import android.support.v7.VideosFragment;
import android.support.v7.VideosOfPlaylistFragment;
import android.support.v7.YouTubeFragment;
import android.support.v7.YouTubePlayListsFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenravio.vidplay.floating.FloatingWindowLauncher;
import com.fenravio.vidplay.model.Converter;
import com.fenravio.vidplay.model.LocalVideo;
import com.fenravio.vidplay.model.video.Item;

import signin.SignInClient;

/**
 * The start screen: a search field, the Videos/Channels/Playlists bar, a message line and one
 * container where onNavigate puts each screen by its position number.
 */
public class MainActivity extends AppCompatActivity implements SearchFragmentListener,
        VideoListAdapter.OnVideoActionListener, PlaylistAdapter.PlaylistListener,
        PlayListsAdapter.OnPlaylistClickListener, ChannelsAdapter.OnChannelClickListener,
        View.OnClickListener {

    /** Read by FloatingWindow, which makes the window 3/2 of thumbWidth wide and centres it. */
    public static int thumbWidth, screenWidth;
    /** The signed-in account's token; the YouTube playlists screen (6) needs it. */
    public static String accessToken;

    /** A screen created with its buttons bar shown carries this tag, so going back restores it. */
    private static final String BUTTONS = "buttons";

    private EditText searchField;
    private TextView messageText;
    /**
     * playAllButton is shown on a playlist's videos screen or when onListOpened is called, and
     * hidden on every navigation.
     */
    private View buttonsBar, playAllButton;
    /** The playlist (3) or channel (4, 7) id that the next screen opens. */
    private String listId;
    /**
     * Set by onNavigateWithVideo just before onNavigate(12), which reads its location while
     * building the player.
     */
    private LocalVideo localVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Measured each time the activity is created: a 1080-pixel-wide screen gives thumbWidth
        // 540.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        thumbWidth = screenWidth / 2;

        searchField = (EditText) findViewById(R.id.search_field);
        messageText = (TextView) findViewById(R.id.message_text);
        buttonsBar = findViewById(R.id.buttons_bar);
        playAllButton = findViewById(R.id.button_play_all);
        // The search button, the three type buttons and play-all all share this activity's
        // onClick, which switches on the view id.
        for (int id : new int[]{R.id.search_button, R.id.button_videos, R.id.button_channels,
                R.id.button_playlists, R.id.button_play_all}) {
            findViewById(id).setOnClickListener(this);
        }
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the field handles them as usual; returning
                // true consumes the search action.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });
        // Runs after every back stack change, pops by the back key included, because onNavigate's
        // own showBars call only covers forward moves.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // The tag is set by onNavigate's replace, so the bar comes back only on screens
                // opened with showButtons; play-all comes back only on a playlist's videos screen.
                showBars(f != null && BUTTONS.equals(f.getTag()), f instanceof VideosOfPlaylistFragment);
                // Only search screens send a message; another screen shows none.
                if (!(f instanceof SearchFragment)) showMessage("");
            }
        });

        // On a restore the fragment manager brings back the shown screen itself, so home is opened
        // only on a fresh start.
        if (savedInstanceState == null) {
            // removePrevious with an empty back stack replaces without an entry, so back from home
            // leaves the activity.
            onNavigate(0, true, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button: search(); break;
            // The type buttons remove the current screen rather than stacking on it, so switching
            // between Videos, Channels and Playlists does not pile up back stack entries.
            case R.id.button_videos: onNavigate(0, true, true); break;
            case R.id.button_channels: onNavigate(1, true, true); break;
            case R.id.button_playlists: onNavigate(2, true, true); break;
            case R.id.button_play_all:
                // Plays the static list PlaylistVideoAdapter.videos, converted to video Items, in
                // the floating window.
                FloatingWindowLauncher.playVideos(
                        Converter.convertPlayListItemsToRegularItems(PlaylistVideoAdapter.videos), this, 2);
                break;
        }
    }

    /**
     * The keyword goes to the shown video, channel or playlist search, which starts again;
     * from any other screen the video search opens with it.
     */
    private void search() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A shown search screen with searchType below 3 takes the new keyword and reloads in
        // place, with resetSearch run before reloadList; any other screen, such as favorites or
        // YouTube playlists (6), leads to a new video search.
        if (f instanceof SearchFragment && ((SearchFragment) f).searchType < 3) {
            ((SearchFragment) f).keyword = keyword();
            ((SearchFragment) f).resetSearch();
            ((SearchFragment) f).reloadList();
        } else {
            // removePrevious false keeps the current screen on the back stack, so back returns to
            // it from the results.
            onNavigate(0, false, true);
        }
    }

    /** The search field's text, or null when it is empty. */
    private String keyword() {
        String text = searchField.getText().toString().trim();
        // Whitespace-only text trims to an empty string and gives null, the same as an empty
        // field.
        return text.length() > 0 ? text : null;
    }

    private void showBars(boolean buttons, boolean playAll) {
        buttonsBar.setVisibility(buttons ? View.VISIBLE : View.GONE);
        playAllButton.setVisibility(playAll ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Menu screens open with removePrevious false and without the buttons bar, so back
            // returns to the screen they were opened from.
            case R.id.menu_favorites: onNavigate(8, false, false); return true;
            case R.id.menu_history: onNavigate(9, false, false); return true;
            case R.id.menu_my_playlists: onNavigate(10, false, false); return true;
            case R.id.menu_youtube_playlists: onNavigate(6, false, false); return true;
            case R.id.menu_local_videos: onNavigate(11, false, false); return true;
            case R.id.menu_sign_in:
                // A null answer also clears any earlier token, so the YouTube playlists screen
                // refuses to load again.
                accessToken = SignInClient.getAccessToken();
                showMessage(getString(accessToken != null ? R.string.main_signed_in : R.string.main_not_signed_in));
                return true;
            case R.id.menu_tutorial:
                startActivity(new Intent(this, TutorialActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Positions: 0 video search (home), 1 channel search, 2 playlist search, 3 a playlist's videos,
     * 4 a channel's playlists, 5 my playlist's videos (SearchFragment.customPlaylistName), 6 YouTube
     * playlists, 7 a channel's videos, 8 favorites, 9 history, 10 my playlists, 11 local videos, 12 the
     * local player, 13 the player screen. Unless removePrevious, the replaced screen stays on the back
     * stack.
     */
    @Override
    public void onNavigate(int position, boolean removePrevious, boolean showButtons) {
        Fragment fragment;
        switch (position) {
            case 0: fragment = new VideosFragment(); break;
            case 1: fragment = new ChannelsFragment(); break;
            case 2: fragment = new PlayListsSearchFragment(); break;
            // Positions 3, 4 and 7 read listId, so the caller must set it before calling
            // onNavigate, as the click callbacks below do.
            case 3:
                fragment = new VideosOfPlaylistFragment();
                ((SearchFragment) fragment).playlistId = listId;
                break;
            case 4:
                fragment = new PlayListsOfChannelFragment();
                ((SearchFragment) fragment).channelId = listId;
                break;
            case 5: fragment = new CustomPlaylistFragment(); break;
            case 6: fragment = new YouTubePlayListsFragment(); break;
            case 7:
                BackAwareVideosFragment channelVideos = new BackAwareVideosFragment();
                channelVideos.channelId = listId;
                // A channel that gives no videos returns to the screen it was opened from.
                channelVideos.setBackListener(new BackAwareVideosFragment.BackListener() {
                    @Override
                    public void onBack() {
                        getSupportFragmentManager().popBackStack();
                    }
                });
                fragment = channelVideos;
                break;
            case 8: fragment = new FavoritesFragment(); break;
            case 9: fragment = new HistoryFragment(); break;
            case 10: fragment = new PlayListsFragment(); break;
            case 11: fragment = new LocalVideosFragment(); break;
            case 12:
                fragment = new PlayerFragment();
                Bundle args = new Bundle();
                // Position 12 needs localVideo, which onNavigateWithVideo sets just before calling
                // here.
                args.putString("path", localVideo.getLocation());
                fragment.setArguments(args);
                break;
            case 13: fragment = new PlayerFragment2(); break;
            // An unknown position returns before any transaction, leaving the screen and both bars
            // as they were.
            default: return;
        }
        // Only the keyword searches 0 to 2 take the field's text; the other positions ignore it.
        if (position < 3) {
            ((SearchFragment) fragment).keyword = keyword();
        }
        // A screen that came through the back stack is removed by popping it; the first screen
        // is simply replaced. Mixing the two ways would leave a screen behind in the container.
        FragmentManager manager = getSupportFragmentManager();
        // true while the container's screen is not on the back stack, as with the home screen from
        // onCreate.
        boolean first = manager.getBackStackEntryCount() == 0;
        // Example: favorites opened from home makes the count 1; tapping Channels then pops
        // favorites back to home and replaces home with channels on a new entry, so the count
        // stays 1 and back returns to home.
        if (removePrevious && !first) {
            manager.popBackStack();
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(R.id.fragment_container, fragment, showButtons ? BUTTONS : null);
        // Skipped only when replacing the first screen, so back from the new screen then leaves
        // the activity.
        if (!removePrevious || !first) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        // Set here for forward moves, because the back stack listener only fires on back stack
        // changes, and a replace without addToBackStack makes none.
        showBars(showButtons, false);
        setTitle(R.string.app_name);
    }

    @Override
    public void onNavigateWithVideo(int position, boolean removePrevious, boolean showButtons, LocalVideo video, Fragment fragment) {
        localVideo = video;
        // The video is stored before navigating because position 12 reads localVideo while
        // building its fragment; the fragment argument is not used here.
        onNavigate(position, removePrevious, showButtons);
    }

    /** The video search is about to load: its Videos/Channels/Playlists bar belongs with it. */
    @Override
    public void onReady() {
        // Only the buttons bar is shown; the play-all button is left as it is.
        buttonsBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        messageText.setText(message);
    }

    /** The search is over, so the keyboard goes away. */
    @Override
    public void onSearchFinished() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    public void onKeywordSet(String keyword) {
        // Setting the text does not start a search; only the search button or the keyboard's
        // search action does.
        searchField.setText(keyword);
    }

    @Override
    public void onListOpened() {
        playAllButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoClicked(Item video) {
        // Both statics are set before onNavigate(13) builds the player screen, so they already
        // hold this video when it is created.
        YouTubeFragment.videoId = video.getId().getVideoId();
        PlayerFragment2.currentItem = video;
        onNavigate(13, false, false);
    }

    @Override
    public void onShareClicked(Item video) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the watch link built from the video id; the chooser lets the user
        // pick the receiving app.
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + video.getId().getVideoId());
        startActivity(Intent.createChooser(intent, getString(R.string.main_share)));
    }

    /** VideoListAdapter.selectedItem already holds the video, which the dialog reads. */
    @Override
    public void onAddToPlaylist() {
        new AddToPlaylistDialog().show(getSupportFragmentManager(), "");
    }

    @Override
    public void onVideoLongClicked(Item video) {
        FloatingWindowLauncher.playItem(video, this, 1);
    }

    @Override
    public void onGoToChannel(String channelId) {
        // listId is set first because onNavigate(7) reads it while building the channel's videos
        // screen.
        listId = channelId;
        onNavigate(7, false, false);
    }

    @Override
    public void onPlaylistSelected(String name) {
        // Position 5 takes its playlist name from this static, so the name is set before
        // navigating.
        SearchFragment.customPlaylistName = name;
        onNavigate(5, false, false);
    }

    @Override
    public void onPlaylistClicked(String playlistId) {
        // Position 3 reads listId as the playlist id.
        listId = playlistId;
        onNavigate(3, false, false);
    }

    @Override
    public void onChannelClicked(String channelId) {
        // A channel tap opens its playlists (4), while onGoToChannel opens its videos (7); both
        // hand the id over through listId.
        listId = channelId;
        onNavigate(4, false, false);
    }
}
