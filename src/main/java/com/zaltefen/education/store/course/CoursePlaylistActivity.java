/*
 * Plays the videos of one course and reports viewing progress to a server. It starts from a course
 * and a current material, both passed as JSON. For each material it fetches the video address and
 * hands it to either a local video-view fragment or a YouTube fragment, chosen by the video type.
 * Callbacks from both players, plus the screen pausing and closing, all lead into sendProgress,
 * which sends START, PAUSE, RESUME, SEEK, FINISH or once-a-minute PING stamps and drops repeats
 * using lastAction, startSent and seekSent. When a video ends, the playlist is reloaded and a bus
 * event moves on to the next indexed material.
 */
package com.zaltefen.education.store.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltefen.adapter.CoursePlaylistAdapter;
import com.zaltefen.adapter.CoursePlaylistAdapter.CoursePlaylistListener;
import com.zaltefen.adapter.CoursePlaylistAdapter.ViewHolder;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.video.CustomVideoViewFragment;
import com.zaltefen.education.store.video.CustomVideoViewFragment.videoViewListener;
import com.zaltefen.education.store.video.PlayerYoutubeFragment;
import com.zaltefen.global.Url;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Course;
import com.zaltefen.model.Material;
import com.zaltefen.model.Outline;
import com.zaltefen.response.PlaylistResponse;
import com.zaltefen.response.PlaylistUpdateResponse;
import com.zaltefen.response.ProgressStampResponse;
import com.zaltefen.view.CustomVideoView;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the outline list, the adapter's material clicks, the local player, and
 * the YouTube player's fullscreen, playback and state events, so every player event arrives at
 * this one screen.
 */
public class CoursePlaylistActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        CoursePlaylistListener, videoViewListener,
        OnFullscreenListener, PlaybackEventListener,
        PlayerStateChangeListener {

    /**
     * Both extras carry Gson JSON strings, not parcelables, and readIntentExtras parses them back
     * into Course and Material.
     */
    private static final String EXTRA_COURSE = "EXTRA_COURSE";
    private static final String EXTRA_VDOOBJ = "EXTRA_VDOOBJ"; //Current material
    private static final int VIDEO_VIEW = 0;
    private static final int YOUTUBE = 2;
    /**
     * Set by any successful progress stamp or playlist reload, and read in onDestroy to return
     * RESULT_OK.
     */
    boolean hasUpdated;
    CoursePlaylistAdapter adapter;
    ArrayList<Outline> outlines;
    /**
     * Maps a material's video index to the material, for type-0 materials only. onNextVdoEvent
     * uses it to find the following video.
     */
    HashMap<Integer, Material> materialsByIndex;
    ExpandableListView outlineList;
    private String courseId;
    /**
     * Held as a string so it can be compared with String.valueOf(material.getId()) when a row is
     * tapped.
     */
    String materialId;
    private int videoIndex;
    private String courseName;
    private String materialName;
    String videoUrl;
    private Material currentMaterial;
    private Course course;
    private FrameLayout videoFrame;
    PlayerYoutubeFragment youtubeFragment;
    CustomVideoViewFragment videoViewFragment;
    private TextView descText;
    private TextView titleText;
    private ImageView fullscreenButton;
    private View headerView;
    private ProgressBar progressBar;
    private Timer pingTimer;
    Handler handler;
    private TimerTask pingTask;
    /**
     * Set once from the launch material and not changed by applyMaterial, so every later loadVideo
     * compares the server's type against this first value.
     */
    int videoType = 1;
    /**
     * Starts at 1, the START code, so a PAUSE that comes before any other stamp has been sent is
     * dropped by the repeat filter.
     */
    private int lastAction = 1;
    /**
     * Set by a local-player pause or a screen pause. After that, onPlay sends RESUME;
     * onVideoCompleted clears it.
     */
    boolean paused = false;
    /**
     * YouTube counterpart of paused: set in onPaused, cleared in onVideoEnded.
     */
    private boolean wasPaused = false;
    /**
     * Makes sure START goes out once per loaded video. loadVideo resets it when a new address
     * arrives, and sendProgress sets it.
     */
    boolean startSent = false;
    /**
     * Blocks further SEEK stamps until the server answers, since both the success and failure
     * handlers clear it. A drag that fires many seek events therefore sends one request.
     */
    boolean seekSent = false;

    /**
     * Request code 10000 lets the caller recognise this screen's result, which is RESULT_OK once
     * progress or the playlist has been updated.
     */
    public static void start(Activity from, String courseJson, String vdoJson) {
        Intent intent = new Intent(from, CoursePlaylistActivity.class);
        intent.putExtra(EXTRA_COURSE, courseJson);
        intent.putExtra(EXTRA_VDOOBJ, vdoJson);
        from.startActivityForResult(intent, 10000);
    }

    private void showFragment(Fragment fragment) {
        // State loss allowed: a video answered while the screen is stopped shows on its return.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /**
     * Sends one progress stamp as a GET, unless the user is logged out (null token) or the stamp
     * repeats the last state. After a PAUSE, further PAUSE, SEEK, FINISH and PING stamps are
     * dropped until a START or RESUME. After a START, a PAUSE is dropped. For example, lastAction
     * 2 followed by a ping (6) returns without sending anything.
     */
    private void sendProgress(String mId, String currentTime, int action) {
        String token = Account.getToken();
        if (token != null) {
            // prevent from duplicate POST for same state
            if (lastAction == ACTION.PAUSE.getCode()) {

                switch (action) {
                    case 2://pause
                    case 4://seek
                    case 5://finish
                    case 6:// ping
                        return;
                }

            } else if (lastAction == ACTION.START.getCode()) {

                switch (action) {
                    case 2://pause

                        return;
                }

            }

            // startSent is set before the request is made, so a second prepare or start event
            // while the first START is still in flight does not send it again.
            if (action == ACTION.START.getCode()) {
                startSent = true;
            }

            Log.d("sendTimerCounter", String.valueOf(action));
            // A zero position is raised to one second before it is sent, so "00:00:00" goes out as
            // "00:00:01".
            if (currentTime.equals("00:00:00")) {
                currentTime = "00:00:01";
            }

            // Clears the loading state that playVideo turned on, so the spinner lasts until the
            // first stamp for the new video is sent.
            setLoading(false);

            String url = Url.videoTimeCounter(mId, token, currentTime, action);
            // lastAction is recorded when the request is sent, not when it succeeds, so a failed
            // stamp still counts for the repeat filter.
            lastAction = action;
            Log.d("SEND", Integer.toString(action));
            BaseJsonHttpResponseHandler<ProgressStampResponse> handler = new BaseJsonHttpResponseHandler<ProgressStampResponse>() {
                @Override
                protected ProgressStampResponse parseResponse(String rawJsonData, boolean isFailure) {
                    return new Gson().fromJson(rawJsonData, ProgressStampResponse.class);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ProgressStampResponse response) {
                    if (response.isSuccess()) {
                        hasUpdated = true;
                        seekSent = false;
                        // A successful reply that reports the session as inactive ends viewing
                        // through a dialog that cannot be cancelled.
                        if (!response.isActive()) {
                            showSessionExpired();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ProgressStampResponse response) {
                    seekSent = false;
                }
            };
            getClient().get(this, url, handler);
        }
    }

    /**
     * Switches the current index, name and id to the chosen material. The video type is left
     * unchanged.
     */
    private void applyMaterial(Material material) {

        videoIndex = material.getIndexVdo();
        materialName = material.getName();
        materialId = String.valueOf(material.getId());

    }

    /**
     * Asks the server for the address of one material's video. On success it stops pinging, allows
     * a new START and, if the returned type matches videoType, shows the title and plays the
     * video. A mismatched type only refreshes the list and shows a toast. On failure the raw
     * response body is shown as a toast.
     */
    private void loadVideo(String mId) {
        progressBar.setVisibility(View.GONE);

        final String videoApi = Url.courseVdo(courseId, mId, Account.getToken());
        BaseJsonHttpResponseHandler<PlaylistResponse> responseHandler;
        responseHandler = new BaseJsonHttpResponseHandler<PlaylistResponse>() {

            @Override
            protected PlaylistResponse parseResponse(String rawJsonData, boolean isFailure) {
                return new Gson().fromJson(rawJsonData, PlaylistResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, PlaylistResponse response) {
                if (response.isSuccess()) {
                    stopPingTimer();
                    startSent = false;
                    // Example: the course was opened on a YouTube material (type 2), and then a
                    // row of type 1 is tapped. The types differ, so the video is not played.
                    if (videoType == response.getTypeVideo()) {
                        showTitle();
                        videoUrl = response.geturl();
                        playVideo();
                        setResult(Activity.RESULT_OK);
                    } else {
                        updateAdapter();
                        toast("Cannot play this video type.");
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, String rawJsonData, PlaylistResponse response) {
                toast(rawJsonData);
            }

        };

        getClient().get(this, videoApi, responseHandler);

    }

    /**
     * GET data from intent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both extras must be present and valid JSON, because the course and material fields are
        // used straight after parsing.
        course = new Gson().fromJson(intent.getStringExtra(EXTRA_COURSE), Course.class);
        currentMaterial = new Gson().fromJson(intent.getStringExtra(EXTRA_VDOOBJ), Material.class);

        courseId = course.getId();
        courseName = course.getName();
        outlines = course.getOutlines();

        materialId = String.valueOf(currentMaterial.getId());
        videoIndex = currentMaterial.getIndexVdo();
        materialName = currentMaterial.getName();
        videoType = currentMaterial.getTypeVdo();

        // Must run after outlines is set, since the map is built from it.
        buildMaterialMap();
    }

    /**
     * Reloads the whole outline list after a video finishes, so watched state can be shown. The
     * list is cleared and refilled in place because the adapter was built on this same list
     * object, then the adapter is notified. Failures are ignored and the old list stays.
     */
    private void loadPlaylist() {
        final String videoApi = Url.courseVdoPlaylist(courseId, Account.getToken());

        getClient().get(this, videoApi, new BaseJsonHttpResponseHandler<PlaylistUpdateResponse>() {
            @Override
            protected PlaylistUpdateResponse parseResponse(String rawJsonData, boolean isFailure) {

                return new Gson().fromJson(rawJsonData, PlaylistUpdateResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonData, PlaylistUpdateResponse videoList) {
                // clear outlines first then add from response
                if (videoList.isSuccess()) {
                    outlines.clear();
                    for (int n = 0; n < videoList.getOutlineList().size(); n++) {
                        outlines.add(videoList.getOutlineList().get(n));
                    }
                    updateAdapter();
                    hasUpdated = true;
                    setResult(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, PlaylistUpdateResponse videoList) {

            }
        });
    }

    /**
     * The dialog is skipped once the screen is finishing, since showing one on a closing activity
     * would fail. Pressing OK closes the screen.
     */
    final void showSessionExpired() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.alert_session_expire);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Runs on the UI thread because it is also called from network callbacks. The first call
     * creates the adapter and expands every group; later calls only notify it of changes.
     */
    final void updateAdapter() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter == null) {
                        adapter = new CoursePlaylistAdapter(CoursePlaylistActivity.this, outlines);
                        outlineList.setAdapter(adapter);
                        int groupCount = adapter.getGroupCount();
                        for (int n = 0; n < groupCount; n++) {
                            outlineList.expandGroup(n);
                        }

                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("createExpanableList", e.getMessage().toString());
            }
        }

    }

    private void initViews() {
        // The description header is inflated without a parent, then added to the list in front of
        // the outline rows so it scrolls with them.
        headerView = getLayoutInflater().inflate(R.layout.view_playlist_desc, null);
        titleText = (TextView) headerView.findViewById(R.id.text_title);

        fullscreenButton = (ImageView) headerView.findViewById(R.id.fullscreen_btn);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only forces landscape. onConfigurationChanged then hides the action bar and goes
                // fullscreen, and onBackPressed turns the screen back to portrait.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        descText = (TextView) headerView.findViewById(R.id.text_desc);
        outlineList = (ExpandableListView) findViewById(R.id.expandable_outline);
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        descText.setTypeface(App.typefaceHelvethaica);
        titleText.setTypeface(App.typefaceHelvethaica);

        outlineList.addHeaderView(headerView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Both player fragments are created up front, and switchPlayerFragment shows whichever one
        // matches videoType.
        videoViewFragment = new CustomVideoViewFragment();
        youtubeFragment = new PlayerYoutubeFragment();

        switchPlayerFragment();

        outlineList.setOnChildClickListener(this);
    }

    /**
     * Type 2 maps to YouTube and every other type to the video view. onDestroy uses this to decide
     * which player to read the position from.
     */
    private int getPlayerMode() {
        int mode = VIDEO_VIEW;
        switch (videoType) {
            case 2:
                mode = YOUTUBE;
                break;
            default:
                mode = VIDEO_VIEW;
        }
        return mode;
    }

    /**
     * Does nothing until outlines exists. It also refreshes the list so a row for the current
     * material can be redrawn.
     */
    final void showTitle() {
        if (outlines != null) {
            updateAdapter();
            titleText.setText(materialName);
        }

    }

    /**
     * Replaces the container with the matching fragment every time it is called, and returns which
     * mode was chosen.
     */
    private int switchPlayerFragment() {
        int playerMode = VIDEO_VIEW;
        // video types 0 and 1 play in the video view, all others on YouTube
        if (videoType == 1 ||
                videoType == 0) {

            showFragment(videoViewFragment);
            playerMode = VIDEO_VIEW;

        } else {
            showFragment(youtubeFragment);
            playerMode = YOUTUBE;
        }

        return playerMode;
    }

    final void playVideo() {
        // A screen closed or turned before the answer came has lost its fragments: nothing plays.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }

        // Plays through the local player for types 0 and 1, otherwise through YouTube. Only the
        // local path shows loading and attaches play/pause/seek listeners; YouTube events come
        // back through this activity's listener methods.
        if (switchPlayerFragment() == VIDEO_VIEW) {
            videoViewFragment.playVideo(videoUrl);
            setLoading(true);
            bindPlayPauseListener();
        } else if (switchPlayerFragment() == YOUTUBE) {
            youtubeFragment.loadVideo(videoUrl);
        }

    }

    /**
     * Turns local player actions into stamps. Play sends RESUME and restarts pinging only after a
     * pause. Seek sends SEEK if no seek is already waiting for an answer. Pause sends PAUSE, stops
     * pinging and marks the screen as paused.
     */
    private void bindPlayPauseListener() {
        videoViewFragment.getVideoView().setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                //stamp: Resume
                if (paused) {
                    sendProgress(
                            materialId,
                            Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                                    .getCurrentPosition()),
                            ACTION.RESUME.getCode());// resume
                    startPingTimer();

                }
            }

            @Override
            public void onSeek(int pos) {
                //stamp: seek to [position]
                if (!seekSent) {
                    seekSent = true;
                    sendProgress(
                            materialId,
                            Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                                    .getCurrentPosition()),
                            ACTION.SEEK.getCode());// seek
                }

            }

            @Override
            public void onPause() {
                //stamp: Pause
                sendProgress(
                        materialId,
                        Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                                .getCurrentPosition()),
                        ACTION.PAUSE.getCode());// pause
                stopPingTimer();
                paused = true;
            }
        });

    }

    /**
     * Only materials of type 0 are added. If two materials share a video index, the later one
     * replaces the earlier, in outline order.
     */
    private void buildMaterialMap() {
        materialsByIndex = new LinkedHashMap<Integer, Material>();

        for (int i = 0; i < outlines.size(); i++) {
            for (int j = 0; j < outlines.get(i).getMaterials().size(); j++) {
                if (outlines.get(i).getMaterials().get(j).getType() == 0) {
                    materialsByIndex.put(outlines.get(i).getMaterials().get(j).getIndexVdo(), outlines.get(i).getMaterials().get(j));
                }
            }
        }

    }

    /**
     * Called when the local player is ready. It sends START once per loaded video, then starts the
     * one-minute ping.
     */
    @Override
    public void onVideoPrepared() {
        //play or resume or start or continue
        if (!startSent) {
            sendProgress(
                    materialId,
                    Util.convertMilliSecFormat(videoViewFragment.getVideoView().getCurrentPosition()),
                    ACTION.START.getCode()); //start
        }

        startPingTimer();
        Log.d("PING", "onPrepare");

    }

    /**
     * YouTube seeks are gated by seekSent in the same way as the local player's onSeek.
     */
    @Override
    public void onSeekTo(int i) {
        if (!seekSent) {
            seekSent = true;
            sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.SEEK.getCode());
        }

    }

    @Override
    public void onMaterialClick(Material material) {

        if (materialId.equals(String.valueOf(material.getId()))) {
            //do nothing
        } else {
            applyMaterial(material);
            loadVideo(materialId);
        }
        stopPingTimer();

    }

    public

    @Override
    void onError(YouTubePlayer.ErrorReason errorReason) {
        toast("Youtube" + errorReason.toString());

    }

    public

    @Override
    void onLoaded(String videoId) {

    }

    public

    @Override
    void onFullscreen(boolean isFullscreen) {

    }

    public

    @Override
    void onVideoCompleted() {
        paused = false;
        stopPingTimer();
        sendProgress(materialId, Util.convertMilliSecFormat(videoViewFragment.getVideoView().getDuration()), ACTION.FINISH.getCode());
        loadPlaylist();
        getBus().post("next");
    }

    public

    @Override
    void onBuffering(boolean isBuffering) {

    }

    /**
     * The first ping fires one minute after start and then every minute. The Timer runs on its own
     * thread, so each ping is posted to the Handler and the player is read on that Handler's
     * thread. The stamp uses the player chosen by videoType, and errors while reading the position
     * are ignored.
     */
    public void startPingTimer() {

        if (handler == null) {
            handler = new Handler();
        }

        if (pingTimer == null) {
            pingTimer = new Timer();
        }

        pingTask = new TimerTask() {

            @Override
            public void run() {

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Log.d("PING", "SEND");

                            int curpos = 0;
                            int action = ACTION.PING.getCode();
                            if (videoType == 1 || videoType == 0) {
                                curpos = videoViewFragment.getVideoView().getCurrentPosition();
                                sendProgress(materialId, Util.convertMilliSecFormat(curpos), action);
                            } else if (videoType == 2) {
                                sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), action);

                            }

                        } catch (Exception e) {

                        }

                    }
                });
            }
        };

        // repeat every minute.
        pingTimer.schedule(pingTask, 60000, 60000);
    }

    /**
     * The Timer is cancelled and set to null because a cancelled Timer cannot schedule again. The
     * next startPingTimer then creates a new one.
     */
    public void stopPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer.purge();
            pingTimer = null;
        }

        if (pingTask != null) {
            pingTask.cancel();
            pingTask = null;
        }


    }

    @Override
    public void onPlaying() {
        // RESUME is sent only after a prior pause recorded by onPaused(); onVideoEnded() clears that flag.
        if (wasPaused) {
            sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.RESUME.getCode());
            startPingTimer();

            Log.d("PING", "onPlaying");
        }

    }

    @Override
    public void onPaused() {
        // The PAUSE is sent before wasPaused is set, so the next onPlaying will send RESUME.
        sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.PAUSE.getCode());
        stopPingTimer();

        wasPaused = true;

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onAdStarted() {

    }

    /**
     * YouTube counterpart of onVideoPrepared: START once per loaded video, then pinging begins.
     */
    @Override
    public void onVideoStarted() {
        if (!startSent) {
            sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.START.getCode());
        }
        startPingTimer();

        Log.d("PING", "onVideoStarted");

    }

    @Override
    public void onVideoEnded() {

        wasPaused = false;
        stopPingTimer();
        sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.FINISH.getCode());
        //roll to next video
        loadPlaylist();
        getBus().post("Next");

    }

    /**
     * In landscape, Back returns to portrait instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View child, int groupPosition, int childPosition, long id) {
        // The row's ViewHolder tag gives the tapped material. Returning false leaves normal click
        // handling to the list.
        Material material = ((ViewHolder) child.getTag()).material;
        if (materialId.equals(String.valueOf(material.getId()))) {
            //skip same material.
        } else {
            applyMaterial(material);
            loadVideo(materialId);
        }
        stopPingTimer();
        return false;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The fullscreen flags are swapped along with the action bar, so landscape fills the
        // screen and portrait has the bars again.
        super.onConfigurationChanged(newConfig);


        // Hide the action bar and go fullscreen in landscape, restore both in portrait
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_playlist);

        readIntentExtras();
        setupActionBar(courseName);
        initViews();
        loadVideo(materialId);
        sendPage("learning");

    }

    @Override
    protected void onDestroy() {
        // A last PAUSE is stamped from whichever player matches the type. The YouTube player may
        // not exist yet, so it is null-checked.
        if (getPlayerMode() == VIDEO_VIEW) {
            if (videoViewFragment != null && materialId != null) {
                sendProgress(materialId, Util.convertMilliSecFormat(videoViewFragment.getCurrentPosition()), ACTION.PAUSE.getCode());
            }
        } else { // YOUTUBE, whose player exists only once initialized
            if (youtubeFragment != null && youtubeFragment.getPlayer() != null && materialId != null) {
                sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.PAUSE.getCode());
            }

        }
        stopPingTimer();
        if (hasUpdated) {
            setResult(Activity.RESULT_OK);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onNextVdoEvent(String content) {
        // Plays the material at the next index while the current index is below the map size. For
        // example, index 3 with 5 entries loads index 4, while index 5 with 5 entries shows "No
        // More Video." instead.
        if (videoIndex < materialsByIndex.size()) {

            applyMaterial(materialsByIndex.get(videoIndex + 1));
            loadVideo(materialId);

        } else {
            toast("No More Video.");
        }
    }

    @Override
    protected void onPause() {

        // The local video view takes priority. The YouTube position is used only when no video
        // view exists. Setting paused makes the next local play send RESUME.
        if (videoViewFragment.getVideoView() != null && materialId != null) {
            sendProgress(materialId, Util.convertMilliSecFormat(videoViewFragment.getVideoView().getCurrentPosition()), ACTION.PAUSE.getCode()); //pause
        } else if (youtubeFragment.getPlayer() != null && materialId != null) {
            sendProgress(materialId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()), ACTION.PAUSE.getCode()); //pause
        }

        // Pinging starts again when the video plays on (onPlay).
        stopPingTimer();
        paused = true;
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The bus is registered only while the screen is started, so "next" events posted while
        // stopped are not received here.
        getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        getBus().unregister(this);
    }

    /**
     * The numeric codes are what the server receives, and they must match the literal cases in
     * sendProgress's repeat filter: 2 pause, 4 seek, 5 finish, 6 ping.
     */
    public enum ACTION {
        START(1), PAUSE(2), RESUME(3), SEEK(4), FINISH(5), PING(6);

        private final int code;

        private ACTION(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
