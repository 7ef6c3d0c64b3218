/*
 * Second activation step: the user enters a one-time code, which is sent to the server together
 * with the stored OTP id and the phone number. launch packs the verify response into the intent as
 * JSON and onCreate parses it back, so the activity needs both extras written by launch. A code is
 * only sent after Saripaar validation passes, and the server reply goes to AisOtpVerifyHandler.
 */
package com.zaltefen.education.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.response.VerifyAisResponse;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class AisActivationOtpActivity extends BaseActivity implements Validator.ValidationListener{
    /**
     * Parsed from the intent in onCreate; its OTP id is sent back with the entered code.
     */
    VerifyAisResponse verifyResponse;
    /**
     * Passed through unchanged from launch to the verify URL.
     */
    String phoneNumber;
    Validator validator;

    ImageView imageCover;
    TextView textHeader;
    Button buttonCancel;
    Button buttonOk;
    TextView textContent;
    TextView textFooter;
    LinearLayout linearLayout;
    /**
     * The code must be non-empty and exactly four characters after trimming; for example "1234"
     * passes and "123" fails with a length error.
     */
    @NotEmpty
    @Length(min = 4, max = 4, trim = true)
    EditText editTextOtp;

    public static void launch(Context context, VerifyAisResponse verifyResponse, String phoneNumber) {
        Intent intent = new Intent(context, AisActivationOtpActivity.class);
        // The response object is serialised to a JSON string for the intent and parsed again in
        // onCreate; the extra key must match the one read there.
        intent.putExtra("EXTRA_VERIFY_AIS_NUMBER_RESPONSE", new Gson().toJson(verifyResponse));
        intent.putExtra("EXTRA_NUMBER", phoneNumber);
        context.startActivity(intent);
    }

    void closeActivity() {
        finish();
    }

    void validateOtp() {
        // true asks Saripaar to validate off the calling thread; the outcome arrives at
        // onValidationSucceeded or onValidationFailed.
        validator.validate(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ais_activation_otp);
        // Must run before the typeface calls below, because the view fields are null until
        // injection.
        ButterKnife.inject(this);
        setupActionBar();

        Typeface typeface = App.typefaceHelvethaica;
        textHeader.setTypeface(typeface);
        textContent.setTypeface(typeface);
        textFooter.setTypeface(typeface);
        buttonCancel.setTypeface(typeface);
        buttonOk.setTypeface(typeface);
        editTextOtp.setTypeface(typeface);

        // Both extra keys must match those written in launch.
        verifyResponse = new Gson().fromJson(getIntent().getStringExtra("EXTRA_VERIFY_AIS_NUMBER_RESPONSE"), VerifyAisResponse.class);
        phoneNumber = getIntent().getStringExtra("EXTRA_NUMBER");
        validator = new Validator(this);
        validator.setValidationListener(this);

        sendPage("activation/checkotp");
    }

    private void verifyOtp(String enteredOTP) {
        // The numeric OTP id is converted to a string for the URL; the reply is handled by
        // AisOtpVerifyHandler.
        getClient().get(this, Url.verifyOTP(Account.getToken(), phoneNumber, String.valueOf(verifyResponse.getOtp().getId()), enteredOTP), new AisOtpVerifyHandler(this));

    }

    @Override
    public void onValidationSucceeded() {
        // The raw text is sent; trimming applies only to the length check, so "1234 " passes and
        // is sent with its trailing space.
        verifyOtp(editTextOtp.getText().toString());
        setLoading(true);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on an EditText are shown inline on that field; any others are shown as a toast.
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
}
