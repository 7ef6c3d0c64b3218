/*
 * Signs a new user up, either through a validated form posted to the register endpoint or through
 * a Facebook login whose access token is posted to the Facebook login endpoint. Tapping the
 * register button runs the Saripaar validator over the annotated inputs. Success leads to
 * register(), and failure marks each bad field. The birthday is chosen in a date picker whose
 * year, month and day are kept in fields and read when the form is sent. On a successful reply,
 * both paths store the token and profile, post a LoginEvent on the bus, return RESULT_OK and
 * close, and also open the phone activation screen when the current application is AIS.
 */
package com.zaltefen.education.loginregister;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltefen.adapter.RegisterGenderAdapter;
import com.zaltefen.config.Constants;
import com.zaltefen.education.R;
import com.zaltefen.event.LoginEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.LoginWithFacebookResponse;
import com.zaltefen.response.RegisterResponse;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for clicks, date picks and validation results, so all of those
 * callbacks come back to this instance and share its fields.
 */
public class RegisterActivity extends BaseFacebookActivity implements
        DatePickerDialog.OnDateSetListener, View.OnClickListener, Validator.ValidationListener {

    @NotEmpty(trim = true)
    private EditText firstNameInput;

    @NotEmpty(trim = true)
    private EditText lastNameInput;

    /**
     * Needs at least 6 characters, as well as being non-blank after trimming.
     */
    @NotEmpty(trim = true)
    @Password(message = "Password must be at least 6 character", min = 6)
    private EditText passwordInput;

    @ConfirmPassword
    @NotEmpty(trim = true)
    private EditText confirmPasswordInput;

    @Email(message = "That's not an email")
    @NotEmpty(trim = true)
    private EditText emailInput;
    private Spinner genderSpinner;
    private TextView birthdayText;
    private Button registerButton;
    private Validator validator;
    private RegisterGenderAdapter genderAdapter;
    /**
     * Birthday parts as last set in the activity; the month counts from 0 as in Calendar. All
     * three stay zero until the picker is first opened, which sets them to today even if the
     * dialog is then cancelled.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Indexed by the zero-based month from the picker, so the array needs at least 12 entries.
     */
    private String[] monthNames;
    private LoginButton facebookLoginButton;
    /**
     * Comes from the EXTRA_RESULT_ID extra and may be null. It is sent as result_id only when present.
     */
    private String scanFutureResultId;

    TextView orTextView;
    TextView facebookTextView;
    FrameLayout facebookButtonLayout;
    TextView signupTermView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setupActionBar();
        sendPage("register");

        monthNames = getResources().getStringArray(R.array.month);
        confirmPasswordInput = (EditText) findViewById(R.id.editText7);
        passwordInput = (EditText) findViewById(R.id.editText6);
        emailInput = (EditText) findViewById(R.id.editText5);
        genderSpinner = (Spinner) findViewById(R.id.spinner1);
        birthdayText = (TextView) findViewById(R.id.text_profile);
        lastNameInput = (EditText) findViewById(R.id.editText2);
        firstNameInput = (EditText) findViewById(R.id.editText1);
        registerButton = (Button) findViewById(R.id.button1);
        facebookLoginButton = (LoginButton) findViewById(R.id.loginButton);
        facebookButtonLayout = (FrameLayout) findViewById(R.id.fb_button);
        orTextView = (TextView) findViewById(R.id.text_or);
        facebookTextView = (TextView) findViewById(R.id.fb_text);
        signupTermView = (TextView) findViewById(R.id.signup_term);

        orTextView.setTypeface(fontHelvethaicamonx());
        facebookTextView.setTypeface(fontHelvethaicamonx());
        firstNameInput.setTypeface(fontHelvethaicamonx());
        lastNameInput.setTypeface(fontHelvethaicamonx());
        emailInput.setTypeface(fontHelvethaicamonx());
        passwordInput.setTypeface(fontHelvethaicamonx());
        confirmPasswordInput.setTypeface(fontHelvethaicamonx());
        birthdayText.setTypeface(fontHelvethaicamonx());
        registerButton.setTypeface(fontHelvethaicamonx());
        signupTermView.setTypeface(fontHelvethaicamonx());


        // Email and birthday are requested among the read permissions, but only the email is read
        // back, in the Graph callback below.
        facebookLoginButton.setReadPermissions("public_profile", "email",
                "user_friends", "user_birthday");
        facebookLoginButton.setSessionStatusCallback(new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                // Only an opened session goes on to fetch the user; other states, such as opening
                // or closed, are ignored here.
                if (session != null && state == SessionState.OPENED) {
                    final String accessToken = session.getAccessToken();

                    Request.newMeRequest(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            // "-1" is sent as the email when the user is null or has no email
                            // property, because either case makes the lookup below throw.
                            String email = "-1";
                            try {
                                email = user.getProperty("email").toString();
                            } catch (Exception ex) {
                                // No email available, keep "-1"
                            }
                            loginWithFacebook(accessToken, email);
                            sendPage("login");
                        }
                    }).executeAsync();
                }
            }
        });

        // The register button and the birthday text both route to onClick, which tells them apart
        // by view.
        registerButton.setOnClickListener(this);
        validator = new Validator(this);
        validator.setValidationListener(this);

        birthdayText.setOnClickListener(this);

        genderAdapter = new RegisterGenderAdapter(this);
        genderSpinner.setAdapter(genderAdapter);

        scanFutureResultId = getIntent().getStringExtra(
                "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_RESULT_ID");
        sendPage("register");
    }

    @Override
    public void onBackPressed() {
        // Closing and clearing the token means a later visit starts without a cached Facebook
        // session.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // validate() reports back through onValidationSucceeded or onValidationFailed on this
        // activity.
        if (view.equals(registerButton)) {
            validator.validate();
        } else if (view.equals(birthdayText)) {

            /** If no date selected yet, use the current date as the default */
            if (selectedYear == 0 && selectedMonth == 0 && selectedDay == 0) {
                Calendar calendar = Calendar.getInstance();
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH);
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
            }

            // Opens on the last chosen date, or on today at first use, and reports the pick to
            // onDateSet.
            new DatePickerDialog(
                    this, this, selectedYear, selectedMonth, selectedDay).show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;

        // For day 5, month 2 and year 1990, the text is 5, then the third month label, then 1990.
        birthdayText.setText(String.format("%d %s %d", day, monthNames[month], year));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // An EditText shows its error inline; any other view, such as the spinner, gets a toast
        // instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                toast(message);
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The only checked failure is the URL encoding, which is logged; no request is sent and
        // the form stays as it is.
        try {
            register();
        } catch (UnsupportedEncodingException ex) {
            Log.e(getLocalClassName(), ex.getMessage());
        }
    }

    private void register() throws UnsupportedEncodingException {
        // When isOnline(true) is false, nothing is sent and loading is never switched on.
        if (isOnline(true)) {

            // For a pick of 5 March 1990, the picker stores month 2, so the birthday below becomes
            // "1990-03-05".
            String firstName = firstNameInput.getText().toString();
            String lastName = lastNameInput.getText().toString();
            // DatePicker and Calendar count months from 0, so one is added. If the picker was never
            // opened, all parts are zero and this gives "0000-00-00".
            String birthday = String.format("%04d-%02d-%02d", selectedYear, selectedYear == 0 ? 0 : selectedMonth + 1, selectedDay);
            // The spinner position is turned into the gender code sent to the server by the same
            // adapter that fills the spinner.
            String gender = genderAdapter.getGenderCode(genderSpinner.getSelectedItemPosition());
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            String uuid = getUuid();

            RequestParams requestParams = new RequestParams();
            // Email and password are percent-encoded as UTF-8 here, while names, birthday and
            // gender are put as typed.
            requestParams.put("email", URLEncoder.encode(email, "utf-8"));
            requestParams.put("first_name", firstName);
            requestParams.put("last_name", lastName);
            requestParams.put("password", URLEncoder.encode(password, "utf-8"));
            requestParams.put("birthday", birthday);
            requestParams.put("gender", gender);
            requestParams.put("uuid", uuid);

            if (scanFutureResultId != null) {
                requestParams.put("result_id", scanFutureResultId);
            }

            final String registerUrl = Url.Register();

            // Loading stays on until onFinish, which the handler calls after either success or
            // failure.
            setLoading(true);

            getClient().post(this, registerUrl, requestParams,
                new BaseJsonHttpResponseHandler<RegisterResponse>() {
                    @Override
                    protected RegisterResponse parseResponse(String rawJsonData, boolean isFailure) {
                        // Gson maps the body to RegisterResponse whether the reply is a success or
                        // a failure.
                        return new Gson().fromJson(rawJsonData, RegisterResponse.class);
                    }

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            String rawJsonData,
                            RegisterResponse response) {

                        // A reply can reach onSuccess and still report failure in its body; then
                        // the server message is shown, the raw JSON is logged and the form stays
                        // open.
                        if (response.isSuccess()) {
                            Account.login(response.getToken());
                            setProfile(response.getProfile());

                            // The token and profile are stored before listeners hear of the login
                            // through the bus.
                            getBus().post(new LoginEvent(response.getToken()));
                            setResult(RESULT_OK);
                            // finish() only schedules closing, so the AIS activation screen can
                            // still be launched from this activity afterwards.
                            finish();

                            if(Constants.currentApplication == Constants.Application.AIS) {
                                AisActivationPhoneNumberActivity.launch(RegisterActivity.this);
                            }

                        } else {
                            toast(response.getStatusMessage());
                            logd(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String rawJsonData, RegisterResponse errorResponse) {
                        // A network or HTTP failure shows the throwable's message; loading is
                        // cleared in onFinish.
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

    /**
     * Called from the Graph callback once a Facebook session is open. The result id is read from
     * the same extra as on the form path.
     */
    final void loginWithFacebook(String accessToken, String email) {
        // Loading is switched on only once the device is online, mirroring the form path.
        if (isOnline(true)) {
            setLoading(true);

            String fromScanFuture = getIntent().getStringExtra(

                    "com.zaltefen.education.scanfuture.ScanFutureResultActivity.EXTRA_RESULT_ID");

            RequestParams requestParams = new RequestParams();
            requestParams.put("access_token", accessToken);
            requestParams.put("uuid", getUuid());
            requestParams.put("email", email);
            // token carries whatever Account currently holds, sent alongside the Facebook access
            // token and the device uuid.
            requestParams.put("token", Account.getToken());

            if (fromScanFuture != null) {
                requestParams.put("result_id", fromScanFuture);
            }

            String loginUrl = Url.LoginFacebook();
            logd(loginUrl);
            getClient().post(this, loginUrl, requestParams,
                new BaseJsonHttpResponseHandler<LoginWithFacebookResponse>() {
                    @Override
                    protected LoginWithFacebookResponse parseResponse(String rawJsonData,
                                                                           boolean isFailure) {
                        return new Gson().fromJson(rawJsonData, LoginWithFacebookResponse.class);
                    }

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            String rawJsonData,
                            LoginWithFacebookResponse response) {

                        if (response.isSuccess()) {
                            // Here the profile is set before the token, the reverse of the order
                            // on the form path.
                            setProfile(response.getProfile());
                            Account.login(response.getToken());

                            /** Notify logged in event */
                            getBus().post(new LoginEvent(response.getToken()));
                            setResult(RESULT_OK);
                            finish();

                            if(Constants.currentApplication == Constants.Application.AIS) {
                                AisActivationPhoneNumberActivity.launch(RegisterActivity.this);
                            }
                        } else {
                            toast(response.getStatusMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                               String rawJsonData, LoginWithFacebookResponse errorResponse) {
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
}
