/*
 * Opens a static practice info screen. start() launches it from any Context with a plain intent,
 * and onCreate sets the layout and the base action bar without reading any extras.
 */
package com.zaltefen.education.store.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class PracticeInfoActivity extends BaseActivity {

    public static void start(Context context, String info) {
        Intent intent = new Intent(context, PracticeInfoActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_info);
        setupActionBar();
    }
}
