/* Part of the stand-in for the YouTube Android Player API (com.google.android.youtube.player): the player the views
   hand out. It records the cued/loaded video and reports loading it; it plays nothing (no YouTube service here). */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class PlainYouTubePlayer implements YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;
    private boolean released;
    private boolean showFullscreenButton = true;
    private int fullscreenControlFlags;
    private OnFullscreenListener fullscreenListener;
    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;

    String getVideoId() {
        return videoId;
    }

    @Override
    public void release() {
        released = true;
    }

    @Override
    public void cueVideo(String videoId) {
        load(videoId);
    }

    /**
     * Only reports loading, while the SDK also starts playback, so no onVideoStarted or playback
     * event ever follows.
     */
    @Override
    public void loadVideo(String videoId) {
        load(videoId);
    }

    private void load(final String videoId) {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
        this.videoId = videoId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerStateChangeListener != null && !released) {
                    playerStateChangeListener.onLoading();
                    playerStateChangeListener.onLoaded(videoId);
                }
            }
        });
    }

    /**
     * Does nothing, so no playback listener is ever called.
     */
    @Override
    public void play() {
    }

    /**
     * Always 0, since nothing plays.
     */
    @Override
    public int getCurrentTimeMillis() {
        return 0;
    }

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    @Override
    public void addFullscreenControlFlag(int controlFlag) {
        fullscreenControlFlags |= controlFlag;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }
}
