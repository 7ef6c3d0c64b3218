/*
 * Plays a course's videos one at a time and keeps the server informed of the viewer's progress.
 * onCreate reads the course and starting material from the intent, builds the outline list and
 * asks the server for that video's URL. The server's answer picks the built-in video view for
 * types 0 and 1, or the YouTube fragment for any other type. Callbacks from either player send
 * START, PAUSE, RESUME, SEEK and FINISH reports, and a timer sends a PING each minute while a
 * video plays. A finished video refreshes the outline and posts a String on the bus, which
 * onNextVdoEvent receives while the screen is started and uses to load the material with the next
 * index.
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
import com.zaltefen.view.CustomVideoView.PlayPauseListener;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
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
 * Listens to the outline adapter's clicks, the built-in video fragment, and the YouTube player's
 * fullscreen, playback and state events; callbacks of both players feed the same progress reports
 * and ping timer.
 */
public class PlaylistActivity extends BaseActivity implements CoursePlaylistListener,
        videoViewListener, OnFullscreenListener, PlaybackEventListener,
        PlayerStateChangeListener {

    /**
     * Codes sent as mAction with each progress report; for example a pause sends getValue() 2 into
     * Url.videoTimeCounter.
     */
    public enum ACTION {
        START(1), PAUSE(2), RESUME(3), SEEK(4), FINISH(5), PING(6);

        private final int value;

        private ACTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The selected material's id in string form; onMaterialClick compares a clicked material's id
     * to it as text.
     */
    String videoId;
    /**
     * Picks the player: 0 and 1 mean the built-in view and 2 means YouTube for pings; playVideo
     * sends any type other than 0 or 1 to YouTube.
     */
    int videoType = 1;
    String videoUrl;
    ExpandableListView outlineList;
    ArrayList<Outline> outlines;
    /**
     * Materials of type 0 keyed by getIndexVdo, in outline order; onNextVdoEvent looks up the next
     * index here.
     */
    HashMap<Integer, Material> materialsByIndex;
    CoursePlaylistAdapter playlistAdapter;
    PlayerYoutubeFragment youtubeFragment;
    CustomVideoViewFragment videoViewFragment;

    /**
     * Set after a built-in pause, so the next play is reported as RESUME; the first play is
     * reported as START by onVideoPrepared instead. Cleared when the video completes.
     */
    boolean resumable = false;
    private boolean paused = false;
    /**
     * True while a SEEK report is waiting for an answer; further seeks in that time send nothing.
     * An answer clears it, so the next seek is reported again.
     */
    boolean seekPending = false;

    private Timer pingTimer;
    private TimerTask pingTask;
    /**
     * Bound to the looper of the thread that calls startPingTimer; the Timer's own thread posts
     * each ping here.
     */
    Handler handler;

    private FrameLayout videoFrame;
    private View descView;
    private TextView descText;
    private TextView titleText;
    private ImageView fullscreenButton;
    private ProgressBar progressBar;

    private Course course;
    /**
     * The selected material, which may still be waiting for the server's answer; playing keeps the
     * one in use until that answer comes back.
     */
    private Material material;
    /**
     * The material whose video plays; a selected material that fails to load gives way to it again.
     */
    private Material playing;

    private String courseId;
    private String courseName;
    private String videoName;
    private int videoIndex;

    /**
     * Set by any successful progress report or playlist refresh; onDestroy turns it into
     * RESULT_OK.
     */
    boolean dataChanged;

    /**
     * commitNow runs the replace at once, so the new fragment is already attached when playVideo
     * calls into it on the next line.
     */
    private void showFragment(Fragment fragment) {
        // State loss allowed: a video answered while the screen is stopped shows on its return.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Sends one progress report as a GET request whose URL carries the video id, token, position
     * and action code. On success it marks data as changed, frees the seek guard, and prompts the
     * user when the server says the session is no longer active.
     */
    final void reportVideoProgress(final String vId, String vTime, final int mAction) {
        // A zero position is sent as one second
        if (vTime.equals("00:00:00")) {
            vTime = "00:00:01";
        }
        // vTime is the position text built by Util.convertMilliSecFormat.
        String url = Url.videoTimeCounter(vId, Account.getToken(), vTime, mAction);

        getClient().get(this, url, new BaseJsonHttpResponseHandler<ProgressStampResponse>() {
            @Override
            public void onSuccess(int index, Header[] header, String raw, ProgressStampResponse model) {
                if (model.isSuccess()) {
                    dataChanged = true;
                    seekPending = false;
                    // The final PAUSE from onDestroy is answered when the screen is gone.
                    if (!model.isActive() && !isFinishing()) {
                        showSessionExpired();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] header, Throwable err, String raw, ProgressStampResponse o) {
                seekPending = false;
            }

            @Override
            protected ProgressStampResponse parseResponse(String raw, boolean isFailure) {
                // Gson parses the raw body both for success and for failure answers.
                Gson gson = new Gson();
                ProgressStampResponse response = gson.fromJson(raw, ProgressStampResponse.class);
                return response;
            }
        });
    }

    /**
     * Points the four selection fields at a material; it changes neither playing nor videoType.
     * Called before a load, and with playing to undo a selection the server refused.
     */
    private void selectMaterial(Material obj) {
        material = obj;
        videoIndex = obj.getIndexVdo();
        videoName = obj.getName();
        videoId = String.valueOf(obj.getId());
    }

    /**
     * Asks the server for the URL and type of video vdoId in this course. The outline and title
     * are only updated once the answer arrives, which is also when playing takes the new material.
     */
    private void loadCourseVideo(String vdoId) {
        progressBar.setVisibility(View.GONE);
        final String url = Url.courseVdo(courseId, vdoId, Account.getToken());
        getClient().get(this, url, new BaseJsonHttpResponseHandler<PlaylistResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] header, String raw, PlaylistResponse playlistResponse) {
                // videoUrl and videoType must be set before playVideo, which picks the player by
                // videoType. On failure the current player stays, and so does its material.
                if (playlistResponse.isSuccess()) {
                    playing = material;
                    showPlaylistInfo();
                    videoUrl = playlistResponse.geturl();
                    videoType = playlistResponse.getTypeVideo();
                    playVideo();
                    setResult(Activity.RESULT_OK);
                } else {
                    // Example: while material 7 plays, the user taps 12 and the server refuses;
                    // material, videoId and videoIndex go back to 7, so pings keep naming 7 and
                    // tapping 12 again tries again.
                    selectMaterial(playing);
                    toast(playlistResponse.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable err, String raw, PlaylistResponse playlistResponse) {
                selectMaterial(playing);
                toast(err.getMessage());
            }

            @Override
            protected PlaylistResponse parseResponse(String raw, boolean isFailure) {
                return new Gson().fromJson(raw, PlaylistResponse.class);
            }
        });
    }

    /**
     * Both extras are required: a missing one makes Gson return null and the getter calls below
     * throw. This must run before initViews and before the first load, which use courseName,
     * outlines and videoId.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Gson gson = new Gson();
        course = gson.fromJson(intent.getStringExtra("EXTRA_COURSE"), Course.class);

        material = gson.fromJson(intent.getStringExtra("EXTRA_VDOOBJ"), Material.class);

        courseId = course.getId();
        courseName = course.getName();
        outlines = course.getOutlines();

        videoId = String.valueOf(material.getId());
        videoIndex = material.getIndexVdo();
        videoName = material.getName();
        videoType = material.getTypeVdo();
        // The starting material counts as playing from the start, so a failed first load rolls
        // back to itself.
        playing = material;

        // Needs outlines, so it must come after course is read.
        buildMaterialMap();
    }

    /**
     * Fetches the course's outline again, with finished videos now counted, and redraws the list.
     * A failed request is ignored and the old outline stays.
     */
    private void refreshPlaylist() {
        String url = Url.courseVdoPlaylist(courseId, Account.getToken());
        getClient().get(this, url, new BaseJsonHttpResponseHandler<PlaylistUpdateResponse>() {
            @Override
            protected PlaylistUpdateResponse parseResponse(String rawJson, boolean isFailure) {
                return new Gson().fromJson(rawJson, PlaylistUpdateResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, String raw, PlaylistUpdateResponse playlistResponse) {
                if (playlistResponse.isSuccess()) {
                    // The list is emptied and refilled in place rather than replaced, because the
                    // adapter was built with this same list object.
                    outlines.clear();
                    for (int j = 0; j < playlistResponse.getOutlineList().size(); j++) {
                        outlines.add(playlistResponse.getOutlineList().get(j));
                    }
                    refreshOutlineList();

                    dataChanged = true;
                    setResult(Activity.RESULT_OK);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, Throwable err, String raw, PlaylistUpdateResponse playlistResponse) {

            }
        });
    }

    /**
     * Modal notice whose only button closes the activity.
     */
    final void showSessionExpired() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_session_expire))
                .setPositiveButton(getString(R.string.alert_button_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
        builder.create().show();
    }

    /**
     * The first call builds the adapter and expands every chapter group; later calls only notify
     * it of new data. runOnUiThread runs the body at once when already on the UI thread.
     */
    final void refreshOutlineList() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (playlistAdapter == null) {
                        playlistAdapter = new CoursePlaylistAdapter(PlaylistActivity.this, outlines);
                        outlineList.setAdapter(playlistAdapter);
                        int groupCount = playlistAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            outlineList.expandGroup(i);
                        }
                    } else {
                        playlistAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("createExpanableList", e.getMessage().toString());
            }
        }
    }

    /**
     * The description view is inflated without a parent and added as the list's header, so the
     * title scrolls with the outline. setContentView must already have run for the findViewById
     * calls to work.
     */
    private void initViews() {
        descView = getLayoutInflater().inflate(R.layout.view_playlist_desc, null);
        titleText = (TextView) descView.findViewById(R.id.text_title);
        fullscreenButton = (ImageView) descView.findViewById(R.id.fullscreen_btn);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asking for landscape triggers onConfigurationChanged, which hides the action bar
                // and goes fullscreen.
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        descText = (TextView) descView.findViewById(R.id.text_desc);
        outlineList = (ExpandableListView) findViewById(R.id.expandable_outline);
        videoFrame = (FrameLayout) findViewById(R.id.video_frame);
        descText.setTypeface(App.typefaceHelvethaica);
        titleText.setTypeface(App.typefaceHelvethaica);
        outlineList.addHeaderView(descView);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    /**
     * Maps videoType to the mode onDestroy checks: type 2 gives 2, and every other type, including
     * 0 and 1, gives 0.
     */
    private int getPlayerMode() {
        int mode = 0;
        switch (videoType) {
            case 2:
                mode = 2;
                break;
            default:
        }
        return mode;
    }

    final void showPlaylistInfo() {

        // Skips both the list redraw and the title when there is no outline.
        if (outlines != null) {

            refreshOutlineList();
            titleText.setText(videoName);

        }
    }

    final void playVideo() {
        // A screen closed or turned before the answer came has lost its fragments: nothing plays.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // Types 0 and 1 play in the built-in video view, any other type on YouTube
        if (videoType == 0 || videoType == 1) {
            // Each video gets a new fragment that replaces the old one, so listeners are bound
            // again for every video.
            videoViewFragment = new CustomVideoViewFragment();
            showFragment(videoViewFragment);
            videoViewFragment.playVideo(videoUrl);
            bindPlayPauseListener();
        } else {
            youtubeFragment = new PlayerYoutubeFragment();
            showFragment(youtubeFragment);
            youtubeFragment.loadVideo(videoUrl);
        }
    }

    private void bindPlayPauseListener() {
        // The listener holds onto videoViewFragment through the field, so it reads the position
        // from whichever fragment is current.
        videoViewFragment.getVideoView().setPlayPauseListener(new PlayPauseListener() {
            @Override
            public void onPlay() {
                if (resumable) {
                    reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                            .getCurrentPosition()), ACTION.RESUME.getValue());
                    startPingTimer();
                }
            }

            @Override
            public void onSeek(int msec) {
                // Same single-report guard as onSeekTo, shared through seekPending.
                if (!seekPending) {
                    seekPending = true;
                    reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                            .getCurrentPosition()), ACTION.SEEK.getValue());
                }
            }

            @Override
            public void onPause() {
                reportVideoProgress(videoId, Util.convertMilliSecFormat(
                        videoViewFragment.getVideoView().getCurrentPosition()), ACTION.PAUSE.getValue());
                stopPingTimer();
                resumable = true;
            }
        });
    }

    /**
     * Only materials of type 0 go into the map; when two share an index, the later one in outline
     * order replaces the earlier.
     */
    private void buildMaterialMap() {
        materialsByIndex = new LinkedHashMap<>();
        for (int i = 0; i < outlines.size(); i++) {
            for (int j = 0; j < outlines.get(i).getMaterials().size(); j++) {
                if (outlines.get(i).getMaterials().get(j).getType() == 0) {
                    materialsByIndex.put(outlines.get(i).getMaterials().get(j).getIndexVdo(),
                            outlines.get(i).getMaterials().get(j));
                }
            }
        }
    }

    /**
     * The built-in player is ready: the start position is reported and the minute pings begin.
     */
    @Override
    public void onVideoPrepared() {
        reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment.getVideoView()
                .getCurrentPosition()), ACTION.START.getValue());
        startPingTimer();
    }

    /**
     * YouTube seeks read their position from the YouTube player and share the seekPending guard
     * with the built-in view.
     */
    @Override
    public void onSeekTo(int position) {
        if (!seekPending) {
            seekPending = true;
            reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                    ACTION.SEEK.getValue());
        }
    }

    /**
     * Clicking the video already selected only shows a message; any other material is selected and
     * loaded.
     */
    @Override
    public void onMaterialClick(Material obj) {
        if (videoId.equals(String.valueOf(obj.getId()))) {
            toast("You are watching this video.");
        } else {
            selectMaterial(obj);
            loadCourseVideo(videoId);
        }
    }

    @Override
    public void onError(ErrorReason reason) {
        toast("Youtube" + reason.toString());
    }

    @Override
    public void onLoaded(String loadedId) {
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
    }

    /**
     * Reports the video's full duration as its finished position, then refreshes the outline so
     * progress shows. The bus post leads to onNextVdoEvent, and only while the activity is
     * registered between onStart and onStop.
     */
    @Override
    public void onVideoCompleted() {
        resumable = false;
        stopPingTimer();
        reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment.getVideoView().getDuration()),
                ACTION.FINISH.getValue());
        refreshPlaylist();
        getBus().post("next");
    }

    @Override
    public void onBuffering(boolean buffering) {
    }

    // Reports the playback position every minute while a video plays
    public void startPingTimer() {
        // A running timer is stopped first, so only one ever pings.
        stopPingTimer();
        // A new Handler is created for each start; the TimerTask runs on the Timer's background
        // thread and posts here, so the player is read on the thread that started the timer.
        handler = new Handler();
        pingTimer = new Timer();
        pingTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while reading the position is dropped, so that ping is
                        // skipped and the timer keeps running.
                        try {
                            int _action = ACTION.PING.getValue();
                            // Types 0 and 1 read the built-in view and type 2 reads YouTube; any
                            // other type sends no ping.
                            if (videoType == 1 || videoType == 0) {
                                reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment
                                        .getVideoView().getCurrentPosition()), _action);
                            }
                            if (videoType == 2) {
                                reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment
                                        .getPlayer().getCurrentTimeMillis()), _action);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // First run after 60000 ms, then every 60000 ms of wall-clock time: a timer started at
        // play sends pings at one minute, two minutes and so on, whatever the video position is.
        pingTimer.schedule(pingTask, 60000, 60000);
    }

    /**
     * Does nothing when no timer runs. The fields are cleared because a cancelled Timer cannot be
     * scheduled again; startPingTimer always makes a new one.
     */
    public void stopPingTimer() {
        if (pingTimer != null) {
            pingTimer.cancel();
            pingTimer = null;
        }
        if (pingTask != null) {
            pingTask.cancel();
            pingTask = null;
        }
    }

    /**
     * Only a play after a pause counts as RESUME; the first play is reported by onVideoStarted.
     * paused is reset only when a video ends.
     */
    @Override
    public void onPlaying() {
        if (paused) {
            reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                    ACTION.RESUME.getValue());
            startPingTimer();
        }
    }

    @Override
    public void onPaused() {
        reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                ACTION.PAUSE.getValue());
        stopPingTimer();
        paused = true;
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
     * The YouTube counterpart of onVideoPrepared: START at the current position, then pings.
     */
    @Override
    public void onVideoStarted() {
        reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                ACTION.START.getValue());
        startPingTimer();
    }

    /**
     * Unlike the built-in path, FINISH carries the player's current time rather than the video's
     * duration.
     */
    @Override
    public void onVideoEnded() {
        paused = false;
        stopPingTimer();
        reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                ACTION.FINISH.getValue());
        refreshPlaylist();
        getBus().post("Next");
    }

    /**
     * In landscape, Back returns the screen to portrait rather than leaving the activity.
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
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape hides the action bar and sets the window fullscreen; portrait shows the bar
        // and forces the window out of fullscreen. Each branch clears the opposite flag first.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    /**
     * The order of steps matters: the extras supply courseName for the action bar, and the views
     * must exist before the load's answer uses titleText, outlineList and progressBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_playlist);

        readIntentExtras();
        setupActionBar(courseName);
        initViews();

        loadCourseVideo(videoId);
        sendPage("learning");
    }

    /**
     * Sends a final PAUSE with the current position, if a player has one (none exists before the
     * first video's answer, and a YouTube player only once initialized), and stops the timer so no
     * ping runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        // Mode 0 stands for the built-in view; its fragment is null until the first load succeeds.
        if (getPlayerMode() == 0) {
            if (videoViewFragment != null) {
                reportVideoProgress(videoId, Util.convertMilliSecFormat(videoViewFragment.getCurrentPosition()),
                        ACTION.PAUSE.getValue());
            }
        } else if (youtubeFragment != null && youtubeFragment.getPlayer() != null) {
            reportVideoProgress(videoId, Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
                    ACTION.PAUSE.getValue());
        }

        stopPingTimer();

        // A successful load or refresh has already set RESULT_OK; this covers progress reports,
        // which only set dataChanged.
        if (dataChanged) {
            setResult(Activity.RESULT_OK);
        }

        super.onDestroy();
    }

    /**
     * Receives every String posted on the bus while the activity is registered. Example: if
     * indexes run from 1 to 5, index 4 loads material 5, while index 5 is not below the map's size
     * of 5 and shows the message.
     */
    @Subscribe
    public void onNextVdoEvent(String event) {
        if (videoIndex < materialsByIndex.size()) {
            selectMaterial(materialsByIndex.get(videoIndex + 1));
            loadCourseVideo(videoId);
        } else {
            toast("No More Video.");
        }
    }

    @Override
    protected void onPause() {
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
        // Registering here and unregistering in onStop means next-video events arrive only while
        // the screen is started.
        getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getBus().unregister(this);

    }

}
