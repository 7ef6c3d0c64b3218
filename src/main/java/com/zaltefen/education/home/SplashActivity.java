/*
 * Runs the launch screen. onCreate binds the splash views, turns on crash tracking when a resource
 * flag allows it, and records the device id and app version in Config. It then decides between
 * scheduling the home screen after a delay and starting push registration. Last, it shows the
 * footer and starts an asynchronous config request. onStart and onStop open and close an analytics
 * session for the activity's visible lifetime.
 */
package com.zaltefen.education.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zaltefen.config.Config;
import com.zaltefen.config.Constants;
import com.zaltefen.config.Constants.Application;
import com.zaltefen.education.R;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.Storage;
import com.zaltefen.global.Url;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.push.PushRegistrar;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends BaseActivity {

    /**
     * Left package-private because the view injector in this package assigns it directly; it is
     * null until ButterKnife.inject runs.
     */
    ImageView footerImage;

    ImageView logoImage;

    private PushRegistrar pushRegistrar;

    String configTimeKey = "CONFIG_TIME";

    private void loadConfig() {
        Storage.initStorage(this);

        // The reply is handled asynchronously by SplashConfigHandler, which only writes Config
        // fields. Opening home does not wait for it, so home can open before the config arrives.
        getClient().get(this, Url.CONFIG, new SplashConfigHandler(this));

    }

    /*
     * forFabricTrack
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Must run after setContentView so the view ids exist, and before showFooter, which reads
        // footerImage.
        ButterKnife.inject(this);

        if(getResources().getBoolean(R.bool.track_fabric))
            Fabric.with(this, new Crashlytics());   /* enable FABRIC track */

        new Util().facebookPackageInfo(this);
        sendPage("splsh");

        initConfig();
        // Despite the field's name, this stores the screen width in pixels.
        Config.screenDensity = new DisplayUtil(this).screenWidthPx();

        pushRegistrar = new PushRegistrar(this);

        // The home screen is scheduled here in three cases: Play Services is missing, a token was
        // already sent to the server, or registration is needed but the device is offline. When
        // online, registration is started instead and no delayed open is posted from this method.
        if (checkPlayServices()) {
            Log.d("checkPlayServices", "true");
            if (pushRegistrar.isSentToServer()) {
                delayedOpenHome();
            } else {
                if (pushRegistrar.checkPlayServices()) {
                    if (isOnline(false)) {
                        pushRegistrar.register();
                    } else {
                        delayedOpenHome();
                    }
                }
            }
        } else {
            Log.d("checkPlayServices", "false");
            delayedOpenHome();
        }

        logApplicationType();
        showFooter();
        // Runs after the home-open decision, so the 2000 ms delay and the config request proceed
        // in parallel.
        loadConfig();
    }

    private void showFooter() {
        settingUI(footerImage, R.bool.display_splash_footer);
    }

    private void logApplicationType() {
        if (Constants.currentApplication == Application.AIS) {
            Log.e("Constants", "AIS");
        } else if (Constants.currentApplication == Application.CONICLE) {
            Log.e("Constants", "CONICLE");

        } else if (Constants.currentApplication == Application.CLICKFORCLEVER) {
            Log.e("Constants", "CLICKFORCLEVER");
        }
    }

    private void delayedOpenHome() {
        // The Handler is created on the thread running onCreate, so the task runs on that thread
        // after 2 seconds. It is not cancelled in onDestroy.
        new Handler().postDelayed(new SplashOpenHomeTask(this), 2000);
    }

    private void initConfig() {
        // ANDROID_ID is read from Settings.Secure and used as the device identifier.
        Config.deviceId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        try {
            Config.appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // A fixed version string is used when the package cannot be found, so
            // Config.appVersion is never left unset by this method.
            Config.appVersion = "2.7";
            if (e1.getMessage() != null) {
                Log.e("initConfig", e1.getMessage().toString());
            }
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy and clears both view fields through the injector's reset.
        ButterKnife.reset(this);
    }

    /*
     * forFlurryAgent
     */

    @Override
    protected void onStart() { // forFlurryAgent
        super.onStart();
        // Each onStart opens a session that the matching onStop ends.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() { // forFlurryAgent
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
