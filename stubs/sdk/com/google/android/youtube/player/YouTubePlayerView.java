/* Stand-in for the YouTube Android Player API view com.google.android.youtube.player.YouTubePlayerView: a plain empty
   view group; initialize hands the listener a player that records videos and plays nothing. */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private PlainYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Accepts any context, while the SDK throws unless the context is a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, developerKey, listener);
    }

    void initialize(YouTubePlayer.Provider provider, String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.length() == 0) {
            listener.onInitializationFailure(provider, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        if (player != null) {
            player.release();
        }
        player = new PlainYouTubePlayer();
        // wasRestored is always false, because no player state is saved in this stub.
        listener.onInitializationSuccess(provider, player, false);
    }
}
