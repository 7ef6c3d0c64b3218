/*
 * First activation step: the phone number comes either from network detection followed by a bypass
 * request, or from manual entry. Manual entry is validated as ten characters, reformatted with the
 * 66 prefix, and sent for verification. onCreate decides whether detection runs from the loaded
 * profile's privilege status. Every network call goes through getClient, with a dedicated handler
 * for each reply.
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
import com.zaltefen.model.Profile;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class AisActivationPhoneNumberActivity extends BaseActivity implements Validator.ValidationListener{
    Validator validator;
    /**
     * Loaded once in onCreate; null means no profile is available yet.
     */
    Profile profile;

    ImageView imageCover;
    TextView textHeader;
    Button buttonCancel;
    Button buttonOk;
    TextView textContent;
    TextView textFooter;
    LinearLayout linearLayout;
    /**
     * The number must be non-empty and exactly ten characters after trimming; for example
     * "0812345678" passes and "812345678" fails.
     */
    @Length(min = 10, max = 10, trim = true)
    @NotEmpty(trim = true)
    EditText editTextTelephoneNumber;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AisActivationPhoneNumberActivity.class);
        context.startActivity(intent);
    }

    void closeActivity() {
        finish();
    }

    void validateNumber() {
        validator.validate(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ais_activation_phone_number);
        // Must run before the typeface calls below, because the view fields are null until
        // injection.
        ButterKnife.inject(this);
        setupActionBar();
        validator = new Validator(this);
        validator.setValidationListener(this);

        Typeface typeface = App.typefaceHelvethaica;
        textHeader.setTypeface(typeface);
        textContent.setTypeface(typeface);
        textFooter.setTypeface(typeface);
        buttonCancel.setTypeface(typeface);
        buttonOk.setTypeface(typeface);
        editTextTelephoneNumber.setTypeface(typeface);

        sendPage("activation/checknumber");

        // Automatic detection runs only when privilege status is false or no profile is loaded yet;
        // otherwise the user types the number.
        profile = getProfile();
        // The null check comes first, so getPrivilegeStatus is never called on a missing profile.
        if (profile == null || !profile.getPrivilegeStatus())
            requestAISPhoneNumber();
    }

    @Override
    protected void requestAISPhoneNumber() {
        // The reply goes to AisNumberDetectHandler, which calls bypassVerification
        // when a valid number comes back.
        getClient().get(AisActivationPhoneNumberActivity.this, Url.AISGetMSISDN(), new AisNumberDetectHandler(this));
    }

    private void verifyNumber(final String telephoneNumber) {
        // The number arrives already carrying the 66 prefix; the handler is given the same string.
        getClient().get(this, Url.verifyNumber(Account.getToken(), telephoneNumber), new AisNumberVerifyHandler(this, telephoneNumber));

    }

    @Override
    public void onValidationSucceeded() {
        String telephoneNumber = editTextTelephoneNumber.getText().toString();
        // Drop the leading digit and prefix the country code
        telephoneNumber = telephoneNumber.substring(1);
        // For example "0812345678" becomes "812345678" and then "66812345678".
        verifyNumber("66" + telephoneNumber);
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

    /**
     * Does nothing off cellular, which leaves manual entry as the only path. The loading state set
     * here is cleared by AisBypassHandler on every outcome.
     */
    final void bypassVerification(final String msisdn) {
        if (isOnCellular()) {
            // The URL is built from msisdn exactly as it was passed in.
            final String bypassUrl = Url.bypass(msisdn);
            // The loading indicator shows the verifying string while the request is in flight.
            setLoading(true, R.string.verifying);
            getClient().get(this, bypassUrl, new AisBypassHandler(this));
        }
    }
}
