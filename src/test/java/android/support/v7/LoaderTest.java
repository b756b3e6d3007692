/*
 * Calls SearchLoader.loadInBackground synchronously on the test thread, against the local
 * YouTubeDataServer that AppHarness starts. Each result is cast to the page class a search type
 * should give, so a wrong type fails the cast. A failed request shows up as null.
 */
package android.support.v7;

import com.fenravio.vidplay.AppHarness;
import com.fenravio.vidplay.MainActivity;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.channel.Channels;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Videos;
import com.fenravio.vidplay.model.videosofplaylist.VideosOfPlayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The loader's search types, paging and filters against the YouTube Data API stand-in. */
public class LoaderTest extends AppHarness {

    @Test
    public void videoSearchPagesByTokenWithDurationsAndViews() {
        // The first page holds 30 of 32 items with next token "P30". Passing that token back
        // returns the remaining 2 (30 + 2 = 32), and a null token marks the last page.
        Videos first = (Videos) load(0, "easy", null, null, 0, 0, 0);
        assertEquals(Arrays.asList(30, 32, "P30"), Arrays.<Object>asList(first.length, first.totalResults, first.pageToken));
        // Duration and view count come from the videos endpoint, so these values prove the loader
        // merged details into a search item.
        Item video = first.getItems().get(0);
        assertEquals(Arrays.asList("Cooking pasta basics", "PT3M20S", "152300"), Arrays.asList(video.getSnippet().getTitle(),
                video.getContentDetails().getDuration(), video.getStatistics().getViewCount()));
        Videos last = (Videos) load(0, "easy", null, first.pageToken, 0, 0, 0);
        assertEquals(Arrays.asList("Attracting bees to the garden", "Mulch explained"), titles(last.getItems()));
        assertEquals(Arrays.<Object>asList(2, 32, null), Arrays.<Object>asList(last.length, last.totalResults, last.pageToken));
    }

    @Test
    public void playlistAndChannelTypesGiveVideosOfPlayList() {
        // A playlist id with type 3 yields that playlist's entries, each also carrying merged
        // duration and view count.
        VideosOfPlayList pasta = (VideosOfPlayList) load(3, null, "PLcookPasta01", null, 0, 0, 0);
        assertEquals(5, pasta.length);
        com.fenravio.vidplay.model.videosofplaylist.Item first = pasta.getItems().get(0);
        assertEquals(Arrays.asList("ccVid000001", "PT3M20S", "152300"), Arrays.asList(first.getSnippet().getResourceId().getVideoId(),
                first.getContentDetails().getDuration(), first.getStatistics().getViewCount()));
        // The channel id travels as the optional trailing argument. A known channel gives its
        // uploads as playlist entries, and an unknown one gives null.
        VideosOfPlayList uploads = (VideosOfPlayList) load(7, null, null, null, 0, 0, 0, "UCgreenPlot0000000000002");
        assertEquals(16, uploads.totalResults);
        assertEquals("Garden tour at the end of the season", uploads.getItems().get(0).getSnippet().getTitle());
        assertEquals("PT52M0S", uploads.getItems().get(0).getContentDetails().getDuration());
        assertNull(load(7, null, null, null, 0, 0, 0, "UCnoSuchChannel"));
        assertNull(load(5, "pasta", null, null, 0, 0, 0));
    }

    @Test
    public void youTubePlaylistsWithoutTokenFail() {
        // AppHarness resets accessToken to null before each test, so this load runs signed out,
        // returns null and leaves requestSucceeded false. Setting a token makes the same load
        // return one playlist.
        assertNull(load(6, null, null, null, 0, 0, 0));
        assertFalse(SearchLoader.requestSucceeded);
        MainActivity.accessToken = "tok-second-viewer";
        assertEquals(1, load(6, null, null, null, 0, 0, 0).length);
        assertTrue(SearchLoader.requestSucceeded);
    }

    @Test
    public void spinnerPositionsOrderAndFilterResults() {
        // Order position 1 puts the newest first; the loop checks that no date is later than the
        // one before it.
        List<Item> byDate = ((Videos) load(0, "pasta", null, null, 1, 0, 0)).getItems();
        assertEquals("Baked pasta with spinach", byDate.get(0).getSnippet().getTitle());
        for (int i = 1; i < byDate.size(); i++)
            assertFalse(byDate.get(i).getSnippet().getPublishedAt().after(byDate.get(i - 1).getSnippet().getPublishedAt()));
        // Order position 4 gives the five pasta titles in alphabetical order. Duration positions 1
        // and 3 each leave only one video.
        assertEquals(Arrays.asList("Baked pasta with spinach", "Cooking pasta basics", "Creamy tomato pasta",
                "Fresh pasta dough by hand", "Pesto without a blender"), titles(((Videos) load(0, "pasta", null, null, 4, 0, 0)).getItems()));
        assertEquals(Arrays.asList("Cooking pasta basics"), titles(((Videos) load(0, "pasta", null, null, 0, 0, 1)).getItems()));
        assertEquals(Arrays.asList("Baked pasta with spinach"), titles(((Videos) load(0, "pasta", null, null, 0, 0, 3)).getItems()));
        // The L suffix keeps the product in long: 365 * 86400000 is 31,536,000,000 ms, past the
        // int maximum of 2,147,483,647.
        Date yearAgo = new Date(new Date().getTime() - 365 * 86400000L);
        // Publish position 4 with no keyword must bring the total below 36 and keep only items
        // newer than yearAgo.
        Videos recent = (Videos) load(0, null, null, null, 0, 4, 0);
        assertTrue(recent.totalResults < 36);
        for (Item item : recent.getItems()) assertTrue(item.getSnippet().getPublishedAt().after(yearAgo));
        // Type 1 returns Channels, and order position 3 lists their titles alphabetically.
        Channels channels = (Channels) load(1, null, null, null, 3, 0, 0);
        List<String> names = new ArrayList<>();
        for (com.fenravio.vidplay.model.channel.Item channel : channels.getItems()) names.add(channel.getSnippet().getTitle());
        assertEquals(Arrays.asList("Cook Corner", "Demo Viewer", "Green Plot Garden", "Second Viewer"), names);
    }

    /** One page as SearchFragment asks for it: strings keyword, playlistId, channelId, pageToken. */
    private static SearchResult load(int type, String keyword, String playlistId, String token,
                                     int order, int publish, int duration, String... channelId) {
        // A missing vararg becomes a null channelId, so most calls can leave it out.
        return new SearchLoader(RuntimeEnvironment.getApplication(), new String[]{keyword,
                playlistId, channelId.length > 0 ? channelId[0] : null, token},
                new int[]{type, order, publish, duration}, 1).loadInBackground();
    }

    private static List<String> titles(List<Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) titles.add(item.getSnippet().getTitle());
        return titles;
    }
}
