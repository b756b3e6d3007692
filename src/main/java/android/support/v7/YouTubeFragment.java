/*
 * Wraps one shared YouTube player fragment whose player, fullscreen flag and requested video id
 * are static, so every caller sees the same state. The player is created on resume when none
 * exists, stored once initialization succeeds and then told to load videoId. Stopping or releasing
 * the player sets it back to null, which makes the next resume initialize again. An
 * IllegalStateException from the player is handled the same way, by dropping the reference.
 */
package android.support.v7;

import android.content.pm.ActivityInfo;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.fenravio.vidplay.R;
import com.fenravio.vidplay.floating.NotVisibleActivity;

public class YouTubeFragment extends YouTubePlayerSupportFragment {

	/**
	 * Read when initialization succeeds; there a null value is replaced by a fixed default id.
	 */
	public static String videoId;
	/**
	 * Only logged by the pause and stop callbacks here.
	 */
	public static int currentTime;

	private static YouTubePlayer player;
	private static YouTubeFragment instance;
	private static boolean fullscreen;
	
	/**
	 * Creates the fragment on the first call and returns that same object afterwards, so all hosts
	 * share it.
	 */
	public static YouTubeFragment getInstance() {
		if (instance == null) {
			instance = new YouTubeFragment();
		}
		
		return instance;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Skipping when a player exists avoids a second initialization; onStop nulls the player,
		// so a stop followed by a resume initializes again.
		if (player == null) {
			initPlayer();
		}
	}
	
	private void initPlayer() {

		Log.d("ZAQ-VideoFragment", "init()");

        // The key comes from resources, and the listener receives the player later. Until success,
        // player stays null, so playVideo does nothing and getCurTime returns 0.
        initialize(getResources().getString(R.string.developer_android_key), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
            	Logger.log("onInitializationSuccess");

            	player = youTubePlayer;
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                player.a(3);

                player.setPlayerStateChangeListener(stateListener);
                player.setPlaybackEventListener(playbackListener);
                player.setOnFullscreenListener(fullscreenListener);
                player.setPlaylistEventListener(playlistListener);

                // Start buffering or playing video
                if (videoId == null) {
                	// Falls back to a fixed default id, which then stays in the static field.
                	videoId = "AoizSL-TEJQ";
                }

                // Playback starts only while NotVisibleActivity.instance is null; otherwise the
                // player is only prepared.
                if (NotVisibleActivity.instance == null) {
                    playVideo(videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult reason) {
            	Logger.log("onInitializationFailure");
            	// A recoverable failure shows the library's error dialog with request code 1;
            	// other failures are only logged. Either way player stays null, so the next resume
            	// tries again.
            	if (reason.isUserRecoverableError()) {
 		             reason.getErrorDialog(getActivity(), 1).show();
 		        } else {
 		            Logger.log(reason.toString());
 		        }
            }
        });
    }

	/**
	 * Only accept playing of a video with an id longer than 5 characters
	 */
	private void playVideo(String id) {
		Log.d("ZAQ-VideoFragment", "playVideo()");
    	if (player != null && id != null && id.length() > 5) {
            try {
                player.loadVideo(id);
            } catch (IllegalStateException ex) {
                player = null;
                initPlayer();
            }
        }
    }

	/**
	 * Returns the position in milliseconds, or 0 when there is no player; a player that throws is
	 * also dropped and reported as 0.
	 */
	public static int getCurTime() {
		Log.d("ZAQ-VideoFragment", "getCurTime()");
    	if (player != null) {
            try {
                return player.getCurrentTimeMillis();
            } catch (IllegalStateException ex) {
                player = null;
                return 0;
            }
        } else {
            return 0;
        }
    }
    
	/**
	 * Pauses before releasing. If the player throws IllegalStateException, the reference is still
	 * dropped so a later resume builds a new one.
	 */
	public static void releasePlayer() {
		Log.d("ZAQ-VideoFragment", "releasePlayer()");
        if (player != null) {
            try {
                player.pause();
                player.release();
                player = null;
            } catch (IllegalStateException ex) {
                player = null;
            }
        }
    }

	@Override
	public void onStop() {
		Log.d("ZAQ-VideoFragment", "onStop()");
		super.onStop();
		
		// Releasing on every stop frees the player while the fragment is off screen; onResume
		// rebuilds it.
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// After fullscreen, orientation is first requested as portrait and then handed back to the
		// sensor.
		if (fullscreen) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}
	
	/**
	 * The playlist, state and playback listeners only log events.
	 */
	private YouTubePlayer.PlaylistEventListener playlistListener = new YouTubePlayer.PlaylistEventListener() {
		
		@Override
		public void onNext() {
			Logger.log("PlaylistEventListener - onNext()");
		}

		@Override
		public void onPrevious() {
			Logger.log("PlaylistEventListener - onPrevious()");
		}

		@Override
		public void onPlaylistEnded() {
			Logger.log("PlaylistEventListener - onPlaylistEnded()");
		}
	};
	
	private YouTubePlayer.PlayerStateChangeListener stateListener = new YouTubePlayer.PlayerStateChangeListener() {

		@Override
		public void onLoading() {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onLoading()");
		}

		@Override
		public void onLoaded(String key) {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onLoaded() - " + key);
		}

		@Override
		public void onAdStarted() {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onAdStarted()");
		}

		@Override
		public void onVideoStarted() {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onVideoStarted()");
		}

		@Override
		public void onVideoEnded() {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onVideoEnded()");
		}

		@Override
		public void onError(YouTubePlayer.ErrorReason reason) {
			Log.d("ZAQ-VideoFragment", "PlayerStateChangeListener - onError ::: " + reason.toString());
		}
	};
	
	private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {

		@Override
		public void onPlaying() {
			Log.d("ZAQ-VideoFragment", "PlaybackEventListener - onPlaying");
		}

		@Override
		public void onPaused() {
			Log.d("ZAQ-VideoFragment", "PlaybackEventListener - onPaused::::Time::::::::::::: " + currentTime);
		}

		@Override
		public void onStopped() {
			Log.d("ZAQ-VideoFragment", "PlaybackEventListener - onStopped::::Time::::::::::::: " + currentTime);
		}

		@Override
		public void onBuffering(boolean isBuffering) {
			Log.d("ZAQ-VideoFragment", "PlaybackEventListener - onBuffering");
		}

		@Override
		public void onSeekTo(int time) {
			Log.d("ZAQ-VideoFragment", "PlaybackEventListener - onSeekTo");
		}
	};
	
	/**
	 * Records the fullscreen state that onPause checks.
	 */
	private YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener() {

		@Override
		public void onFullscreen(boolean isFullscreen) {
			Logger.log("onFullscreen: " + isFullscreen);
			YouTubeFragment.fullscreen = isFullscreen;
		}
	};
	
}
