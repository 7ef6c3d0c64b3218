/*
 * LinearLayout holding an ImageButton and a SeekBar built in code, driving one MediaPlayer at a
 * time. setup creates the player and prepares it asynchronously. onPrepared then sets the bar's
 * maximum to the duration and enables the button. The bar counts milliseconds, so
 * getCurrentPosition and seekTo map straight onto its progress. Nothing here frees the player on
 * detach, so owners call release when done.
 */
package com.zaltefen.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A small audio player: a play/pause button and a seek bar over a MediaPlayer that streams the url
 * given to setup. The button works once the audio is prepared; the bar follows playback and seeks
 * when dragged.
 */
public class AudioView extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private ImageButton playButton;
    private SeekBar seekBar;
    private MediaPlayer player;
    private boolean prepared;

    /**
     * Polls every 500 ms while playing. It stops rescheduling itself once playback pauses or
     * completes or the player is released, which is why onClick posts it again on each start.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                postDelayed(this, 500);
            }
        }
    };

    public AudioView(Context context) {
        super(context);
        init();
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. The button starts disabled, so a tap cannot reach onClick
     * while player is still null.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageButton(getContext());
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        playButton.setEnabled(false);
        seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the seek bar take all the space the button leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Starts preparing the audio at url, dropping any player set up before.
     */
    public void setup(String url) {
        // A second setup call therefore frees the old player and resets prepared to false before
        // the new player exists.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, and onPrepared runs later. Until then the button stays
            // disabled.
            player.prepareAsync();
        } catch (Exception e) {
            // On an error the new player never becomes prepared. The button stays disabled, and
            // stop and seek-bar drags do nothing.
            Log.e("AudioView", "cannot play " + url, e);
        }
    }

    /**
     * Pauses playback and goes back to the start.
     */
    public void stop() {
        // The prepared check makes stop a no-op until onPrepared has run.
        if (player != null && prepared) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.seekTo(0);
            seekBar.setProgress(0);
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Frees the player. setup must run again before the view can play.
     */
    public void release() {
        // Cancels any pending progress tick before the player goes away.
        removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Disabling the button keeps onClick, which does not check player for null, from running
        // after the player is gone.
        playButton.setEnabled(false);
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // The bar's range becomes 0 to the duration in ms; a 95-second clip, for example, gives a
        // max of 95000.
        seekBar.setMax(mp.getDuration());
        seekBar.setProgress(0);
        playButton.setEnabled(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The progress runnable stops by itself here, because isPlaying is false after completion.
        playButton.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        // This relies on the button being enabled only between onPrepared and release, when player
        // is non-null and prepared.
        if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            player.start();
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            post(progressUpdater);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls made by the progress updater. Without it,
        // each 500 ms tick would seek the player to where it already is.
        if (fromUser && player != null && prepared) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
