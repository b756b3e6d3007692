/*
 * Plays a scripted tutorial of overlapping view animations that all start together in onCreate and
 * are timed only by their durations and start delays. End callbacks change what is shown. The
 * card's end clears the background and reveals the floating button, and the button's scale-up end
 * loads a thumbnail for the first listed video. The back-button and first-hand animations post
 * Flag events on the EventBus, and the third hand's end hides the button and shows two choices.
 * Repeat relaunches the activity from scratch, while the other choice just closes it.
 */
package com.fenravio.vidplay;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.VideoListAdapter;
import android.support.v7.Flag;
import android.support.v7.Logger;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

public class TutorialActivity extends AppCompatActivity {

    private FloatingActionButton fab;
    private CardView videoCardView;
    private ImageView handImage, hand2Image, hand3Image;
    private ImageView videoImage;
    private ImageView closeImage;
    private ImageView backImage;
    private ImageView backImage2;
    private ImageView homeImage;
    private TextView btnRepeat;
    private TextView btnGreat;
    private RelativeLayout fakeWindow;
    private RelativeLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        // Views must be bound before startAnimations, because that method and its callbacks
        // dereference every field set here.
        initViews();
        startAnimations();
    }

    private void initViews() {
        fab = (FloatingActionButton) findViewById(R.id.fab);
        videoCardView = (CardView) findViewById(R.id.videoCardView);
        handImage = (ImageView) findViewById(R.id.hand);
        hand2Image = (ImageView) findViewById(R.id.hand2);
        hand3Image = (ImageView) findViewById(R.id.hand3);
        videoImage = (ImageView) findViewById(R.id.video_img);
        closeImage = (ImageView) findViewById(R.id.the_x);
        backImage = (ImageView) findViewById(R.id.btn_back);
        backImage2 = (ImageView) findViewById(R.id.btn_back2);
        homeImage = (ImageView) findViewById(R.id.btn_home);
        btnRepeat = (TextView) findViewById(R.id.btn_repeat);
        btnGreat = (TextView) findViewById(R.id.btn_great);
        fakeWindow = (RelativeLayout) findViewById(R.id.fake_window);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);


        // Both buttons share one listener that dispatches by view id. They become visible only
        // when the third hand animation ends.
        btnRepeat.setOnClickListener(clickListener);
        btnGreat.setOnClickListener(clickListener);
    }


    /**
     * Repeat finishes this instance and starts a new one, so the whole sequence replays with
     * freshly bound views. The great button only finishes. Any other id falls through the switch
     * with no effect.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            switch (id) {
                case R.id.btn_repeat:
                    finish();
                    startActivity(new Intent(TutorialActivity.this, TutorialActivity.class));
                    break;
                case R.id.btn_great:
                     finish();

                    break;
            }
        }
    };

    private void startAnimations() {
        // The end of the card animation is the point where the background turns transparent and
        // the floating button becomes visible.
        Animation cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tut_card_view);
        cardAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug("welocomCardAnimation - onAnimationEnd");
                final int backgroundColor = getResources().getColor(android.R.color.transparent);
                mainLayout.setBackgroundColor(backgroundColor);

                fab.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        videoCardView.startAnimation(cardAnimation);


        // Both calls use the view's one ViewPropertyAnimator, but each start() captures its own
        // settings. Both animations begin at 2000 ms: the rotation ends at 2800 ms and the
        // scale-up ends at 2400 ms. The listener is attached only after the rotation has started,
        // so it fires for the scale-up alone.
        fab.animate().rotation(360).setStartDelay(2000).setDuration(800).start();
        fab.animate().scaleX(2).scaleY(2).setStartDelay(2000).setDuration(400).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.debug("1 fab - onAnimationEnd");

                // At 2400 ms the button shrinks back to normal size over 400 ms, finishing with
                // the rotation at 2800 ms. setListener(null) detaches this listener, so the
                // shrink's own end does not call this method again and loop.
                fab.animate().scaleX(1).scaleY(1).setStartDelay(0).setDuration(400).setListener(null).start();
                final String thumbnail = getVideoThumbnailUrl();
                // No thumbnail is available when the video list is unloaded or empty. In that case
                // videoImage keeps whatever the layout gives it.
                if (thumbnail != null) {
                    Picasso.with(getApplicationContext()).load(thumbnail).into(videoImage);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();


        Animation handAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tut_hand);
        handImage.startAnimation(handAnimation);

        Animation fakeWindowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fake_window_hand);
        fakeWindow.startAnimation(fakeWindowAnimation);

        // backImage gets no listener here. Its out animation is started later from backImage2's
        // end callback below, which replaces this animation on the view.
        backImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_back));


        Animation btnAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_back2);
        btnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug("2 btnAnimation - onAnimationEnd");

                // Flag(false) and Flag(true) go to the default EventBus for any subscriber. Which
                // arrives first depends on the btn_back2 and tut_hand2_part1 resource timings, not
                // on this code.
                EventBus.getDefault().post(new Flag(false));
                backImage.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_back_out));
                backImage2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.btn_back_out));

                // The home button appears at the moment both back buttons start their out
                // animation.
                homeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backImage2.startAnimation(btnAnim);

        Animation hand2Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tut_hand2_part1);
        hand2Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug("3 hand2Animation - onAnimationEnd");

                EventBus.getDefault().post(new Flag(true));

                // Part two starts only after part one ends and the Flag(true) event has been posted.
                Animation hand2Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tut_hand2_part2);
                hand2Image.startAnimation(hand2Animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hand2Image.startAnimation(hand2Anim);

        Animation hand3Anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tut_hand3_part1);
        hand3Anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.debug("4 hand3Animation - onAnimationEnd");
                // Ends the walkthrough by removing the floating button from layout and restoring
                // the tinted background over the transparent one set when the card animation
                // ended. Only after this do the two choice buttons become clickable targets on
                // screen.
                fab.setVisibility(View.GONE);

                final int backgroundColor = getResources().getColor(R.color.tut_bg);
                mainLayout.setBackgroundColor(backgroundColor);

                btnRepeat.setVisibility(View.VISIBLE);
                btnGreat.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hand3Image.startAnimation(hand3Anim);
    }


    /**
     * Reads only the shared static VideoListAdapter.videos list, so it needs no activity state. It
     * returns null when the list is null or empty or its first entry has no id. Otherwise the
     * first video's id is placed between the fixed prefix and the image suffix.
     */
    private static String getVideoThumbnailUrl() {
        if (VideoListAdapter.videos != null && VideoListAdapter.videos.size() > 0
                && VideoListAdapter.videos.get(0).getId() != null) {
            return "http://img.youtube.com/vi/" + VideoListAdapter.videos.get(0).getId().getVideoId() + "/3.jpg";
        } else {
            return null;
        }
    }
}
