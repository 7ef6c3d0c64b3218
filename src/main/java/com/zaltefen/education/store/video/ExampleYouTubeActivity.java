/*
 * Shows a YouTubePlayerView that, once initialized with the API key from resources, cues one fixed
 * video; launch opens it from any Context. onCreate inflates the layout and calls initialize with
 * this activity as the listener. The outcome arrives asynchronously at onInitializationSuccess or
 * onInitializationFailure.
 */
package com.zaltefen.education.store.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zaltefen.education.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class ExampleYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    private YouTubePlayerView playerView;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ExampleYouTubeActivity.class));
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // The failure reason is only shown in a long toast; no player is kept.
        Toast.makeText(getApplicationContext(), "Oops, Something was wrong ! " + errorReason.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // cueVideo loads the video's thumbnail without starting playback, so the user must press
        // play.
        player.cueVideo("k2mjadTm4A8");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example_youtube);

        playerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        playerView.initialize(getResources().getString(R.string.youtube_api_key), this);
    }
}
