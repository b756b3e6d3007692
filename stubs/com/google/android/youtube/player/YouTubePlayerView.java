/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerView (not served here): the view of
 * the YouTube app's player service. It shows the loaded video id and play state as text, and
 * initialising succeeds at once with a YouTubePlayer.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    /**
     * Any context works here; the real view needs a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored; the real view checks it and may call onInitializationFailure.
        listener.onInitializationSuccess(this, new YouTubePlayer(this), false);
    }

    /** Called by the player when its video or play state changes. */
    void show(String videoId, boolean playing) {
        label.setText((playing ? "\u25B6 " : "\u275A\u275A ") + videoId);
    }
}
