/*
 * Forwards each fragment lifecycle callback to a Facebook UiLifecycleHelper so the SDK's session
 * handling follows the fragment, and passes session state changes reported to the helper's
 * callback on to the abstract onFacebookCallback. The helper is created in onCreate, so the other
 * forwarding methods depend on onCreate having run first.
 */
package com.zaltefen.global.baseclass;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

/**
 * Facebook Fragment base
 */
abstract public class BaseFacebookFragment extends BaseFragment {
	
	private UiLifecycleHelper uiLifecycleHelper;
	
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
	
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFacebookCallback(session, state, exception);
		}
	};
	
	/**
	 * Facebook callback
	 */
	abstract public void onFacebookCallback(Session session, SessionState state, Exception exception);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is used here because onCreate runs after attach, so the host activity is
		// available for the helper.
		uiLifecycleHelper = new UiLifecycleHelper(getActivity(), statusCallback);
		// Hands the saved bundle to the helper so it can restore session state after recreation.
		uiLifecycleHelper.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		uiLifecycleHelper.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		uiLifecycleHelper.onStop();
	}
	
}
