package com.zaltefen.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class AboutActivity extends BaseActivity {

    @InjectView(R.id.about_text)
    TextView aboutText;

    @InjectView(R.id.about_header_image)
    ImageView headerImage;

    @InjectView(R.id.about_footer_poweredby)
    ImageView footerImage;

    private void setupViews() {
        aboutText.setTypeface(fontHelvethaicamonx());
        settingUI(headerImage, R.bool.display_about_header);
        settingUI(footerImage, R.bool.display_about_footer);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, because the annotated views are looked up in the inflated
        // layout and setupViews uses them straight after.
        ButterKnife.inject(this);
        setupActionBar();
        setupViews();
        sendPage("about");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the injected view references once the activity is destroyed.
        ButterKnife.reset(this);
    }

}
