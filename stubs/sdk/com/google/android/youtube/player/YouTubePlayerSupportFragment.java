/* Stand-in for the YouTube Android Player API class com.google.android.youtube.player.YouTubePlayerSupportFragment:
   a support Fragment whose view is the stand-in YouTubePlayerView; the player is initialized once the view exists. */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayerView playerView;
    private String developerKey;
    private YouTubePlayer.OnInitializedListener onInitializedListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        this.onInitializedListener = listener;
        initPlayer();
    }

    private void initPlayer() {
        if (playerView != null && onInitializedListener != null) {
            playerView.initialize(this, developerKey, onInitializedListener);
            onInitializedListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new YouTubePlayerView(getActivity());
        initPlayer();
        return playerView;
    }

    /**
     * Drops the view without releasing its player, while the SDK releases the player when the
     * fragment goes.
     */
    @Override
    public void onDestroyView() {
        playerView = null;
        super.onDestroyView();
    }
}
