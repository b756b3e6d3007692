/*
 * Shows on-device videos as cards in a RecyclerView and turns a card tap into a callback on the
 * supplied listener. The constructor builds a private Picasso that carries
 * VideoThumbnailRequestHandler. bindViewHolder asks that Picasso for a "video:" URI built from the
 * item's file location, so Picasso sends the request to the handler, which makes a frame thumbnail
 * from the file path. Holders are created once per row view and then rebound by position from the
 * videos list.
 */
package android.support.v7;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.model.LocalVideo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter{
    /**
     * Used for resources in bindViewHolder and for the toasts shown by the share and more buttons.
     */
    private final Context context;
    private final List<LocalVideo> videos;
    /**
     * May be null; the card click checks it before calling.
     */
    private final OnLocalVideoClickListener listener;
    VideoThumbnailRequestHandler thumbnailHandler;
    /**
     * Built once in the constructor and used for every thumbnail, so that video: requests reach
     * thumbnailHandler.
     */
    Picasso picasso;



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LocalViewHolder) holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLocalViewHolder(parent, viewType);
    }

    /**
     * Inflates without attaching to the parent, because the RecyclerView attaches the row itself,
     * and tags the root view with its holder.
     */
    public LocalVideoAdapter.LocalViewHolder createLocalViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_video_item, parent, false);
        LocalVideoAdapter.LocalViewHolder localViewHolder = new LocalViewHolder(itemView);
        itemView.setTag(localViewHolder);
        return localViewHolder;
    }

    /**
     * Fills all four text views from the LocalVideo at position; the size string goes into
     * viewsText, whose compound drawables are cleared so that no icon sits beside it.
     */
    public void bindViewHolder(LocalViewHolder holder, int position) {
        final LocalVideo video = videos.get(position);
        holder.titleText.setText(video.getTitle());

        holder.lengthText.setText(video.getLength());

        holder.dateText.setText(video.getDate());

        holder.viewsText.setText(video.getSize());

        holder.viewsText.setCompoundDrawables(null,null,null,null);

        holder.cardView.setTag(holder);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder comes from the card's tag and its position is read at click time, so
                // the listener gets the item now at that row even after inserts or moves above it.
                LocalViewHolder localViewHolder = (LocalViewHolder) v.getTag();
                LocalVideo video = videos.get(localViewHolder.getAdapterPosition());
                // Items without a location are not reported, which matches the card being made
                // non-clickable for them below.
                if(video.getLocation() != null){
                    if(listener != null)
                        listener.onVideoClicked(video);
                }

            }
        });



        holder.imageContainer.setBackgroundColor(Color.BLACK);

        // This has to follow setOnClickListener, which makes the view clickable again; that same
        // call also re-enables the card when a recycled holder is rebound to an item that has a
        // location.
        if(video.getLocation() == null){
            holder.cardView.setClickable(false);
        }

        // Both buttons are hidden, yet each keeps a listener that shows a short toast.
        holder.shareButton.setVisibility(View.INVISIBLE);
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Share", Toast.LENGTH_SHORT).show();

            }
        });

        holder.moreButton.setVisibility(View.INVISIBLE);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "More", Toast.LENGTH_SHORT).show();

            }
        });

        // Skipped when the layout has no videoImage view. Uri.encode leaves '/' unescaped so the
        // location stays a path: "/sdcard/My Clip.mp4" becomes "video:/sdcard/My%20Clip.mp4",
        // whose scheme is "video" and whose decoded path is the original location.
        if (holder.thumbnail != null) {

            holder.thumbnail.setBackgroundColor(Color.BLACK);
            holder.thumbnail.setAdjustViewBounds(true);
            // 140 dp in pixels for the current screen, e.g. 280 px at density 2.0 or 210 px at
            // 1.5, used as the thumbnail's minimum width.
            float sizeDP = 140;
            Resources r = context.getResources();
            int px = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    sizeDP, r.getDisplayMetrics());
            holder.thumbnail.setMinimumWidth(px);

            // Thumbnail is produced by VideoThumbnailRequestHandler through the "video" scheme
            picasso.load("video:" + Uri.encode(video.getLocation(), "/")).into(holder.thumbnail);


        }
    }



    @Override
    public int getItemCount() {
        return videos.size();
    }


    /**
     * Builds a separate Picasso on the application context, with the "video" scheme handler
     * registered, for thumbnails.
     */
    public LocalVideoAdapter(@NonNull final Context context, final List<LocalVideo> videos, OnLocalVideoClickListener listener) {




        this.context = context;
        this.videos = videos;
        this.listener = listener;

        thumbnailHandler = new VideoThumbnailRequestHandler();
        // The handler is added on the builder before build(), because a built Picasso takes no
        // further request handlers.
        picasso = new Picasso.Builder(context.getApplicationContext())
                .addRequestHandler(thumbnailHandler)
                .build();

    }


    /**
     * Looks up each row view once, so binding does no findViewById calls.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {


        TextView lengthText;
        TextView dateText;
        TextView titleText;
        ImageView thumbnail;
        TextView viewsText;
        private final CardView cardView;
        ImageView shareButton;
        ImageView moreButton;
        private final RelativeLayout imageContainer;




        LocalViewHolder(final View itemView) {
            super(itemView);
            lengthText = (TextView) itemView.findViewById(R.id.videoLength);
            dateText = (TextView) itemView.findViewById(R.id.videoDate);
            titleText = (TextView) itemView.findViewById(R.id.videoTitle);
            thumbnail = (ImageView) itemView.findViewById(R.id.videoImage);
            viewsText = (TextView) itemView.findViewById(R.id.videoViews);
            cardView = (CardView) itemView.findViewById(R.id.videoCardView);
            shareButton = (ImageView) itemView.findViewById(R.id.videoIconShare);
            moreButton = (ImageView) itemView.findViewById(R.id.videoIconMore);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.imageContainer);


        }

    }

    public interface OnLocalVideoClickListener{

        void onVideoClicked(LocalVideo video);

    }

    public class VideoThumbnailRequestHandler extends RequestHandler {
        /**
         * Public and mutable; canHandleRequest compares against it on every request, while
         * bindViewHolder builds its URIs with the literal "video".
         */
        public String scheme = "video";


        @Override public boolean canHandleRequest(Request data) {
            return scheme.equals(data.uri.getScheme());
        }

        /**
         * Builds a MINI_KIND frame from the decoded URI path, e.g. "/sdcard/My Clip.mp4", and
         * reports it to Picasso as loaded from disk.
         */
        @Override public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);

            return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }



}
