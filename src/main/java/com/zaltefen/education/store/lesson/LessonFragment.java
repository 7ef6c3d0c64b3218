/*
 * Loads the lesson list over HTTP and shows it in the recycler view inherited from
 * BaseGridRecyclerViewFragment, with a header view inflated here as the first row. loadData parses
 * the JSON body into a LessonResponse with Gson, and only a response that reports success is kept
 * in response and shown; the failure callback does nothing. The kept response is saved as JSON
 * under one key and restored from it, so restoreState can redraw the list. showLessons builds a
 * new LessonAdapter each time and passes it the header view made in onCreateView.
 */
package com.zaltefen.education.store.lesson;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.BaseGridRecyclerViewFragment;
import com.zaltefen.global.Url;
import com.zaltefen.model.Lesson;
import com.zaltefen.response.LessonResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class LessonFragment extends BaseGridRecyclerViewFragment {

	private View headerView;
	LessonResponse response;
	ImageView coverImage;

	private LessonAdapter adapter;
	private ArrayList<Lesson> lessons = new ArrayList<Lesson>();

	@Override
	protected void loadData() {
		getClient().get(getBaseActivity(), Url.lessonList(),
				new BaseJsonHttpResponseHandler() {

					// Gson turns the raw JSON body into a LessonResponse; isFailure does not
					// change how it is parsed.
					protected LessonResponse parseLessons(String rawJsonData,
							boolean isFailure) {
						return new Gson().fromJson(rawJsonData, LessonResponse.class);
					}

					@Override
					protected Object parseResponse(String rawJsonData,
							boolean isFailure) {
						return parseLessons(rawJsonData, isFailure);
					}

					public void onLessonSuccess(int statusCode,
							Header[] headers, String rawJsonResponse,
							LessonResponse response) {
						// Only a response flagged successful replaces the stored response and
						// marks the fragment loaded; otherwise the list on screen is left as it
						// is.
						if (response.isSuccess()) {
							LessonFragment.this.response = response;
							
							LessonFragment.this.showLessons(response);
							loaded = true;
						}
					}

					public void onLessonFailure(int statusCode,
							Header[] headers, Throwable throwable,
							String rawJsonData, LessonResponse response) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, Object response) {
						onLessonSuccess(statusCode, headers, rawJsonResponse,
								(LessonResponse) response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						onLessonFailure(statusCode, headers, throwable,
								rawJsonData, (LessonResponse) errorResponse);
					}

				});

	}

	@Override
	protected void restoreState(Bundle savedInstanceState, Gson gson) {
		// Reads back the JSON that saveState wrote under the same key and redraws the list from
		// it.
		response = gson.fromJson(
				savedInstanceState.getString("STATE_STORE_PRACTICE_RESPONSE"),
				LessonResponse.class);
		showLessons(response);
	}

	@Override
	protected void saveState(Bundle state, Gson gson) {
		state.putString("STATE_STORE_PRACTICE_RESPONSE", gson.toJson(response));
	}

	/**
	 * clear() empties the previous list, which the previous adapter still holds, before the field
	 * switches to the new list; any exception raised here is swallowed.
	 */
	final void showLessons(LessonResponse response) {
		try {
			this.lessons.clear();
			this.lessons = response.getLessonList();
			adapter = new LessonAdapter(activity, this.lessons, headerView);
			this.recyclerView.setAdapter(adapter);

		} catch (Exception ex) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sendAnalytic("lesson");
		// Inflated on every view creation and handed to each adapter that showLessons builds,
		// where it becomes the position-0 row.
		headerView = getLayoutInflater(getArguments()).inflate(
				R.layout.view_lesson_header, null);
		coverImage = (ImageView) headerView.findViewById(R.id.imageCover);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The cover height is 126/576 times Config.screenDensity; for example, a value of
				// 1080 gives (int)(0.21875 × 1080) = 236.
				final float ratio = 126 / 576f;
				coverImage.getLayoutParams().height = (int) (ratio * Config.screenDensity);

			}
		});

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {

		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {

		super.onResume();
		Log.d("Page", "LESSON");
		// Records the lesson page as Config.startPage each time the fragment resumes.
		Config.startPage = HomeActivity.Page.LESSON;
	}
}
