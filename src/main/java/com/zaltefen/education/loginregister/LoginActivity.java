/*
 * Sign-in screen that offers email and password login, Facebook login, password reset and
 * registration, and reports the outcome to its caller as an activity result. Callers launch it
 * through startForResult, passing whether a skip icon is shown and an optional result id that goes
 * to the server and to registration. The login button runs Saripaar validation, and a pass posts
 * the URL-encoded credentials. Facebook's session callback instead fetches the user's email
 * through a Graph request and posts the access token. On a success body both paths store the
 * returned token with Account, set RESULT_OK, post a LoginEvent on the bus and finish; a
 * successful registration result finishes with RESULT_OK as well.
 */
package com.zaltefen.education.loginregister;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.event.LoginEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.LoginResponse;
import com.zaltefen.response.LoginWithFacebookResponse;
import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LoginActivity extends BaseFacebookActivity implements
		View.OnClickListener, Validator.ValidationListener {

	/**
	 * Extra keys for the launching intent; the result-id key is also put on the RegisterActivity
	 * intent, so both screens must use the same string.
	 */
	private static final String EXTRA_CAN_SKIP = "com.zaltefen.education.loginregister.EXTRA_CAN_SKIP";
	private static final String EXTRA_RESULT_ID = "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_RESULT_ID";
	private Button cancelButton;
	private Button registerButton;
	private TextView forgotPasswordText;
	private Button loginButton;
	private TextView facebookText;
	private TextView signinOrText1;
	private TextView signinOrText2;
	private ImageView logoImage;

	@NotEmpty(trim = true)
	private EditText passwordField;

	@Email
	@NotEmpty(trim = true)
	private EditText emailField;

	private Validator validator;
	/**
	 * onActivityResult finishes this screen only when this code comes back with RESULT_OK.
	 */
	public static final int REQUEST_CODE_REGISTER = 801;
	/**
	 * Read from the launching intent in onCreate; when it is null, result_id is left out of the
	 * email login post.
	 */
	private String resultId;
	private LoginButton facebookLoginButton;
	private FrameLayout facebookButtonContainer;

	public LoginActivity() {
	}

	/**
	 * Both overloads use request code 1234, and the caller tells outcomes apart by result code:
	 * RESULT_OK for a login or registration, 5853 for cancel or skip.
	 */
	public static void startForResult(Activity activity, boolean canSkip,
			String resultId) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_CAN_SKIP, canSkip);
		intent.putExtra(EXTRA_RESULT_ID, resultId);
		activity.startActivityForResult(intent, 1234);
	}

	/**
	 * Starting from the fragment delivers the result to the fragment's onActivityResult.
	 */
	public static void startForResult(Fragment fragment, boolean canSkip,
			String resultId) {
		Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
		intent.putExtra(EXTRA_CAN_SKIP, canSkip);
		intent.putExtra(EXTRA_RESULT_ID, resultId);
		fragment.startActivityForResult(intent, 1234);
	}

	private void login(String email, String password)
			throws UnsupportedEncodingException {
		// When isOnline reports no connection, nothing is sent and the loading state is left
		// unchanged.
		if (isOnline(true)) {
			setLoading(true);

			// serialize form data
			RequestParams params = new RequestParams();
			// Both values are URL-encoded with UTF-8 before being added; UTF-8 is a charset every
			// Java platform must support.
			params.put("email", URLEncoder.encode(email, "utf-8"));
			params.put("password", URLEncoder.encode(password, "utf-8"));
			params.put("uuid", getUuid());
			params.put("code", Config.appCode);
			params.put("key", Config.appKey);

			// The field copy read in onCreate, which may be null when the caller passed no id.
			if (this.resultId != null) {
				params.put("result_id", resultId);
			}

			getClient().post(this, Url.Login(), params,new BaseJsonHttpResponseHandler<LoginResponse>() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String rawJsonResponse,
								LoginResponse response) {
							handleLoginSuccess(statusCode, headers,
									rawJsonResponse, response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawJsonData,
								LoginResponse errorResponse) {
							handleLoginFailure(statusCode, headers, throwable,
									rawJsonData, errorResponse);
						}

						@Override
						protected LoginResponse parseResponse(String response,
								boolean isFailure) {
							return parseLoginResponse(response, isFailure);
						}

						protected LoginResponse parseLoginResponse(
								String response, boolean isFailure) {
							return new Gson().fromJson(response,
									LoginResponse.class);
						}

						public void handleLoginSuccess(int statusCode,
								Header[] headers, String rawJsonData,
								LoginResponse response) {
							// A success body stores the token before RESULT_OK is set and the
							// LoginEvent is posted, so both happen after Account has the new
							// token; a refusal keeps the screen open with the server's message.
							if (response.isSuccess()) {
								Account.login(response.getToken());
								setResult(RESULT_OK);
								getBus().post(
										new LoginEvent(response.getToken()));
								finish();
							} else {
								toast(response.getStatusMessage());
							}
						}

						public void handleLoginFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawJsonData,
								LoginResponse errorResponse) {
							// Failures reach the user only as the exception message; errorResponse
							// is not read.
							toast(throwable.getMessage());
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Runs after either callback, so the loading state is always cleared
							// once a request ends.
							setLoading(false);
						}
					});
		}
	}

	/**
	 * Called from the Graph "me" callback, where email is "-1" if no email could be read. The
	 * current Account token is sent along with the Facebook access token.
	 */
	final void loginWithFacebook(String accessToken, String email) {

		if (isOnline(true)) {
			setLoading(true);

			// Read again from the intent here instead of from the field, but both come from the
			// same extra.
			String resultId = getIntent().getStringExtra(EXTRA_RESULT_ID);

			// serialize form data
			RequestParams params = new RequestParams();
			params.put("access_token", accessToken);
			// Receives "-1" unchanged when the Graph callback could not read an email.
			params.put("email", email);
			params.put("uuid", getUuid());
			params.put("token", Account.getToken());
			params.put("code", Config.appCode);
			params.put("key", Config.appKey);

			if (resultId != null) {
				params.put("result_id", resultId);
			}

			getClient().post(this, Url.LoginFacebook(), params,new BaseJsonHttpResponseHandler<LoginWithFacebookResponse>() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, String rawJsonResponse,
								LoginWithFacebookResponse response) {
							handleLoginWithFacebookSuccess(statusCode, headers,
									rawJsonResponse, response);
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, Throwable throwable,
								String rawJsonData,
								LoginWithFacebookResponse errorResponse) {
							handleLoginWithFacebookFailure(statusCode, headers,
									throwable, rawJsonData, errorResponse);
						}

						@Override
						protected LoginWithFacebookResponse parseResponse(
								String response, boolean isFailure) {
							return parseLoginWithFacebookResponse(response,
									isFailure);
						}

						protected LoginWithFacebookResponse parseLoginWithFacebookResponse(
								String response, boolean isFailure) {
							return new Gson().fromJson(response,
									LoginWithFacebookResponse.class);
						}

						public void handleLoginWithFacebookSuccess(
								int statusCode, Header[] headers,
								String rawJsonData,
								LoginWithFacebookResponse response) {
							// The Facebook path also stores the returned profile, and it does so
							// before the token, result and event steps that the email path shares.
							if (response.isSuccess()) {
								setProfile(response.getProfile());
								Account.login(response.getToken());
								setResult(RESULT_OK);
								getBus().post(
										new LoginEvent(response.getToken()));
								finish();
							} else {
								toast(response.getStatusMessage());
							}
						}

						public void handleLoginWithFacebookFailure(
								int statusCode, Header[] headers,
								Throwable throwable, String rawJsonData,
								LoginWithFacebookResponse errorResponse) {
							toast(throwable.getMessage());
						}

						@Override
						public void onFinish() {
							super.onFinish();
							setLoading(false);
						}
					});
		}
	}

	@Override
	public void initAnalytic() {
		super.initAnalytic();
		// Sets "&cd" on the tracker before the app-view hit is built, so that hit is tagged
		// "login".
		tracker.set("&cd", "login");
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onActionBarClick(View view) {
		super.onActionBarClick(view);
		// Any action bar tap, whether the skip icon or the plain bar, is handled like the cancel
		// button: result 5853 and finish.
		onClick(this.cancelButton);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A finished registration counts as signed in, so the caller gets RESULT_OK from this
		// screen without a separate login.
		if (requestCode == REQUEST_CODE_REGISTER && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves four views, so the clicked view is matched by identity against each
		// field.
		if (v == loginButton) {
			validator.validate();
		} else if (v == this.forgotPasswordText) {
			startActivity(new Intent(this, ForgotPasswordActivity.class));
		} else if (v == registerButton) {
			Intent intent = new Intent(this, RegisterActivity.class);
			// RegisterActivity reads the id under the same EXTRA_RESULT_ID key.
			intent.putExtra(EXTRA_RESULT_ID, resultId);
			startActivityForResult(intent, REQUEST_CODE_REGISTER);
		} else if (v == this.cancelButton) {
			// Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can tell an
			// explicit cancel or skip from a back press, which leaves RESULT_CANCELED.
			setResult(5853);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		Intent intent = getIntent();
		// Defaults to false, so a caller that omits the extra gets the plain action bar with no
		// skip icon.
		boolean showSkipButton = intent.getBooleanExtra(EXTRA_CAN_SKIP, false);

		if (showSkipButton) {
			setupActionBar(R.drawable.skip);
		} else {
			setupActionBar();
		}

		this.resultId = this.getIntent().getStringExtra(EXTRA_RESULT_ID);

		// button
		this.cancelButton = (Button) findViewById(R.id.button4);
		this.registerButton = (Button) findViewById(R.id.button3);
		this.forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
		this.loginButton = (Button) findViewById(R.id.button1);

		this.passwordField = (EditText) findViewById(R.id.editText2);
		this.emailField = (EditText) findViewById(R.id.editText1);

		this.signinOrText1 = (TextView) findViewById(R.id.signin_or1);
		this.signinOrText2 = (TextView) findViewById(R.id.signin_or2);
		this.facebookText = (TextView) findViewById(R.id.fb_text);

		this.facebookLoginButton = (LoginButton) findViewById(R.id.loginButton);
		this.facebookButtonContainer = (FrameLayout) findViewById(R.id.fb_button);
		this.logoImage = (ImageView) findViewById(R.id.login_logo);

		Typeface font = fontHelvethaicamonx();
		loginButton.setTypeface(font);
		forgotPasswordText.setTypeface(font);
		registerButton.setTypeface(font);
		cancelButton.setTypeface(font);
		emailField.setTypeface(font);
		passwordField.setTypeface(font);
		signinOrText1.setTypeface(font);
		signinOrText2.setTypeface(font);
		facebookText.setTypeface(font);

		// The permissions are set before the user can tap the button; the "email" permission is
		// what lets the Me request expose an email property.
		facebookLoginButton.setReadPermissions("public_profile", "email",
				"user_friends","user_birthday");

		// Called on every session state change; only a non-null session in the OPENED state starts
		// the Graph request, and all other states are ignored.
		facebookLoginButton.setSessionStatusCallback(new Session.StatusCallback() {
					@Override
					public void call(final Session session, SessionState state,
							Exception exception) {
						if (session != null
								&& state == SessionState.OPENED) {
							final String accessToken = session.getAccessToken();
							Request.newMeRequest(session,
									new GraphUserCallback() {

										@Override
										public void onCompleted(GraphUser user,
												Response response) {
											Log.d("facebook", user.getId());
											// Stays "-1" when reading the property or calling
											// toString on it throws, and the catch below swallows
											// that exception.
											String email = "-1";
											try {
												email = user.getProperty(
														"email").toString();
											} catch (Exception e) {
											}
											loginWithFacebook(accessToken,
													email);
											// Logs the "login" page again after a Facebook login
											// post has been started.
											sendPage("login");
										}
									}).executeAsync();
						}
					}
				});

		this.loginButton.setOnClickListener(this);
		this.forgotPasswordText.setOnClickListener(this);
		this.registerButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		this.validator = new Validator(this);
		this.validator.setValidationListener(this);

		// A boolean resource decides whether the logo is shown, so different resource
		// configurations can show or hide it.
		if (getResources().getBoolean(R.bool.display_signin_logo)) {

			logoImage.setVisibility(View.VISIBLE);
		} else {
			logoImage.setVisibility(View.GONE);
		}
		sendPage("login");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closing the session and clearing its token means the next visit does not reuse a cached
		// Facebook login; clearing the active session drops the static reference as well.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Same handling as on the reset screen: inline errors for EditTexts, toasts for other
		// views.
		for (ValidationError error : errors) {
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);
			if (view instanceof EditText) {
				((EditText) view).setError(message);
			} else {
				toast(message);
			}
		}
	}

	@Override
	public void onValidationSucceeded() {
		try {
			// Validation checked the trimmed text, but the untrimmed text is what gets passed to
			// login.
			login(emailField.getText().toString(), passwordField.getText()
					.toString());
		} catch (UnsupportedEncodingException e) {
			// The encoding error is only logged, and no message is shown to the user.
			Log.e(getLocalClassName(), e.getMessage());
		}
	}
}
