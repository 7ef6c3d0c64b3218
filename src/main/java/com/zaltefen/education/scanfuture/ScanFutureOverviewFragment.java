/*
 * Intro screen for the scan future quiz: a paged overview with a dot indicator and a start button.
 * Pressing start loads the quiz if the user is logged in. Otherwise it opens login and loads the
 * quiz after a successful return. The network reply goes to QuizResponseHandler, and
 * showRetryDialog offers a retry carrying the given result.
 */
package com.zaltefen.education.scanfuture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaltefen.adapter.ScanFutureOverviewPagerAdapter;
import com.zaltefen.education.R;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.view.ViewPagerDotIndicator;

public class ScanFutureOverviewFragment extends BaseFragment implements View.OnClickListener {

	private ViewPager pager;
	private ViewPagerDotIndicator dotIndicator;
	private Button startButton;

	private void loadQuiz() {
		// isOnline(true) gates the request, so when offline nothing is sent and loading is never
		// switched on.
		if (isOnline(true)) {
			setLoading(true);
			final String url = Url.quiz(getUuid());
			logd(url);
			getClient().get(getActivity(), url, new QuizResponseHandler(this));
		}
	}
	
	/**
	 * Not cancelable; Retry hands the result string to QuizRetryListener, while Cancel has no
	 * listener and only closes the dialog.
	 */
	final void showRetryDialog(final String result) {
		new AlertDialog.Builder(getActivity())
			.setCancelable(false)
			.setTitle(getString(R.string.app_name))
			.setMessage(getString(R.string.dialog_quiz_retry))
			.setPositiveButton(getString(R.string.dialog_button_retry), new QuizRetryListener(this, result))
			.setNegativeButton(getString(R.string.dialog_button_cancel), null)
			.create()
			.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// back from login: load the quiz
		if (requestCode == 1234) {
			// Any other result, including a cancelled login, leaves the fragment waiting for
			// another tap.
			if (resultCode == 5853 || resultCode == Activity.RESULT_OK) {
				loadQuiz();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isLogin())
			loadQuiz();
		else {
			LoginActivity.startForResult(this, false, null);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_scan_future_overview, container, false);
		startButton = (Button) v.findViewById(R.id.button1);
		dotIndicator = (ViewPagerDotIndicator) v.findViewById(R.id.indicator1);
		pager = (ViewPager) v.findViewById(R.id.pager1);
		pager.setAdapter(new ScanFutureOverviewPagerAdapter(getActivity()));

		dotIndicator.setViewPager(pager);
		startButton.setOnClickListener(this);
		sendAnalytic("scanfutute.overview");
		return v;
	}

}
