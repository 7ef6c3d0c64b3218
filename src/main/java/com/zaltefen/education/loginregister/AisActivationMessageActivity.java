/*
 * Shows one of five fixed activation outcomes, chosen by the Mode passed in the starting intent.
 * start puts the mode into the intent, and onCreate injects the views, reads the mode back, and
 * then fills the header, body, footer and button for that mode. Each mode also passes its own page
 * path to sendPage. The button closes the screen in every mode.
 */
package com.zaltefen.education.loginregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class AisActivationMessageActivity extends BaseActivity implements View.OnClickListener {

    ImageView imageCover;
    TextView textHeader;
    TextView textContent;
    TextView textFooter;
    Button okButton;
    LinearLayout linearLayout;

    /**
     * Success and submitted are positive outcomes, while the other three give retry or contact
     * text with a back button.
     */
    public enum Mode {
        SUCCESS,
        SUBMITTED,
        WRONG_OTP,
        USED_NUMBER,
        WRONG_NUMBER
    }
    private Mode mode;

    /**
     * The value is null if the intent was not started with an EXTRA_MODE extra.
     */
    private void readMode() {
        mode = (Mode)this.getIntent().getSerializableExtra("EXTRA_MODE");
    }

    /**
     * Stores the mode under the same key that readMode reads.
     */
    public static void start(Context context, Mode mode) {
        Intent intent = new Intent(context, AisActivationMessageActivity.class);
        intent.putExtra("EXTRA_MODE", mode);
        context.startActivity(intent);
    }

    @SuppressWarnings("ResourceType")
    private void populateViews() {

        Typeface typeface = App.typefaceHelvethaica;

        textHeader.setTypeface(typeface);
        textContent.setTypeface(typeface);
        textFooter.setTypeface(typeface);
        okButton.setTypeface(typeface);

        okButton.setOnClickListener(this);

        // Only SUCCESS and SUBMITTED recolour the texts; the other modes keep the layout's
        // colours. SUBMITTED reuses the success footer text.
        switch (mode) {
            case SUCCESS: {
                textHeader.setText(getString(R.string.verify_success_title));
                textContent.setText(getString(R.string.verify_success_desc));
                textFooter.setText(getString(R.string.verify_success_footer));
                textHeader.setTextColor(getResources().getColor(R.color.AISGreen));
                textContent.setTextColor(getResources().getColor(R.color.AISWarmGray));
                textFooter.setTextColor(getResources().getColor(R.color.AISWarmGray));
                okButton.setText(getString(R.string.verify_ok));
                this.sendPage("activation/message/success");
            } break;
            case SUBMITTED: {
                textHeader.setText(getString(R.string.verify_submit_title));
                textContent.setText(getString(R.string.verify_submit_desc));
                textFooter.setText(getString(R.string.verify_success_footer));
                textHeader.setTextColor(getResources().getColor(R.color.AISGreen));
                textContent.setTextColor(getResources().getColor(R.color.AISWarmGray));
                textFooter.setTextColor(getResources().getColor(R.color.AISWarmGray));
                okButton.setText(getString(R.string.verify_ok));
                this.sendPage("activation/message/submitted");
            } break;
            case WRONG_OTP: {
                textHeader.setText(getString(R.string.verify_otp_wrong_title));
                textContent.setText(getString(R.string.verify_otp_wrong_desc));
                textFooter.setText(getString(R.string.verify_contact));
                okButton.setText(getString(R.string.verify_back));
                this.sendPage("activation/message/wrongotp");
            } break;
            case USED_NUMBER: {
                textHeader.setText(getString(R.string.verify_used_title));
                textContent.setText(getString(R.string.verify_used_desc));
                textFooter.setText(getString(R.string.verify_contact));
                okButton.setText(getString(R.string.verify_back));
                this.sendPage("activation/message/usednumber");
            } break;
            case WRONG_NUMBER: {
                textHeader.setText(getString(R.string.verify_wrong_title));
                textContent.setText(getString(R.string.verify_wrong_desc));
                textFooter.setText(getString(R.string.verify_contact));
                okButton.setText(getString(R.string.verify_back));
                this.sendPage("activation/message/wrongnumber");
            } break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every mode just finishes, so the button closes this screen and returns to the one
        // beneath it.
        switch (mode) {
            case SUCCESS: finish(); break;
            case SUBMITTED: finish(); break;
            case WRONG_OTP: finish(); break;
            case USED_NUMBER: finish(); break;
            case WRONG_NUMBER: finish(); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ais_activation_message);
        // Views must be injected and the mode read before populateViews, because it uses both.
        // Switching on a null mode would throw.
        ButterKnife.inject(this);
        this.readMode();
        this.populateViews();
        setupActionBar();
    }

}
