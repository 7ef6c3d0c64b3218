package com.zaltefen.global.baseclass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

/**
 * Facebook activity base class
 * hasPublishPermission(), askPublishPermission(), publishOpenGraph()
 */
abstract public class BaseFacebookActivity extends BaseActivity {

	protected UiLifecycleHelper uiLifecycleHelper;

	/**
	 * Every session state change reaches onFacebookStatusChange, which subclasses override to
	 * react to it.
	 */
	protected Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onFacebookStatusChange(session, state, exception);
		}
	};

	public interface OpenGraphListener {

		void onComplete(Response response);
	}

	public interface PermissionListener {

		void onPermissionGranted();
	}

	public interface PrepareApiShareListener {

		void onPrepared();
	}

	/**
	 * Ask permissions to publish on Facebook
	 */
	public void askPublishPermission(final PermissionListener listener) {
		Session session = Session.getActiveSession();

		// With no active session nothing is requested and the listener is never called.
		if (session != null) {
			NewPermissionsRequest request = new NewPermissionsRequest(this, "publish_actions");

			request.setCallback(new Session.StatusCallback() {

				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// Called once with the request's outcome: a declined or failed request tells
					// the listener nothing.
					session.removeCallback(this);
					if (session.isPermissionGranted("publish_actions")) {
						listener.onPermissionGranted();
					}
				}
			});
			session.requestNewPublishPermissions(request);
		}
	}

	/**
	 * Returns the Facebook access token, or null if there is no active session
	 */
	public String getFacebookToken() {
		return Session.getActiveSession() != null ? Session.getActiveSession().getAccessToken() : null;
	}

	/**
	 * Checks if the user has granted publish permissions
	 */
	public boolean hasPublishPermission() {

		boolean result = false;
		Session session = Session.getActiveSession();

		// Only an opened session is checked. Otherwise this shows a toast and returns false, so
		// callers cannot tell "no session" from "not granted".
		if (session != null && session.isOpened()) {
			result = session.isPermissionGranted("publish_actions");
		}
		else {

			toast("No open session");
		}

		return result;
	}

	protected void intentPlayVideo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		// The chooser asks the user to pick a player every time, even if a default handler for
		// video is set.
		startActivity(Intent.createChooser(intent, "Complete action using"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding results lets the SDK finish the login and permission dialogs started from
		// this activity.
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The other lifecycle overrides use this helper, so they rely on onCreate having run
		// first.
		uiLifecycleHelper = new UiLifecycleHelper(this, statusCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiLifecycleHelper.onDestroy();
	}

	/**
	 * Hook with an empty default, called for every session state change.
	 */
	public void onFacebookStatusChange(Session session, SessionState state, Exception exception) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		uiLifecycleHelper.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiLifecycleHelper.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiLifecycleHelper.onSaveInstanceState(outState);
	}

	/**
	 * Prepare api share ( Logged in and Give Permissions sharing)
	 */
	public void prepareApiShare(final PrepareApiShareListener listener) {
		// allowLoginUI is true, so the login screen may be shown. The callback runs on each state
		// change until the session opens, and then stops, so a later permission update does not
		// prepare the share a second time.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				if (session != null && session.isOpened()) {
					session.removeCallback(this);

					// If publishing is already granted, the listener is told at once. Otherwise
					// the listener is told from the permission callback.
					if (hasPublishPermission()) {

						listener.onPrepared();
					}
					else {
						askPublishPermission(new PermissionListener() {

							@Override
							public void onPermissionGranted() {
								listener.onPrepared();
							}
						});

					}

				}
			}
		});
	}

	public void publishOpenGraph(Bitmap bitmap, String name, final OpenGraphListener listener) {

		Session session = Session.getActiveSession();
		// A missing or closed session skips the upload, and the listener is never called.
		if (session != null && !session.isClosed()) {
			Request.OnProgressCallback callback = new Request.OnProgressCallback() {

				@Override
				public void onCompleted(Response response) {
					listener.onComplete(response);
				}

				@Override
				public void onProgress(long currentProgress, long maxProgress) {

				}

			};

			Request request = Request.newUploadPhotoRequest(session, bitmap, callback);

			Bundle parameters = request.getParameters();
			// The "message" parameter carries name as the text posted with the photo.
			parameters.putString("message", name);

			// This returns at once. The listener gets the Response, including any error, when the
			// request completes.
			request.executeAsync();
		}
	}

	/**
	 * Open graph (string)
	 */
	protected void publishOpenGraph(String description, final OpenGraphListener listener) {

		Session session = Session.getActiveSession();

		// A missing or closed session skips the post, and the listener is never called.
		if (session != null && !session.isClosed()) {

			Request.OnProgressCallback callback = new Request.OnProgressCallback() {

				@Override
				public void onCompleted(Response response) {
					listener.onComplete(response);
				}

				@Override
				public void onProgress(long currentProgress, long maxProgress) {

				}

			};

			Request request = Request.newStatusUpdateRequest(session, description, callback);
			request.executeAsync();
		}
	}
}
