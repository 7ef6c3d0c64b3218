/*
 * A YouTube support fragment that starts its own initialization in onCreate. On success it routes
 * playback, state-change and fullscreen events to the hosting CoursePlaylistActivity. loadVideo
 * records the requested id: a ready player loads and plays it at once, otherwise the id is cued
 * when initialization succeeds. player stays null before initialization and after a failure, and
 * onDestroy releases it only when set.
 */
package com.zaltefen.education.store.video;

import android.content.res.Configuration;
import android.os.Bundle;

import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CoursePlaylistActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class PlayerYoutubeFragment extends YouTubePlayerSupportFragment implements
        YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    /**
     * Null until initialization succeeds, so loadVideo and onDestroy check it before use.
     */
    private YouTubePlayer player;
    private String videoId;
    /**
     * Holds the last fullscreen state delivered to onFullscreen.
     */
    boolean fullscreen;

    public YouTubePlayer getPlayer() {
        return player;
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        player = null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player = youTubePlayer;
        player.setShowFullscreenButton(false);
        // These casts require the host to be CoursePlaylistActivity, or a ClassCastException is
        // thrown.
        player.setPlaybackEventListener((CoursePlaylistActivity) getActivity());
        player.setPlayerStateChangeListener((CoursePlaylistActivity) getActivity());
        // With the custom-layout flag, the host rather than the player arranges views in
        // fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        player.setOnFullscreenListener((CoursePlaylistActivity) getActivity());
        // A restored player brings back its own video, so cueing again is skipped.
        if (!wasRestored && videoId != null) {
            player.cueVideo(videoId);
        }
    }

    public void loadVideo(String id) {
        // Null and repeated ids are ignored; calling loadVideo("a") twice loads the video once.
        if (id != null && !id.equals(videoId)) {
            videoId = id;
            if (player != null) {
                player.loadVideo(id);
                player.play();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization is asynchronous, and its result arrives at the two callbacks above.
        initialize(getResources().getString(R.string.youtube_api_key), this);
    }

    @Override
    public void onDestroy() {
        if (player != null){
            // Releases the player's resources.
            player.release();
        }
        super.onDestroy();
    }
}
