/*
 * Passes start, pause and seekTo straight to VideoView, then notifies at most one listener. A
 * MediaController drives the view through these same public methods, which is how its buttons and
 * seek bar reach the listener too.
 */
package com.zaltefen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that reports play, pause and seek, whether they come from the app or from its
 * MediaController, to a PlayPauseListener.
 */
public class CustomVideoView extends VideoView {

    /**
     * Only one listener is held: setting another replaces it, and null stops notifications.
     */
    private PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // The listener is told after the superclass call, so it sees the state that call left.
        super.start();
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (listener != null) {
            // msec is passed on unchanged, as given to seekTo.
            listener.onSeek(msec);
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();

        void onSeek(int msec);
    }
}
