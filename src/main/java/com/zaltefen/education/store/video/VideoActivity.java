/*
 * Plays a course video whose URL is fetched in two network steps. onCreate reads the intent
 * extras, and fetchSecret builds a request URL from the course id, video id, account token and
 * device uuid, then runs FetchSecretTask. Its onSecretUrl callback GETs the secret URL and parses
 * the JSON into a VideoResponse with Gson. A positive success flag runs FetchVdoTask, whose
 * onVideoResponse plays the returned URL. Denied or failed requests show a toast and finish the
 * activity.
 */
package com.zaltefen.education.store.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.zaltefen.connection.FetchSecretTask;
import com.zaltefen.connection.FetchVdoTask;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.VideoResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class VideoActivity extends BaseActivity implements FetchSecretTask.SSLHandCheckMainInterface, FetchVdoTask.SSLHandCheckVideoInterface {

    String videoLink;
    String title;
    String courseId;
    String vdoId;

    FrameLayout frameLayout;
    VideoView videoView;

    MediaController mediaController;

    /**
     * Needs setContentView to have run, or the lookups return null.
     */
    private void findViews() {
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        videoView = (VideoView) findViewById(R.id.videoView);
    }

    /**
     * A null link or any exception during setup shows an error toast but leaves the activity open.
     */
    private void playVideo(String link) {
        try {
            if (link != null) {
                mediaController = new MediaController(this);
                mediaController.setAnchorView(frameLayout);
                videoView.setMediaController(mediaController);

                // The listener is set before setVideoPath so it is in place when preparation
                // finishes, and playback then starts automatically.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });

                videoView.setVideoPath(link);
            } else {
                toast(getString(R.string.course_vdo_error));
            }
        } catch (Exception e) {
            toast(getString(R.string.course_vdo_error));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        videoLink = intent.getStringExtra("EXTRA_LINK");
        title = intent.getStringExtra("EXTRA_TITLE");
        courseId = intent.getStringExtra("EXTRA_COURSE_ID");
        vdoId = intent.getStringExtra("EXTRA_VDO_ID");
    }

    /**
     * Turns on the loading state, which onFailure, onVideoResponse and the HTTP failure handler
     * clear.
     */
    private void fetchSecret() {
        // set loading
        setLoading(true);

        // read url video
        String url = Url.courseVdo(courseId, vdoId, Account.getToken(), getUuid());

        // get secret url
        new FetchSecretTask(this, url).execute();
    }

    @Override
    public void onFailure() {
        toast(getString(R.string.permission_denied));
        setLoading(false);
        finish();
    }

    @Override
    public void onVideoResponse(VideoResponse response) {
        // A null response only clears loading, with no toast and no finish.
        if (response != null) {
            playVideo(response.getUrl());
        }
        setLoading(false);
    }

    @Override
    public void onSecretUrl(String secretUrl) {
        getClient().get(this, secretUrl, new BaseJsonHttpResponseHandler<VideoResponse>() {

            @Override
            protected VideoResponse parseResponse(String rawJsonData, boolean isFailure) {
                return parseVideoResponse(rawJsonData, isFailure);
            }

            protected VideoResponse parseVideoResponse(String rawJsonData, boolean isFailure) {
                Gson gson = new Gson();
                return gson.fromJson(rawJsonData, VideoResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VideoResponse response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, final VideoResponse response) {
                // A true success flag hands the whole response to FetchVdoTask, whose result comes
                // back through onVideoResponse. A false flag toasts permission denied and
                // finishes.
                if (response.isSuccess()) {
                    new FetchVdoTask(VideoActivity.this, response).execute();
                } else {
                    toast(getString(R.string.permission_denied));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, VideoResponse errorResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, VideoResponse errorResponse) {
                // The raw response body itself becomes the toast text before the activity closes.
                setLoading(false);
                toast(rawJsonResponse);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // ButterKnife binding runs here, while findViews below looks up the two views by hand.
        ButterKnife.inject(this);

        findViews();

        // read extra from intent
        readIntentExtras();

        // into playVideo
        fetchSecret();

        sendPage("course/detail/video");
    }
}
