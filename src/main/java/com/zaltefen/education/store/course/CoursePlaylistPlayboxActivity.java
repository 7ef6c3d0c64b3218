/*
 * Plays a course's videos in either a custom video view or a YouTube player fragment, reports
 * watch progress to the server, and shows the course outline as an expandable list under the
 * player. onCreate reads the course and starting material from JSON extras, indexes the playable
 * materials, shows the matching player and asks the server for the video URL. Player callbacks
 * report START, PAUSE, RESUME, SEEK and FINISH through sendTimeCounter, and a timer adds a PING
 * each minute while playing. When a video ends, the playlist is reloaded and a bus event moves
 * playback to the next indexed material. The shared flags lastAction, started, seeking,
 * interrupted and paused decide which reports are actually sent.
 */
package com.zaltefen.education.store.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltefen.adapter.CoursePlaylistAdapter;
import com.zaltefen.adapter.CoursePlaylistAdapter.ViewHolder;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.video.CustomVideoViewFragment;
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
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.squareup.otto.Subscribe;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class CoursePlaylistPlayboxActivity extends BaseActivity implements
		ExpandableListView.OnChildClickListener,
		CoursePlaylistAdapter.CoursePlaylistListener,
		CustomVideoViewFragment.videoViewListener,
		YouTubePlayer.OnFullscreenListener,
		YouTubePlayer.PlaybackEventListener,
		YouTubePlayer.PlayerStateChangeListener {

	private TextView titleText, descText;

	private ImageView fullscreenButton;

	private View headerView;
	/**
	 * Created on the first refreshList call and reused afterwards, so later refreshes only notify
	 * it.
	 */
	CoursePlaylistAdapter adapter;
	ExpandableListView outlineView;
	CustomVideoViewFragment customVideoFragment;
	PlayerYoutubeFragment youtubeFragment;

	ArrayList<Outline> outlines;

	/**
	 * Playable materials keyed by their video index. It is built once from the launch extras, so
	 * it keeps the Material objects it had at launch even after loadPlaylist refills outlines.
	 */
	HashMap<Integer, Material> materialsByIndex;

	private Course course;
	private Material material;
	private int indexVdo;

	private ProgressBar progressBar;
	private Timer timer;
	private TimerTask timerTask;
	private FrameLayout videoFrame;

	private String courseId;
	private String courseName;
	/**
	 * Set only from the launching material. loadVideo plays a video only if the server reports
	 * this same type, so this screen keeps one player kind for its whole life.
	 */
	int typeVdo = 1;

	private String materialName;
	/**
	 * Code of the last report actually sent. It starts as START, so a PAUSE arriving before any
	 * START is dropped.
	 */
	private int lastAction = 1;
	/**
	 * Set when the custom player pauses or the screen pauses, so the player's next onPlay is
	 * reported as RESUME.
	 */
	boolean interrupted = false;

	Handler handler;
	private boolean paused = false;
	String videoUrl;

	String materialId;
	/**
	 * True once START has been sent for the current video. loadVideo clears it, so each loaded
	 * video reports START once.
	 */
	boolean started = false;
	/**
	 * Lets through only one SEEK report until a server reply, success or failure, clears it.
	 */
	boolean seeking = false;

	boolean dataChanged;

	/**
	 * The numeric values are the action codes passed to the server and matched by the switch in
	 * sendTimeCounter.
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
	 * Both extras are JSON strings that loadExtras parses with Gson. The screen starts for a
	 * result with request code 10000, and the result is RESULT_OK once progress or the playlist
	 * has changed.
	 */
	public static void start(Activity activity, String courseJson, String materialJson) {
		Intent intent = new Intent(activity, CoursePlaylistPlayboxActivity.class);
		intent.putExtra("EXTRA_COURSE", courseJson);
		intent.putExtra("EXTRA_VDOOBJ", materialJson);
		activity.startActivityForResult(intent, 10000);
	}

	// start show fragment
	private void showFragment(Fragment fragment) {

		// State loss allowed: a video answered while the screen is stopped shows on its return.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();

	}

	// send time to server
	private void sendTimeCounter(final String materialId,
			final String sessionEnd, int action) {
		// Without a token nothing is sent and lastAction stays the same.
		if (Account.getToken() != null) {
			// After a PAUSE, further PAUSE, SEEK, FINISH and PING reports are dropped until START
			// or RESUME is sent. For example, a pause followed by a timer ping sends only the
			// pause, and after a RESUME the next ping goes out.
			if (lastAction == 2) {
				switch (action) {
				case 2:
				case 4:
				case 5:
				case 6:
					return;
				}
			} else if (lastAction == 1) {
				switch (action) {
				case 2:
					return;
				}
			}

			if (action == 1) {
				started = true;
			}

			Log.d("sendTimerCounter", String.valueOf(action));

			final String timeEnd;

			// A zero position is sent as one second instead.
			if (sessionEnd.equals("00:00:00")) {
				timeEnd = "00:00:01";
			} else {
				timeEnd = sessionEnd;
			}

			setLoading(false);

			String url = Url.videoTimeCounter(materialId, Account.getToken(),
					timeEnd, action);

			// Updated before the request completes, so later calls are filtered against this
			// action even if the request fails.
			lastAction = action;

			Log.d("SEND", Integer.toString(action));

			getClient().get(this, url,
					new BaseJsonHttpResponseHandler<ProgressStampResponse>() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse,
								ProgressStampResponse response) {

							if (response.isSuccess()) {
								dataChanged = true;
								seeking = false;

								// A success reply that marks the session inactive ends the screen
								// through the session-expired dialog.
								if (!response.isActive()) {
									showSessionExpired();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								ProgressStampResponse response) {
							seeking = false;
						}

						@Override
						protected ProgressStampResponse parseResponse(
								String rawJsonData, boolean isFailure) {
							return new Gson().fromJson(rawJsonData,
									ProgressStampResponse.class);
						}
					});
		}
	}

	// select material
	private void selectMaterial(Material material) {

		// Only updates the current-material fields; the caller must call loadVideo to fetch and
		// play it.
		indexVdo = material.getIndexVdo();
		materialName = material.getName();
		materialId = String.valueOf(material.getId());

	}

	// load data material for display playbox
	private void loadVideo(String materialId) {
		// Hides the progress bar at once. playVideo later calls setLoading(true) for the custom
		// player.
		progressBar.setVisibility(View.GONE);
		String url = Url.courseVdo(courseId, materialId, Account.getToken());

		getClient().get(this, url,
				new BaseJsonHttpResponseHandler<PlaylistResponse>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, PlaylistResponse response) {

						if (response.isSuccess()) {

							// Ends the old video's pings and clears started, so the new video's
							// prepare or start callback sends a fresh START.
							stopPing();
							started = false;
							if (typeVdo == response.getTypeVideo()) {
								showPlaylist();
								videoUrl = response.geturl();
								playVideo();
								setResult(Activity.RESULT_OK);
							} else {
								refreshList();
								toast("Cannot play this video type.");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							PlaylistResponse response) {
						toast(rawJsonData);
					}

					@Override
					protected PlaylistResponse parseResponse(
							String rawJsonData, boolean isFailure) {
						return new Gson().fromJson(rawJsonData,
								PlaylistResponse.class);
					}
				});
	}

	// get data intent from previous screens
	private void loadExtras() {

		Intent intent = getIntent();

		// Parses both extras. Course and material must be present, since their getters are used
		// straight away.
		course = new Gson().fromJson(intent.getStringExtra("EXTRA_COURSE"),
				Course.class);
		material = new Gson().fromJson(intent.getStringExtra("EXTRA_VDOOBJ"),
				Material.class);

		courseId = course.getId();
		courseName = course.getName();
		outlines = course.getOutlines();

		materialId = String.valueOf(material.getId());
		indexVdo = material.getIndexVdo();
		materialName = material.getName();
		typeVdo = material.getTypeVdo();

		buildMaterialMap();

	}

	// get current playlist from server
	private void loadPlaylist() {

		String url = Url.courseVdoPlaylist(courseId, Account.getToken());

		getClient().get(this, url,
				new BaseJsonHttpResponseHandler<PlaylistUpdateResponse>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse,
							PlaylistUpdateResponse response) {

						if (response.isSuccess()) {

							// Refills the same list object in place, then refreshList redraws the
							// outline.
							outlines.clear();

							for (int i = 0; i < response.getOutlineList()
									.size(); i++) {
								outlines.add(response.getOutlineList().get(i));
							}

							refreshList();
							dataChanged = true;
							// Sets the result at once so the caller sees the change even if
							// onDestroy is never reached.
							setResult(Activity.RESULT_OK);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							PlaylistUpdateResponse response) {

					}

					@Override
					protected PlaylistUpdateResponse parseResponse(
							String rawJsonData, boolean isFailure) {
						return new Gson().fromJson(rawJsonData,
								PlaylistUpdateResponse.class);
					}
				});

	}

	// show authen sesion expire
	final void showSessionExpired() {
		// Skipped while finishing. Otherwise it shows a dialog that cannot be cancelled, and its
		// only button closes the screen.
		if (!isFinishing()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(R.string.app_name);
			alert.setMessage(R.string.alert_session_expire);
			alert.setCancelable(false);

			alert.setPositiveButton(R.string.alert_button_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			alert.show();
		}
	}

	// create layout course outline
	final void refreshList() {
		try {
			// Runs on the UI thread because it is also called from network reply callbacks.
			runOnUiThread(new Runnable() {
				public void run() {
					if (adapter == null) {
						adapter = new CoursePlaylistAdapter(
								CoursePlaylistPlayboxActivity.this, outlines);

						outlineView.setAdapter(adapter);
						int groupCount = adapter.getGroupCount();
						// Every group starts expanded the first time. Later refreshes keep the
						// user's expand state.
						for (int i = 0; i < groupCount; i++) {
							outlineView.expandGroup(i);
						}
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception ex) {
			if (ex.getMessage() != null) {
				Log.e("createExpanableList", ex.getMessage().toString());
			}
		}
	}

	// initial view in activity
	private void initViews() {

		// Inflated without a parent and added as the list header, so the title, description and
		// fullscreen button scroll with the outline.
		headerView = getLayoutInflater().inflate(R.layout.view_playlist_desc,
				null);

		titleText = (TextView) headerView.findViewById(R.id.text_title);
		fullscreenButton = (ImageView) headerView
				.findViewById(R.id.fullscreen_btn);
		fullscreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Fullscreen here only forces landscape orientation; onFullscreen does nothing.
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});

		descText = (TextView) headerView.findViewById(R.id.text_desc);
		outlineView = (ExpandableListView) findViewById(R.id.expandable_outline);
		videoFrame = (FrameLayout) findViewById(R.id.video_frame);

		descText.setTypeface(App.typefaceHelvethaica);
		titleText.setTypeface(App.typefaceHelvethaica);
		outlineView.addHeaderView(headerView);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		customVideoFragment = new CustomVideoViewFragment();
		youtubeFragment = new PlayerYoutubeFragment();

		// Shows a player fragment straight away, before the video URL arrives.
		selectPlayer();

		outlineView.setOnChildClickListener(this);
	}

	// get active player mode
	private int getActiveMode() {
		// Type 2 gives mode 2 and every other type gives 0. onDestroy uses this to pick which
		// player's position to report.
		int mode = -1;
		switch (typeVdo) {
		case 2:
			mode = 2;
			break;
		default:
			mode = 0;
			break;
		}

		return mode;
	}

	// show playlist
	final void showPlaylist() {
		if (outlines != null) {
			refreshList();
			titleText.setText(materialName);
		}
	}

	// show the player fragment for the video type and return its mode
	private int selectPlayer() {

		int mode;
		// Types 0 and 1 use the custom view (mode 0). Any other type uses YouTube (mode 2).
		if (typeVdo == 0 || typeVdo == 1) {
			showFragment(customVideoFragment);
			mode = 0;
		} else {
			showFragment(youtubeFragment);
			mode = 2;
		}

		return mode;

	}

	final void playVideo() {

		// A screen closed or turned before the answer came has lost its fragments: nothing plays.
		if (getSupportFragmentManager().isDestroyed()) {
			return;
		}

		// Each call to selectPlayer also replaces the shown fragment, so the chosen player is on
		// screen before it is told to play.
		if (selectPlayer() == 0) {
			customVideoFragment.playVideo(videoUrl);
			setLoading(true);
			// Binds the pause, play and seek listener again for each video played.
			bindPlayPause();
		} else if (selectPlayer() == 2) {

			youtubeFragment.loadVideo(videoUrl);
		}

	}

	private void bindPlayPause() {
		customVideoFragment.getVideoView().setPlayPauseListener(
				new CustomVideoView.PlayPauseListener() {

					@Override
					public void onPause() {
						sendTimeCounter(materialId, Util
								.convertMilliSecFormat(customVideoFragment
										.getVideoView().getCurrentPosition()),
								ACTION.PAUSE.getValue());
						stopPing();
						interrupted = true;
					}

					@Override
					public void onPlay() {
						// Reports RESUME and restarts pings only after a pause. A plain first play
						// is covered by onVideoPrepared.
						if (interrupted) {
							sendTimeCounter(materialId, Util
									.convertMilliSecFormat(customVideoFragment
											.getVideoView()
											.getCurrentPosition()),
									ACTION.RESUME.getValue());
							startPing();
						}
					}

					@Override
					public void onSeek(int currentPosition) {
						if (!seeking) {
							seeking = true;
							sendTimeCounter(materialId, Util
									.convertMilliSecFormat(customVideoFragment
											.getVideoView()
											.getCurrentPosition()),
									ACTION.SEEK.getValue());
						}
					}
				});
	}

	// build map the materials (indexing)
	private void buildMaterialMap() {
		// Only materials whose type is 0 are indexed. If two share a video index, the later one
		// replaces the value but the key keeps its first position.
		materialsByIndex = new LinkedHashMap<Integer, Material>();
		for (int i = 0; i < outlines.size(); i++) {
			for (int j = 0; j < outlines.get(i).getMaterials().size(); j++) {
				if (outlines.get(i).getMaterials().get(j).getType() == 0) {
					materialsByIndex.put(outlines.get(i).getMaterials().get(j)
							.getIndexVdo(), outlines.get(i).getMaterials()
							.get(j));
				}
			}
		}
	}

	@Override
	public void onVideoPrepared() {

		// Sends START only once per loaded video, but restarts pings each time the video is
		// prepared.
		if (!started) {
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(customVideoFragment
							.getVideoView().getCurrentPosition()),
					ACTION.START.getValue());
		}

		startPing();

		Log.d("PING", "onPrepare");
	}

	@Override
	public void onSeekTo(int i) {
		if (!seeking) {
			seeking = true;
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(youtubeFragment.getPlayer()
							.getCurrentTimeMillis()), ACTION.SEEK.getValue());
		}
	}

	@Override
	public void onMaterialClick(Material material) {
		// Selecting the material that is already playing does not reload it, yet pings still stop.
		if (!materialId.equals(String.valueOf(material.getId()))) {
			selectMaterial(material);
			loadVideo(materialId);
		}

		stopPing();
	}

	@Override
	public void onError(ErrorReason errorReason) {
		toast("Youtube" + errorReason.toString());
	}

	@Override
	public void onLoaded(String videoId) {

	}

	@Override
	public void onFullscreen(boolean isFullscreen) {

	}

	@Override
	public void onVideoCompleted() {

		interrupted = false;

		stopPing();

		// Reports the full duration as the end position.
		sendTimeCounter(
				materialId,
				Util.convertMilliSecFormat(customVideoFragment.getVideoView()
						.getDuration()), ACTION.FINISH.getValue());

		loadPlaylist();

		// The bus delivers this String to onNextVdoEvent while the screen is registered between
		// onStart and onStop.
		getBus().post("next");
	}

	@Override
	public void onBuffering(boolean isBuffering) {

	}

	// ping on server time every 1 minute
	public void startPing() {

		// The handler is created on the thread of the first call, and timer ticks post their work
		// to it.
		if (handler == null) {
			handler = new Handler();
		}

		// A new Timer is needed after stopPing, because a cancelled Timer cannot schedule tasks
		// again.
		if (timer == null) {
			timer = new Timer();
		}

		timerTask = new TimerTask() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {

						try {

							Log.d("PING", "SEND");

							int action = ACTION.PING.getValue();

							// Reads the position from the player that matches the video type. Any
							// exception, such as a player that is not ready, skips that tick.
							if (typeVdo == 1 || typeVdo == 0) {

								sendTimeCounter(
										materialId,
										Util.convertMilliSecFormat(customVideoFragment
												.getVideoView()
												.getCurrentPosition()), action);
							} else if (typeVdo == 2) {

								sendTimeCounter(
										materialId,
										Util.convertMilliSecFormat(youtubeFragment
												.getPlayer().getCurrentTimeMillis()), action);
							}

						} catch (Exception e) {
						}
					}
				});
			}
		};
		// PING every minute interval
		timer.schedule(timerTask, 60000, 60000);
	}

	public void stopPing() {
		// Cancelling the timer also stops every task scheduled on it. Setting both fields to null
		// lets startPing build fresh ones.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onLoading() {

	}

	// YouTube playback paused: report the pause and stop pinging
	@Override
	public void onPaused() {

		sendTimeCounter(
				materialId,
				Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
				ACTION.PAUSE.getValue());

		stopPing();

		// Marks the pause so onPlaying reports RESUME.
		paused = true;

	}

	// YouTube playback running again after a pause: report and restart pinging
	@Override
	public void onPlaying() {
		// Playing without an earlier pause is left to onVideoStarted.
		if (paused) {
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
					ACTION.RESUME.getValue());

			startPing();

			Log.d("PING", "onPlaying");
		}

	}

	@Override
	public void onAdStarted() {

	}

	// YouTube video ended: report it, reload the playlist and move to the next video
	@Override
	public void onVideoEnded() {

		// Reports the current player time as the end position. The bus event's text is ignored by
		// onNextVdoEvent.
		paused = false;

		stopPing();

		sendTimeCounter(
				materialId,
				Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
				ACTION.FINISH.getValue());

		loadPlaylist();

		getBus().post("Next");
	}

	// YouTube video started: report the start once and begin pinging
	@Override
	public void onVideoStarted() {

		if (!started) {
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(youtubeFragment.getPlayer().getCurrentTimeMillis()),
					ACTION.START.getValue());
		}

		startPing();

		Log.d("PING", "onVideoStarted");
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {

		// The row's tag holds the adapter's ViewHolder with the material for that row.
		Material material = ((ViewHolder) view.getTag()).material;

		if (!materialId.equals(String.valueOf(material.getId()))) {
			selectMaterial(material);
			loadVideo(materialId);
		}

		stopPing();

		// Returning false leaves the click to the list's default handling.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_course_playlist);

		// Extras must be read first, because the action bar title, the player choice and the first
		// video request all use them.
		loadExtras();
		setupActionBar(courseName);
		initViews();
		loadVideo(materialId);
		sendPage("learning");

	}

	@Override
	protected void onDestroy() {

		// Reports a final PAUSE from the active player. If onPause already sent one, this repeat
		// is dropped, since lastAction is then PAUSE.
		if (getActiveMode() == 0) {
			if (customVideoFragment != null && materialId != null) {
				sendTimeCounter(
						materialId,
						Util.convertMilliSecFormat(customVideoFragment
								.getCurrentPosition()), ACTION.PAUSE.getValue());
			}

		} else {

			// The YouTube player exists only once initialized.
			if (youtubeFragment != null && youtubeFragment.getPlayer() != null && materialId != null) {
				sendTimeCounter(
						materialId,
						Util.convertMilliSecFormat(youtubeFragment.getPlayer()
								.getCurrentTimeMillis()), ACTION.PAUSE.getValue());
			}

		}

		stopPing();

		// Sets RESULT_OK if any server reply changed data during the visit.
		if (dataChanged) {
			setResult(Activity.RESULT_OK);
		}

		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Subscribe
	public void onNextVdoEvent(String text) {

		// Keys are video indexes, so with indexVdo 3 the material keyed 4 is selected next. Only
		// materials of type 0 were indexed.
		if (indexVdo < materialsByIndex.size()) {
			selectMaterial(materialsByIndex.get(indexVdo + 1));
			loadVideo(materialId);
		} else {
			toast("No More Video.");
		}
	}

	@Override
	protected void onPause() {

		// Prefers the custom player if its view exists, and otherwise falls back to the YouTube
		// player once it has been initialized.
		if (customVideoFragment.getVideoView() != null && materialId != null) {
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(customVideoFragment
							.getVideoView().getCurrentPosition()),
					ACTION.PAUSE.getValue());
		} else if (youtubeFragment.getPlayer() != null && materialId != null) {
			sendTimeCounter(
					materialId,
					Util.convertMilliSecFormat(youtubeFragment.getPlayer()
							.getCurrentTimeMillis()), ACTION.PAUSE.getValue());
		}

		// Pinging starts again when the video plays on (onPlay).
		stopPing();

		// Marks the pause so the custom player's next onPlay reports RESUME and restarts pings.
		interrupted = true;

		super.onPause();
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

		// Registering here and unregistering in onStop limits next-video events to while the
		// screen is started.
		getBus().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		getBus().unregister(this);
	}

}
