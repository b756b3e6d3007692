package android.support.v7;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenravio.vidplay.R;
import com.fenravio.vidplay.floating.FloatingWindowLauncher;
import com.fenravio.vidplay.model.video.Item;

/**
 * Player screen hosting the shared YouTubeFragment, with favorite, floating-window and share
 * actions. Its item and layout fields are static, so all instances share them.
 */
public class PlayerFragment2 extends Fragment {

    private static LinearLayout youtubeLayout;

    public static Item currentItem;

    private SearchFragmentListener hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        
        setHasOptionsMenu(true);

        // getInstance returns one shared fragment, so every player screen re-hosts the same object
        // through replace; onDestroyView lets it go again.
        YouTubeFragment youTubeFragment = YouTubeFragment.getInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_fragment, youTubeFragment).commit();
        
        youtubeLayout = (LinearLayout) view.findViewById(R.id.layout_youtube_frag);
        // Padding is in raw pixels: 200 on each side in landscape, 50 in portrait.
        boolean isLandscape = getResources().getBoolean(R.bool.landscape);
        if (isLandscape) {
        	youtubeLayout.setPadding(200, 0, 200, 0);
        } else {  // Portrait
        	youtubeLayout.setPadding(50, 0, 50, 0);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.fragment_player, menu);
	}
    
    @Override
   	public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
			case R.id.action_fav:
				addToFavorites();
				return true;
			case R.id.action_float:
                // The item is handed to the floating window, then cleared here before the host
                // navigates away.
                FloatingWindowLauncher.playItem(currentItem, getActivity(), 3);
                currentItem = null;
                hostActivity.onNavigate(0, false, true);
				return true;
			case R.id.action_share:
                // Like favorites, nothing is shared without a current item.
                if (currentItem != null)
                    ((VideoListAdapter.OnVideoActionListener)getActivity()).onShareClicked(currentItem);
				return true;
   		}
    	return super.onOptionsItemSelected(item);
    }
    
    private void addToFavorites() {
    	// Nothing happens without a current item. Otherwise the snackbar shows and the item is
    	// stored under "favorites".
    	if (currentItem != null) {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.add_to_fav), Snackbar.LENGTH_SHORT).show();
            PlaylistStore.addItem(currentItem, "favorites");
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared player leaves this screen with its view, so the next screen shown can host it.
        getChildFragmentManager().beginTransaction().remove(YouTubeFragment.getInstance()).commitNowAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The static fields are cleared so they do not keep the item and layout after this
        // fragment is gone.
        currentItem = null;
        youtubeLayout = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement SearchFragmentListener.
        hostActivity = (SearchFragmentListener) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.logInfo(newConfig.toString());
    }
    
}
