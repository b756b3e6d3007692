/*
 * Lists the videos of a playlist in a RecyclerView, where every fifth row after the first uses a
 * layout that also holds an ad card. Taps, long presses and popup-menu choices go to the host
 * activity as VideoListAdapter.OnVideoActionListener calls, with playlist Items first turned into
 * video Items by Converter. Every lookup reads the static videos list, so the constructor and
 * onAttachedToRecyclerView point it at this adapter's own list. The constructor also asks the
 * native ad SDK for one ad per five items. The popup stores its row in static fields that the menu
 * handler reads later.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.Space;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.fenravio.vidplay.R;
import com.squareup.picasso.Picasso;
import com.fenravio.vidplay.model.Converter;
import com.fenravio.vidplay.model.videosofplaylist.Item;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class PlaylistVideoAdapter extends RecyclerView.Adapter implements  View.OnClickListener,
        View.OnLongClickListener, PopupMenu.OnMenuItemClickListener, AdEventListener{
    /**
     * Static and shared by all instances of this class. It is separate from
     * VideoListAdapter.videos. Attaching an adapter to its RecyclerView puts its own list back.
     */
    public static ArrayList<Item> videos;
    /**
     * Written only by addSelectedToPlaylist, just before onAddToPlaylist fires.
     */
    public static Item selectedItem;
    /**
     * This instance's own list, put back into the static videos whenever the adapter is attached.
     */
    private ArrayList<Item> ownVideos;

    private Context context;

    // Holds information about the selected item (popup menu)
    private static String selectedChannelId;
    /**
     * Row index stored by showPopupMenu and read by addSelectedToPlaylist when a menu item is
     * picked; because it is static, the latest popup from any instance wins.
     */
    private static int selectedPosition;
    /**
     * The host activity itself, cast in the constructor.
     */
    private VideoListAdapter.OnVideoActionListener listener;


    // Ad holder
    private StartAppNativeAd nativeAd;
    /**
     * Filled by onReceiveAd with the ads that the request returned.
     */
    private ArrayList<NativeAdDetails> nativeAds;
    /**
     * Makes showPopupMenu inflate popup_video_list2 instead of popup_video_list.
     */
    private boolean altMenu;

    public PlaylistVideoAdapter(ArrayList<Item> list, Activity activity){
        this(list, activity, false);
    }

    /**
     * The static list is assigned before loadAds, which sizes its ad request from it. The cast
     * throws ClassCastException if the activity does not implement
     * VideoListAdapter.OnVideoActionListener. Only the application context is kept.
     */
    public PlaylistVideoAdapter(ArrayList<Item> list, Activity activity, boolean altMenu){
        videos = ownVideos = list;
        context = activity.getApplicationContext();
        listener = (VideoListAdapter.OnVideoActionListener) activity;
        this.altMenu = altMenu;
        loadAds(activity);
        checkAdCount(activity);
    }

    /**
     * Requests videos.size()/5 ads: 12 items give 2 and 23 give 4. With fewer than 5 items the
     * quotient is 0 and no request is made. This adapter receives the result as the
     * AdEventListener.
     */
    private void loadAds(Activity activity) {
        if (videos.size() >0){
            if ((videos.size()/5) > 0 ){
                nativeAd = new StartAppNativeAd(activity.getBaseContext());
                NativeAdPreferences prefs = new NativeAdPreferences()
                        .setAdsNumber(videos.size()/5)  // One ad for every 5 videos
                        .setAutoBitmapDownload(true)    // Retrieve images objects as well
                        .setPrimaryImageSize(2);
                nativeAd.loadAd(prefs, this);
            }

        }
    }

    /**
     * Runs when the ad request succeeds; keeps the returned ads and logs each title.
     */
    @Override
    public void onReceiveAd(Ad ad) {
        nativeAds = nativeAd.getNativeAds();
        for(NativeAdDetails nAd : nativeAds){
            Logger.debug(nAd.getTitle());
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        Logger.warn("Error while loading Ad");
    }

    /**
     * Another instance may have pointed the static list at its own items since construction, so
     * attaching restores this adapter's list before any binding reads it.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        videos = ownVideos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PlaylistVideoAdapter.PlaylistViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaylistViewHolder(parent, viewType);
    }

    /**
     * Holds both video and ad views. findViewById gives null for ids absent from the inflated
     * layout, so the ad fields are null in the plain video layout, which is why bindAd checks
     * adCard.
     */
    static class PlaylistViewHolder extends RecyclerView.ViewHolder {

        CardView videoCard;
        TextView titleText;
        TextView lengthText;
        TextView dateText;
        TextView viewsText;
        ImageView thumbnail;
        ImageView moreButton;
        ImageView shareButton;

        TextView adDescription;
        TextView adTitle;
        ImageView adImage;
        Space adSpace;
        CardView adCard;
        LinearLayout startAppLayout;
        LinearLayout facebookLayout;

        PlaylistViewHolder(View itemView) {
            super(itemView);

            videoCard = (CardView) itemView.findViewById(R.id.videoCardView);
            titleText = (TextView) itemView.findViewById(R.id.videoTitle);
            lengthText = (TextView) itemView.findViewById(R.id.videoLength);
            dateText = (TextView) itemView.findViewById(R.id.videoDate);
            viewsText = (TextView) itemView.findViewById(R.id.videoViews);
            thumbnail = (ImageView) itemView.findViewById(R.id.videoImage);
            moreButton = (ImageView) itemView.findViewById(R.id.videoIconMore);
            shareButton = (ImageView) itemView.findViewById(R.id.videoIconShare);

            adDescription = (TextView) itemView.findViewById(R.id.adDescription);
            adTitle = (TextView) itemView.findViewById(R.id.adTitle);
            adImage = (ImageView) itemView.findViewById(R.id.adImage);
            adSpace = (Space) itemView.findViewById(R.id.space);
            adCard = (CardView) itemView.findViewById(R.id.adCardeView);
            startAppLayout = (LinearLayout) itemView.findViewById(R.id.adStartAppLayout);
            facebookLayout = (LinearLayout) itemView.findViewById(R.id.adFaceBookLayout);
        }
    }

    /*
     * Ads helpers
     */
    private Random random = new Random();

    /*
     * Adapter duties
     */
    private void checkAdCount(Activity activity) {
        if (videos.size()>0){
            int adsCount = videos.size()/5;
        }
    }

    /**
     * Position 0 is type 0, positions 5, 10 and 15 are type 1 (ad layout), and position 7 is type
     * 0.
     */
    @Override
    public int getItemViewType(int position) {
        if(position!=0 && position % 5 == 0) {
            return 1;
        }
        else {
            return 0;
        }
    }
    /**
     * The first item decides for every row: if its video id is null, each row gets the loading
     * layout whatever its view type; otherwise type 0 gets the plain layout and type 1 the ad
     * layout.
     */
    public PlaylistVideoAdapter.PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent, int viewType) {

        int layoutResource ;
        if ( videos.get(0).getSnippet().getResourceId().getVideoId() == null){
            layoutResource =  R.layout.list_loading_item;
        } else if( viewType ==0){
            // video
            layoutResource =  R.layout.list_video_item;
        } else {
            // ad
            layoutResource =  R.layout.list_video_item_with_ad;
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);
        PlaylistVideoAdapter.PlaylistViewHolder vvh = new PlaylistVideoAdapter.PlaylistViewHolder(itemView);

        // Click listeners and holder tags are set only when the first item is playable, so rows
        // made while loading react to no taps. Each clickable view carries the holder as its tag,
        // which is how onClick and onLongClick find the row.
        if (isPlayable(videos.get(0))) {
            // Click listeners
            vvh.videoCard.setOnClickListener(this);
            vvh.videoCard.setOnLongClickListener(this);
            vvh.videoCard.setTag(vvh);

            vvh.moreButton.setOnClickListener(this);
            vvh.moreButton.setTag(vvh);

            vvh.shareButton.setOnClickListener(this);
            vvh.shareButton.setTag(vvh);

            if (vvh.adCard != null) {
                vvh.adCard.setOnClickListener(this);
                vvh.adCard.setTag(vvh);
            }
        }

        return vvh;
    }

    /**
     * Binds the video fields before the ad part; both steps run on every bind.
     */
    public void bindViewHolder(PlaylistVideoAdapter.PlaylistViewHolder holder, int position) {
        bindVideo(holder, videos.get(position));
        bindAd(holder, position);
    }

    /**
     * The title is always set, and the other fields only for playable items. The other views and
     * the contentDetails, date, statistics and thumbnails parts are each null-checked, so a
     * missing one leaves its view as it was.
     */
    private void bindVideo(PlaylistVideoAdapter.PlaylistViewHolder holder, Item video) {
        holder.titleText.setText(video.getSnippet().getTitle());

        if (isPlayable(video)) {
            if(video.getContentDetails() != null) {
                String videoLength = DisplayFormat.formatDuration(video.getContentDetails().getDuration());
                if (holder.lengthText != null)
                    holder.lengthText.setText(videoLength);
            }

            Date videoDate = video.getSnippet().getPublishedAt();
            if (holder.dateText != null)
                if (videoDate != null) {
                    // Date-only format in the default style and locale.
                    DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                    holder.dateText.setText(dateFormat.format(videoDate));
                }
            if (holder.viewsText != null && video.getStatistics() != null) {
                holder.viewsText.setText(DisplayFormat.formatViewCount(video.getStatistics().getViewCount()));
            }
            if (holder.thumbnail != null && video.getSnippet().getThumbnails() != null) {
                // Uses the shared Picasso instance and the default thumbnail URL.
                Picasso.with(context)
                        .load(video.getSnippet().getThumbnails().getDef().getUrl())
                        .into(holder.thumbnail);
            }
        }
    }

    /**
     * Needs a resource id whose video id has more than one character: "ab" passes, while null, ""
     * and "x" fail.
     */
    private boolean isPlayable(Item video) {
        return video.getSnippet().getResourceId() != null &&
                video.getSnippet().getResourceId().getVideoId() != null &&
                video.getSnippet().getResourceId().getVideoId().length() > 1;
    }


    /**
     * Layouts without an ad card are skipped.
     */
    private void bindAd(PlaylistVideoAdapter.PlaylistViewHolder holder, int position) {
        if (holder.adCard == null)
            return; // No adCard for this layout

        random.nextBoolean();

        // Passing true hides both the ad card and its spacer, so the ad part of a type 1 row is
        // collapsed after every bind.
        setAdVisibility(holder, true);
    }



    /**
     * Appends to the static list and announces the new range. The parameter hides the field, so
     * this.videos is needed. With 20 items and 10 added, the insert starts at position 20 with a
     * count of 10.
     */
    public void addVideos(ArrayList<Item> videos) {
        this.videos.addAll(videos);
        notifyItemRangeInserted(this.videos.size() - videos.size(), videos.size());
    }

    /**
     * true sets both views to GONE, false sets them to VISIBLE.
     */
    private void setAdVisibility(PlaylistVideoAdapter.PlaylistViewHolder holder, boolean visibility) {
        if (visibility){
            // Hide the ad
            holder.adSpace.setVisibility(View.GONE);
            holder.adCard.setVisibility(View.GONE);
        } else {
            // Show the ad
            holder.adSpace.setVisibility(View.VISIBLE);
            holder.adCard.setVisibility(View.VISIBLE);
        }
    }



    // Total items
    @Override
    public int getItemCount() {
        // Counts the static list, so it reflects whichever list was last assigned to it.
        return videos.size();
    }



    // Click listener, detects which view was pressed and who triggered it
    @Override
    public void onClick(View v) {
        // Reference to the view holder that triggered
        PlaylistVideoAdapter.PlaylistViewHolder sender = (PlaylistVideoAdapter.PlaylistViewHolder) v.getTag();
        // Read at click time. NO_POSITION means the row is being removed or the layout is pending;
        // such clicks are dropped, as are clicks on rows whose item is not playable.
        final int position = sender.getAdapterPosition();


        // Holds/triggers the event according to who
        if (position != RecyclerView.NO_POSITION && isPlayableAt(position)){

            // The clicked view is matched by id against the holder's share, more and card views.
            // The remaining tagged view, the ad card, takes the last branch, which forwards the
            // click to the NativeAdDetails kept as adTitle's tag when one is there.
            if (v.getId() == sender.shareButton.getId()) {
                listener.onShareClicked(Converter.convertPlayListVideoToRegularVideo(videos.get(position)));
            } else if (v.getId() == sender.moreButton.getId()) {
                showPopupMenu(position, sender.moreButton);
            } else if (v.getId() == sender.videoCard.getId()) {
                listener.onVideoClicked(Converter.convertPlayListVideoToRegularVideo(videos.get(position)));
            } else {
                // Click on ad
                Logger.warn("Click on the ad");
                if (sender.adTitle.getTag() != null){
                    ((NativeAdDetails) sender.adTitle.getTag()).sendClick(context);
                } else {
                    Logger.warn("Tag is null");
                }

            }
        }


    }

    /**
     * isPlayable for the item at position.
     */
    private boolean isPlayableAt(int position) {
        return isPlayable(videos.get(position));
    }


    @Override
    public boolean onLongClick(View v) {
        // Fires the callback for any row with a valid position; returning true consumes the press,
        // so no click follows it.
        PlaylistVideoAdapter.PlaylistViewHolder sender = (PlaylistVideoAdapter.PlaylistViewHolder) v.getTag();
        if (sender.getAdapterPosition() != RecyclerView.NO_POSITION)
            listener.onVideoLongClicked(Converter.convertPlayListVideoToRegularVideo(videos.get(sender.getAdapterPosition())));
        return true; // Means we listened the event
    }




    /*
     * Popup Menu handlers
     */

    private void showPopupMenu(int position, View v) {
        // The channel id and row are saved in static fields because onMenuItemClick receives only
        // the MenuItem.
        selectedChannelId = videos.get(position).getSnippet().getChannelId();
        DebugLog.logEvent("ZAQ-ListVideoAdapte", "tempChannelId: " + selectedChannelId );
        // Stores the current position
        selectedPosition = position;
        // Creates and sets menu
        PopupMenu popup = new PopupMenu(context, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();

        if(altMenu) {
            inflater.inflate(R.menu.popup_video_list2, popup.getMenu());
        } else{
            inflater.inflate(R.menu.popup_video_list, popup.getMenu());
        }
        popup.show();
    }

    // Menu click listener
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only for the two ids it handles, so any other id passes on.
        int itemId = item.getItemId();
        boolean valueReturned = false;

        switch (itemId) {
            case R.id.action_add_to_playlist:
                addSelectedToPlaylist();
                valueReturned =    true;
                break;
            case R.id.action_gochannel:
                // Uses the channel id saved when the popup was shown, not the current row's.
                listener.onGoToChannel(selectedChannelId);
                valueReturned = true;
                break;
            default:
                break;
        }
        return valueReturned;
    }



    /**
     * selectedItem is static; it is also copied to VideoListAdapter.selectedItem, which the add-to-playlist dialogs read after
     * onAddToPlaylist.
     */
    private void addSelectedToPlaylist() {
        // Stores the video selected at the moment of the click
        selectedItem = videos.get(selectedPosition);
        // VideoListAdapter.selectedItem holds the video model's Item, a different type from this
        // adapter's playlist Item, hence the conversion.
        VideoListAdapter.selectedItem = Converter.convertPlayListVideoToRegularVideo(selectedItem);
        // Notifies the listener
        listener.onAddToPlaylist();

    }



}
