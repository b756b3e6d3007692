/*
 * Makes the YouTube Data API requests for one result page on a background thread and returns it as
 * a SearchResult, or null on any failure. loadInBackground builds a Retrofit client whose Gson
 * reads dates as UTC, and load then picks the endpoint by searchType. Video searches and playlist
 * listings make a second request for durations and statistics and merge them into the items by
 * video id. Spinner positions become API parameter strings through fixed arrays. The static
 * requestSucceeded flag lets SearchFragment tell an empty answer from a failed request.
 */
package android.support.v7;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.fenravio.vidplay.MainActivity;
import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.ListResponse;
import com.fenravio.vidplay.model.SearchResult;
import com.fenravio.vidplay.model.YouTubeDataApi;
import com.fenravio.vidplay.model.channeldetails.ChannelDetails;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Videos;
import com.fenravio.vidplay.model.videodetail.VideosDetails;
import com.fenravio.vidplay.model.videosofplaylist.VideosOfPlayList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads one page of a search from the YouTube Data API. strings: keyword, playlistId, channelId,
 * pageToken; ints: searchType, order, publish, duration (spinner positions).
 */
public class SearchLoader extends AsyncTaskLoader<SearchResult> {
    /** The API's base URL; runs and tests point it at a local server. */
    public static String baseUrl = YouTubeDataApi.BASE_URL;
    /** True when the last load got an answer (even an empty one), false when it failed. */
    public static boolean requestSucceeded;

    /**
     * Indexed by the order spinner position for video and playlist searches. A position past the
     * end throws ArrayIndexOutOfBoundsException, which loadInBackground catches.
     */
    private static final String[] ORDERS = {"relevance", "date", "rating", "viewCount", "title"};
    /**
     * Used only for channel searches (type 1), and it has no rating choice.
     */
    private static final String[] CHANNEL_ORDERS = {"relevance", "date", "viewCount", "title"};
    /**
     * Indexed by the duration spinner position, where position 0 means "any".
     */
    private static final String[] DURATIONS = {"any", "short", "medium", "long"};
    /**
     * Days to subtract for each publish position. Entry 0 is never read, because position 0 means
     * no filter.
     */
    private static final int[] PUBLISH_DAYS = {0, 1, 7, 30, 365};
    /**
     * The pattern has no zone. publishedAfter appends Z by hand, and parse(String) stops at the
     * end of the pattern, so a trailing Z is ignored.
     */
    private static final String RFC3339 = "yyyy-MM-dd'T'HH:mm:ss";

    /** Reads the API's RFC-3339 UTC instants, e.g. "2020-01-02T03:04:05Z". */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            try {
                // A new formatter is made for each call because SimpleDateFormat is not
                // thread-safe and GSON is a shared static.
                return utcFormat().parse(json.getAsString());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }).create();

    private final String[] strings;
    private final int[] ints;
    private final int page;
    /**
     * Rebuilt on every loadInBackground, so a change to baseUrl takes effect on the next load.
     */
    private YouTubeDataApi api;
    /**
     * Read from resources on each load. Type 6 sends MainActivity.accessToken in its place.
     */
    private String key;

    public SearchLoader(Context context, String[] strings, int[] ints, int page) {
        super(context);
        this.strings = strings;
        this.ints = ints;
        this.page = page;
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh request every time the loader starts; no earlier result is handed back.
        forceLoad();
    }

    @Override
    public SearchResult loadInBackground() {
        // Cleared first, so that a failure while building the client or making a call leaves it
        // false.
        requestSucceeded = false;
        api = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(GSON))
                .build().create(YouTubeDataApi.class);
        key = getContext().getString(R.string.developer_android_key);
        Logger.log("SearchLoader - searchType: " + ints[0] + " page: " + page + " pageToken: " + strings[3]);
        try {
            // The search type comes from ints[0] and the page token from strings[3]. A null token
            // asks for the first page.
            SearchResult result = load(ints[0], strings[3]);
            // Also set when load returns null for an unlisted type or a channel with no details.
            // SearchFragment then shows "no result" instead of the connection message.
            requestSucceeded = true;
            return result;
        } catch (IOException | RuntimeException e) {
            Logger.warn("SearchLoader - request failed: " + e);
            return null;
        }
    }

    private SearchResult load(int searchType, String token) throws IOException {
        switch (searchType) {
            case 0:
                // Only this case sends the publish and duration filters.
                Videos videos = fill(call(api.getVideos(strings[0], ORDERS[ints[1]], DURATIONS[ints[3]],
                        publishedAfter(ints[2]), token, key)));
                // The second request adds durations and view counts, so each video page costs two
                // API calls.
                addVideoDetails(videos);
                return videos;
            case 1:
                return fill(call(api.getChannels(strings[0], CHANNEL_ORDERS[ints[1]], token, key)));
            case 2:
                // Playlist searches share ORDERS with video searches, so the same order positions
                // apply.
                return fill(call(api.getPlayLists(strings[0], ORDERS[ints[1]], token, key)));
            case 3:
                // Lists the videos of strings[1], the playlistId, and videosOfPlaylist makes its
                // own detail request.
                return videosOfPlaylist(strings[1], token);
            case 4:
                return fill(call(api.getPlayListsOfChannel(strings[2], token, key)));
            case 6:
                // Lists the user's own playlists using the OAuth access token from MainActivity
                // instead of the API key, and sends no keyword.
                return fill(call(api.getPlayListsFromYouTube(token, MainActivity.accessToken)));
            case 7:
                // Channel uploads take two steps: first fetch the channel's details for
                // strings[2], then list its uploads playlist.
                ArrayList<ChannelDetails.Item> channels = call(api.getBasicChannelDetails(strings[2], key)).getItems();
                if (channels == null || channels.isEmpty()) return null;
                // Missing content details throw NullPointerException, which loadInBackground
                // catches as a RuntimeException.
                return videosOfPlaylist(channels.get(0).getContentDetails().getRelatedPlaylists().getUploads(), token);
            default:
                // Type 5 and any unlisted type give null.
                return null;
        }
    }

    private VideosOfPlayList videosOfPlaylist(String playlistId, String token) throws IOException {
        VideosOfPlayList list = fill(call(api.getVideosOfPlayList(playlistId, token, key)));
        // An empty page skips the detail request.
        if (list.length == 0) return list;
        ArrayList<String> ids = new ArrayList<>();
        // A playlist entry keeps its video id in snippet.resourceId, whereas a search result keeps
        // it in id.
        for (com.fenravio.vidplay.model.videosofplaylist.Item item : list.getItems())
            ids.add(item.getSnippet().getResourceId().getVideoId());
        Map<String, VideosDetails.Item> details = videoDetails(ids);
        for (com.fenravio.vidplay.model.videosofplaylist.Item item : list.getItems()) {
            VideosDetails.Item detail = details.get(item.getSnippet().getResourceId().getVideoId());
            // A video missing from the detail answer keeps its item unchanged.
            if (detail == null) continue;
            item.setContentDetails(detail.getContentDetails());
            item.setStatistics(detail.getStatistics());
        }
        return list;
    }

    private void addVideoDetails(Videos videos) throws IOException {
        if (videos.length == 0) return;
        ArrayList<String> ids = new ArrayList<>();
        for (Item item : videos.getItems()) ids.add(item.getId().getVideoId());
        Map<String, VideosDetails.Item> details = videoDetails(ids);
        for (Item item : videos.getItems()) {
            VideosDetails.Item detail = details.get(item.getId().getVideoId());
            if (detail == null) continue;
            item.setContentDetails(detail.getContentDetails());
            item.setStatistics(detail.getStatistics());
        }
    }

    /** Duration and views of the given videos, by id, in one request. */
    private Map<String, VideosDetails.Item> videoDetails(ArrayList<String> ids) throws IOException {
        Map<String, VideosDetails.Item> map = new HashMap<>();
        // For example, ids [a, b] are sent as "a,b" in one request. Ids missing from the answer
        // are simply not in the map.
        ArrayList<VideosDetails.Item> items = call(api.getVideoDetail(TextUtils.join(",", ids), key)).getItems();
        if (items != null)
            for (VideosDetails.Item item : items) map.put(item.getId(), item);
        return map;
    }

    /** Copies the next page token, the page's item count and the total into SearchResult's fields. */
    private static <T extends ListResponse<?>> T fill(T response) {
        // Fills the fields SearchFragment reads: pageToken for paging, length for empty checks and
        // totalResults for headers.
        response.pageToken = response.getNextPageToken();
        // A null items list counts as 0, which SearchFragment treats as an empty answer.
        response.length = response.getItems() == null ? 0 : response.getItems().size();
        response.totalResults = response.getPageInfo() == null ? 0 : response.getPageInfo().getTotalResults();
        return response;
    }

    private static <T> T call(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        // A non-2xx status or an empty body becomes an IOException, so every failure reaches the
        // catch in loadInBackground.
        if (!response.isSuccessful() || response.body() == null)
            throw new IOException("HTTP " + response.code() + " for " + call.request().url());
        return response.body();
    }

    /**
     * Publish spinner position to publishedAfter: null for any time, else now minus 1/7/30/365 days.
     * The wall clock is read through Date: under Robolectric System.currentTimeMillis() is a fake clock.
     */
    private static String publishedAfter(int position) {
        // Position 0 (any time) and negative positions send no filter.
        if (position <= 0) return null;
        // DAY_IN_MILLIS is a long, so the product is computed as a long. For example, position 2
        // subtracts 7 × 86,400,000 = 604,800,000 ms.
        Date after = new Date(new Date().getTime() - PUBLISH_DAYS[position] * DateUtils.DAY_IN_MILLIS);
        // The format writes no zone, so Z is appended to mark the time as UTC.
        return utcFormat().format(after) + "Z";
    }

    private static SimpleDateFormat utcFormat() {
        // Locale.US keeps the digits ASCII whatever the device's locale is.
        SimpleDateFormat format = new SimpleDateFormat(RFC3339, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
