/*
 * Shows video Items as RecyclerView cards, including the history and favorites lists held in
 * PlaylistStore. Every fifth row after the first uses a layout that also holds an ad card. Taps,
 * long presses and popup-menu choices go to the host activity through OnVideoActionListener. All
 * lookups go through the static videos list, which the constructor and onAttachedToRecyclerView
 * point at this instance's list. A popup opened from a row's more button saves the row and channel
 * in static fields, which the chosen menu item then reads to add to a playlist, open the channel
 * or delete. Deleting can replace the list with a reloaded store list or a single message row, and
 * ownVideos then follows it.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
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
import com.fenravio.vidplay.model.SearchVideoHelper;
import com.fenravio.vidplay.model.video.Item;
import com.fenravio.vidplay.model.video.Snippet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class VideoListAdapter extends RecyclerView.Adapter implements  View.OnClickListener,
        View.OnLongClickListener, PopupMenu.OnMenuItemClickListener, AdEventListener{
    /**
     * Static, so every instance of this class shares one list. Constructing a new adapter replaces
     * the list for all the others too, and attaching an adapter to its RecyclerView puts its own
     * list back.
     */
    public static ArrayList<Item> videos;
    /**
     * Set by addSelectedToPlaylist here and, after conversion, by PlaylistVideoAdapter, right
     * before onAddToPlaylist; that callback takes no argument, so this field is what carries the
     * chosen item.
     */
    public static Item selectedItem;
    /**
     * This instance's list; it is restored into the static field on attach and updated at the end
     * of deleteSelected.
     */
    private ArrayList<Item> ownVideos;

    private Context context;

    // Holds information about the selected item (popup menu)
    private static String selectedChannelId;
    /**
     * Row chosen in the last popup. It is static and so shared by every instance; deleteSelected
     * and addSelectedToPlaylist index the list with it.
     */
    private static int selectedPosition;
    /**
     * The host activity, cast in the constructor.
     */
    private OnVideoActionListener listener;


    // Ad holder
    private StartAppNativeAd nativeAd;
    private ArrayList<NativeAdDetails> nativeAds;
    /**
     * Picks popup_video_list2 over popup_video_list; deleteSelected switches it on.
     */
    private boolean altMenu;


    public VideoListAdapter(ArrayList<Item> list, Activity activity){
        this(list, activity, false);
    }

    /**
     * The static list is assigned first because loadAds sizes its request from it. The cast throws
     * ClassCastException when the activity does not implement OnVideoActionListener.
     */
    public VideoListAdapter(ArrayList<Item> list, Activity activity, boolean altMenu){
        videos = ownVideos = list;
        context = activity.getApplicationContext();
        listener = (OnVideoActionListener) activity;
        this.altMenu = altMenu;
        loadAds(activity);
        prepareAds(activity);
    }

    /**
     * Asks for one native ad per five items by integer division: 12 items request 2 and 9 request
     * 1. With fewer than 5 items no request is sent.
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
     * Called on a successful ad request; stores the ads and logs each title.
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
     * Restores this adapter's list into the static field, which a newer instance may have
     * replaced, before the RecyclerView binds anything.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        videos = ownVideos;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VideoViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    /**
     * Holds video and ad views together. Ids missing from the inflated layout leave their fields
     * null, which bindAd relies on.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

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

        VideoViewHolder(View itemView) {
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
    @Override
    public int getItemViewType(int position) {
        // Position 0 is never an ad slot. Position 10 returns 1 and position 7 returns 0. A message
        // row returns 2, so it never takes over a video row's view.
        if (videos.get(position).getId() == null) return 2;
        if(position!=0 && position % 5 == 0) {
            return 1;
        }
        else {
            return 0;
        }
    }
    /**
     * The first item decides: if it has no id, as with the message row from showEmptyMessage,
     * every row uses the loading layout. Otherwise view type 0 gets the plain layout and any other
     * type the ad layout.
     */
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {

        int layoutResource ;
        if ( videos.get(0).getId() == null){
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
        VideoViewHolder vvh = new VideoViewHolder(itemView);

        // Listeners and holder tags are set only when the first item has a video id longer than
        // one character, so message and loading rows react to no taps.
        if (videos.get(0).getId() != null && videos.get(0).getId().getVideoId() != null && videos.get(0).getId().getVideoId().length() > 1) {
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
     * Binds the video fields, then the ad part.
     */
    public void bindViewHolder(VideoViewHolder holder, int position) {
        bindVideo(holder, videos.get(position));
        bindAd(holder, position);
    }

    /**
     * The title is always shown, and it is all a message row displays. Duration, date, views and
     * thumbnail are filled only when the video id is longer than one character.
     */
    private void bindVideo(VideoViewHolder holder, Item video) {
        holder.titleText.setText(video.getSnippet().getTitle());

        if (video.getId() != null &&
                video.getId().getVideoId() != null &&
                video.getId().getVideoId().length() > 1) {
            String videoLength = DisplayFormat.formatDuration(video.getContentDetails().getDuration());
            if (holder.lengthText != null)
                holder.lengthText.setText(videoLength);

            Date videoDate = video.getSnippet().getPublishedAt();
            if (holder.dateText != null)
                if (videoDate != null) {
                    DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                    // Date-only format in the default style and locale.
                    holder.dateText.setText(dateFormat.format(videoDate));
                }
            if (holder.viewsText != null) {
                holder.viewsText.setText(DisplayFormat.formatViewCount(video.getStatistics().getViewCount()));
            }
            if (holder.thumbnail != null) {
                // Uses the shared Picasso instance with the default thumbnail URL.
                Picasso.with(context)
                        .load(video.getSnippet().getThumbnails().getDef().getUrl())
                        .into(holder.thumbnail);
            }
        }
    }


    private void bindAd(VideoViewHolder holder, int position) {
        if (holder.adCard == null)
            return; // No ads for this layout

        random.nextBoolean();
        // Passing true sets the ad card and spacer to GONE, so type 1 rows show only their video
        // part.
        setAdVisibility(holder, true);
    }

    private void prepareAds(Activity activity) {
    }


    /**
     * Adds to the static list and signals the new range: 20 items plus 10 inserts 10 at position
     * 20. this.videos is needed because the parameter hides the field.
     */
    public void addVideos(ArrayList<Item> videos) {
        this.videos.addAll(videos);
        notifyItemRangeInserted(this.videos.size() - videos.size(), videos.size());
    }

    /**
     * true hides both views with GONE, false shows them.
     */
    private void setAdVisibility(VideoViewHolder holder, boolean visibility) {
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
        // Size of the static list, which changes when deleteSelected swaps lists.
        return videos.size();
    }



    // Click listener, detects which view was pressed and who triggered it
    @Override
    public void onClick(View v) {
        // Reference to the view holder that triggered
        VideoViewHolder sender = (VideoViewHolder) v.getTag();
        // Taken at click time. A row at NO_POSITION, or one whose video id has one character or
        // fewer, is ignored.
        final int position = sender.getAdapterPosition();


        // Holds/triggers the event according to who
        if (position != RecyclerView.NO_POSITION && videos.get(position).getId().getVideoId() !=null && videos.get(position).getId().getVideoId().length() > 1){
            // Matches the clicked view's id against the share, more and card views. Anything else
            // is the ad card, whose click goes to the NativeAdDetails kept as adTitle's tag if
            // present.
            if (v.getId() == sender.shareButton.getId()) {
                listener.onShareClicked(videos.get(position));
            } else if (v.getId() == sender.moreButton.getId()) {
                showPopupMenu(position, sender.moreButton);
            } else if (v.getId() == sender.videoCard.getId()) {
                listener.onVideoClicked(videos.get(position));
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



    @Override
    public boolean onLongClick(View v) {
        // Reports any row with a valid position; returning true consumes the press, so no click
        // follows.
        VideoViewHolder sender = (VideoViewHolder) v.getTag();
        if (sender.getAdapterPosition() != RecyclerView.NO_POSITION)
            listener.onVideoLongClicked(videos.get(sender.getAdapterPosition()));
        return true; // Means we listened the event
    }




    /*
     * Popup Menu handlers
     */

    private void showPopupMenu(int position, View v) {
        // The channel id and row are saved in static fields because onMenuItemClick gets only the
        // MenuItem.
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
        // Returns true for the three handled ids and false otherwise.
        int itemId = item.getItemId();
        boolean valueReturned = false;

        switch (itemId) {
            case R.id.action_delete:
                deleteSelected();
                valueReturned =   true;
                break;
            case R.id.action_add_to_playlist:
                addSelectedToPlaylist();
                valueReturned =    true;
                break;
            case R.id.action_gochannel:
                // Uses the channel saved when the popup opened.
                listener.onGoToChannel(selectedChannelId);
                valueReturned = true;
                break;
            default:
                break;
        }
        return valueReturned;
    }



    /**
     * Takes the item from the static list at the saved row and stores it in selectedItem, the only
     * data that goes with the argument-less onAddToPlaylist call.
     */
    private void addSelectedToPlaylist() {
        // Stores the video selected at the moment of the click
        selectedItem = videos.get(selectedPosition);
        // Notifies the listener
        listener.onAddToPlaylist();

    }

    /**
     * SearchVideoHelper.deleteAction picks the store: 1 removes from history, 2 from favorites. 0
     * removes from the shown list only, and any other value does nothing.
     */
    private void deleteSelected() {
        // The id is read before any branch changes the list, because cases 1 and 2 need it for the
        // store removal and replace the list afterwards.
        String itemId = videos.get(selectedPosition).getId().getVideoId();
        switch (SearchVideoHelper.deleteAction){
            case 0:
                // With 3 items and row 1 chosen, 2 remain; notifyItemRemoved(1) then
                // notifyItemRangeChanged(1, 2) rebinds from row 1 onward.
                videos.remove(selectedPosition);
                // When the last item goes, the static list is swapped for a one-row message list.
                // The adapter count then goes from 1 to 0 on removal and back to 1 on the insert
                // after the switch, matching the message list.
                if (videos == null || videos.size()< 1){
                    showEmptyMessage(R.string.playlist_empty);
                }
                // After any delete, later popups use popup_video_list2.
                setAltMenu(true);
                notifyItemRemoved(selectedPosition);
                notifyItemRangeChanged(selectedPosition,videos.size());
                break;

            case 1:
                // Remove from history
                PlaylistStore.removeItem("history", itemId);
                // Reloads the whole list from the store after the removal instead of removing the
                // row locally, so the shown list follows the store.
                videos = PlaylistStore.getItems("history");
                if( videos.size() < 1){
                    showEmptyMessage(R.string.history_empty);
                }
                setAltMenu(true);
                notifyItemRemoved(selectedPosition);
                notifyItemRangeChanged(selectedPosition,videos.size());
                break;
            case 2:
                // Remove from favorites
                PlaylistStore.removeItem("favorites", itemId);
                videos = PlaylistStore.getItems("favorites");
                if( videos.size() < 1){
                    showEmptyMessage(R.string.fav_empty);
                }
                setAltMenu(true);
                notifyItemRemoved(selectedPosition);
                notifyItemRangeChanged(selectedPosition,videos.size());
                break;
        }
        // A message row that takes the place of the last video is inserted in its turn.
        if (videos.get(0).getId() == null) notifyItemInserted(0);
        // Keeps this instance's list in step, so a later attach restores the list as it stands
        // after the deletion.
        ownVideos = videos;
    }

    /**
     * Replaces the static field with a new list holding one Item whose snippet has only a title
     * and no id. getItemViewType then returns 2 for it, and createVideoViewHolder picks the
     * loading layout. ownVideos is left to deleteSelected.
     */
    private void showEmptyMessage(@StringRes int stringRes) {
        videos = new ArrayList<>();
        Item item = new Item();
        item.setSnippet(new Snippet());
        item.getSnippet().setTitle(context.getResources().getString(stringRes));
        videos.add(item);
    }

    /**
     * Public, so callers can switch the popup menu without rebuilding the adapter.
     */
    public void setAltMenu(boolean altMenu) {
        this.altMenu = altMenu;
    }






    /**
     * Implemented by the host activity; both adapters cast their activity to it. onAddToPlaylist
     * carries no item, so the chosen one is left in selectedItem first.
     */
    public interface OnVideoActionListener {
        void onVideoClicked(Item video);
        void onShareClicked(Item video);
        void onAddToPlaylist();
        void onVideoLongClicked(Item video);
        void onGoToChannel(String channelId);
    }



}
