/*
 * Hosts a CustomVideoView with a MediaController and reports preparation and completion to its
 * host activity through the nested listener interface. onAttach casts the activity to that
 * listener. onCreateView inflates the layout and wires the controller, and playVideo then sets the
 * URI and installs the prepared and completion handlers. The playback position lives in
 * currentPosition: onPause records it, onSaveInstanceState writes it to the bundle, and
 * onActivityCreated reads it back. onResume then either starts from the beginning or seeks to it.
 * playVideo needs onCreateView to have run first, since it uses videoView.
 */
package com.zaltefen.education.store.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.zaltefen.education.R;
import com.zaltefen.view.CustomVideoView;

public class CustomVideoViewFragment extends Fragment  {

    /**
     * Assigned only in onCreateView, so playVideo, onResume and onPause rely on the view having
     * been created.
     */
    CustomVideoView videoView;
    MediaController mediaController;
    /**
     * Milliseconds from VideoView.getCurrentPosition. Zero means play from the start; any other
     * value makes onPrepared pause and onResume seek instead of start.
     */
    int currentPosition = 0;
    videoViewListener listener;

    private boolean autoPlay = true;

    public CustomVideoView getVideoView() {
        return videoView;
    }

    public void playVideo(String videoUrl) {
        if (!videoView.isPlaying()) {
            videoView.start();
        }
        Uri uriVideoPath = Uri.parse(videoUrl);
        videoView.setVideoURI(uriVideoPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The host is notified before playback is decided. With currentPosition 0 the
                // video starts; with 12000 it is paused so the user resumes through the
                // controller.
                listener.onVideoPrepared();
                if (currentPosition == 0) {
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onVideoCompleted();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                // After completion the controller stays visible so the user can replay or seek.
                if (!mediaController.isShowing()) {
                    mediaController.show();
                }
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the key written in onSaveInstanceState. That method skips position 0, so a
            // missing key makes getInt return 0 and playback starts from the beginning.
            currentPosition = savedInstanceState.getInt("EXTRA_CURRENT_POSITION");
            if (videoView != null && savedInstanceState == null) {
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement videoViewListener. Otherwise the cast fails and is
            // rethrown with a message naming the activity.
            listener = (videoViewListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement videoViewListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_video_view, container, false);
        videoView = (CustomVideoView) view.findViewById(R.id.videoplayerview);
        // A new controller is made on every view creation and anchored to the fresh video view.
        mediaController = new MediaController(getActivity());
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        return view;
    }

    @Override
    public void onDestroy() {
        // Stops playback and frees the media player before the fragment goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured here so that onResume can seek back to the same spot.
        currentPosition = videoView.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, position 0 calls start, while 45000 calls seekTo(45000) without calling
        // start.
        if (currentPosition == 0) {
            videoView.start();
        } else {
            videoView.seekTo(currentPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoView != null) {
            // A zero position is not stored, and the video is paused only after its state has been
            // written.
            if (videoView.getCurrentPosition() != 0){
                outState.putInt("EXTRA_CURRENT_POSITION", videoView.getCurrentPosition());
                outState.putBoolean("EXTRA_IS_PLAYING", videoView.isPlaying());
                videoView.pause();
            }
        }
    }

    /**
     * Contract the host activity must fulfil; onAttach enforces it.
     */
    public interface videoViewListener {
        public void onVideoPrepared();
        public void onVideoCompleted();
    }
}
