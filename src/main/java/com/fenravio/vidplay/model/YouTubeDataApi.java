/*
 * Declares YouTube Data API v3 requests as a Retrofit interface, where each method returns a Call
 * that sends a GET relative to BASE_URL once it is executed or enqueued. Fixed query parts such as
 * part, maxResults, type and safeSearch sit in each annotation path, and the method arguments are
 * added as further query parameters. Search calls ask for 30 results a page and take a pageToken
 * for later pages. Detail calls take ids and fetch parts that search results lack. Most calls
 * authenticate with an API key, and one uses an OAuth token.
 */
package com.fenravio.vidplay.model;

import com.fenravio.vidplay.model.channel.Channels;
import com.fenravio.vidplay.model.channeldetails.ChannelDetails;
import com.fenravio.vidplay.model.playlist.PlayLists;
import com.fenravio.vidplay.model.playlistdetails.PlayListsDetails;
import com.fenravio.vidplay.model.playlistsofchannel.PlayListsOfChannel;
import com.fenravio.vidplay.model.video.Videos;
import com.fenravio.vidplay.model.videodetail.VideosDetails;
import com.fenravio.vidplay.model.videosofplaylist.VideosOfPlayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeDataApi {

    /**
     * Ends with a slash so that the relative paths in the annotations resolve under v3/.
     */
    String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * ============================= VIDEOS =============================
     */
    @GET("search?part=snippet&maxResults=30&type=video&safeSearch=strict&videoEmbeddable=true&videoSyndicated=true")
    Call<Videos> getVideos(@Query("q") String query, @Query("order") String order, @Query("videoDuration") String duration, @Query("publishedAfter") String publishedAfter, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    /**
     * Asks only for statistics and contentDetails, the parts that a snippet-only search result
     * does not carry.
     */
    @GET("videos?part=statistics,contentDetails")
    Call<VideosDetails> getVideoDetail(@Query("id") String video, @Query("key") String developerKey);

    /**
     * ============================= CHANNELS =============================
     */
    @GET("search?part=snippet&maxResults=30&type=channel&safeSearch=strict")
    Call<Channels> getChannels(@Query("q") String q, @Query("order") String order, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    /**
     * Uses the same channels endpoint as getChannelDetail but asks only for contentDetails, which
     * is where the related playlists sit.
     */
    @GET("channels?part=contentDetails")
    Call<ChannelDetails> getBasicChannelDetails(@Query("id") String channelId, @Query("key") String developerKey);

    @GET("channels?part=statistics,snippet")
    Call<ChannelDetails> getChannelDetail(@Query("id") String channelId, @Query("key") String developerKey);

    /**
     * ============================= PLAY LISTS =============================
     */
    @GET("search?part=snippet&maxResults=30&type=playlist&safeSearch=strict")
    Call<PlayLists> getPlayLists(@Query("q") String q, @Query("order") String order, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    /**
     * Lists a channel's playlists straight from the playlists endpoint with no maxResults, so the
     * API's default page size applies; getPlayListsOfChannel goes through search instead.
     */
    @GET("playlists?part=snippet")
    Call<com.fenravio.vidplay.model.playlist.noSearch.PlayLists> getPlayListsOfChannelNoSearch(@Query("channelId") String channelId, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    @GET("playlists?part=contentDetails")
    Call<PlayListsDetails> getPlayListDetail(@Query("id") String playList, @Query("key") String developerKey);

    @GET("search?part=snippet&maxResults=30&type=playlist&safeSearch=strict")
    Call<PlayLists> getPlayListsOfChannel(@Query("channelId") String channelId, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    @GET("playlistItems?part=snippet&maxResults=30")
    Call<VideosOfPlayList> getVideosOfPlayList(@Query("playlistId") String playList, @Query("pageToken") String pageToken, @Query("key") String developerKey);

    /**
     * mine=true needs an OAuth access token, sent as access_token instead of an API key.
     */
    @GET("playlists?part=snippet&maxResults=30&mine=true")
    Call<PlayListsOfChannel> getPlayListsFromYouTube(@Query("pageToken") String pageToken, @Query("access_token") String accessToken);
}
