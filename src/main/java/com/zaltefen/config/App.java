/*
 * Application subclass that sets up shared state once per process, mostly in static fields:
 * typefaces, the theme color, the Universal Image Loader and its display options, the Google
 * Analytics tracker, Flurry and an Otto event bus. onCreate runs the init steps in a fixed order.
 * Several steps write into Config (deviceId, appCode, appKey), and HttpClient appends those values
 * to every request. Static fields stay unset until onCreate has run, so other code must not read
 * them earlier. The profile and address belong to the instance and are reached through instance or
 * the getters.
 */
package com.zaltefen.config;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.Settings;

import com.zaltefen.education.R;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.Storage;
import com.zaltefen.model.Address;
import com.zaltefen.model.Profile;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.otto.Bus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class App extends Application {

    /**
     * Set from the url_prefix string resource in initConfig; null until then.
     */
    public static String urlPrefix = null;

    public static Typeface typefaceFont616;
    public static Typeface typefaceHelvethaica;
    public static Typeface typefaceSupermarket;
    public static Typeface typefaceDbHelvethaica;
    public static Typeface labelTypeface;
    public static Typeface statTypeface;

    public static int themeColor;

    public Bus bus;

    public static ImageLoader imageLoader;
    public static ImageLoaderConfiguration imageLoaderConfig;
    public static Tracker analyticsTracker;
    public static DisplayImageOptions loadingOptions, roundedOptions, placeholderOptions;
    public DisplayImageOptions defaultOptions;

    public static DecimalFormat numberFormat;
    /**
     * Formats with US grouping and a dot for decimals, so 1234567.5f gives 1,234,567.5; unlike
     * numberFormat it keeps up to three fraction digits.
     */
    static public String formatNumber(float value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    // Constructor
    public App() { }

    public static Context appContext;
    /**
     * Set first thing in onCreate so other code can reach the running Application and its profile,
     * address and bus.
     */
    public static App instance;

    HashMap<Object, Tracker> trackers = new HashMap<Object, Tracker>();

    /**
     * Loaded by Profile.loadProfile in initConfig and replaced through setProfile; null before
     * initConfig runs.
     */
    private Profile profile = null;
    private Address address = null;

    private void initBus() {
        bus = new Bus();
    }

    private void initFlurry() {

        // Starts Flurry with its key from resources and its logging off; location reporting is
        // switched on after the agent is built.
        new FlurryAgent.Builder().withLogEnabled(false).build(this, getString(R.string.flurry_key));
        FlurryAgent.setReportLocation(true);

    }

    private void initTypefaces() {
        typefaceFont616 = Typeface.createFromAsset(getAssets(), "fonts/font616.ttf");
        typefaceHelvethaica = Typeface.createFromAsset(getAssets(), "fonts/helvethaicamonx.ttf");
        typefaceSupermarket = Typeface.createFromAsset(getAssets(), "fonts/supermarket.ttf");
        typefaceDbHelvethaica = Typeface.createFromAsset(getAssets(), "fonts/DBHelvethaicaAISX75Bd.ttf");
        // Row labels and practice stats use the app's text font, like the other headers and stat blocks.
        labelTypeface = typefaceHelvethaica;
        statTypeface = typefaceHelvethaica;
    }

    private void initThemeColor() {
        themeColor = getResources().getColor(R.color.app_theme);
    }

    private void initStorage() {
        Storage.initStorage(this);
    }

    /**
     * Builds four display option sets and hands defaultOptions to the loader configuration. init
     * comes last because the singleton from getInstance cannot display images until it has a
     * configuration. All sets cache in memory only and decode to RGB_565, which uses two bytes a
     * pixel instead of four and drops alpha to save memory.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Used by any display call that passes no options: images are subsampled by an integer
        // factor, and each one fades in over 500 ms.
        defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();

        // Shows the preload color while loading, on failure and for an empty URI, so the view is
        // never left blank; placeholderOptions below has exactly the same settings.
        loadingOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.preload)
                .showImageOnFail(R.color.preload)
                .showImageForEmptyUri(R.color.preload)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        // Rounds corners to the radius DisplayUtil.dpToPx(8) returns and shows the sample_feature
        // drawable while loading; it sets no fail or empty-URI image and no fade.
        roundedOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(new DisplayUtil(getApplicationContext()).dpToPx(8)))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.sample_feature)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();
        placeholderOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.preload)
                .showImageOnFail(R.color.preload)
                .showImageForEmptyUri(R.color.preload)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        imageLoader.init(imageLoaderConfig);

    }

    /**
     * Copies the app code, app key and omiseKey from resources into Config, which HttpClient reads
     * on each request, and also sets appContext and urlPrefix.
     */
    private void initConfig() {
        profile = Profile.loadProfile(this);

        urlPrefix = getString(R.string.url_prefix);

        appContext = getApplicationContext();
        Config.appCode = appContext.getString(R.string.app_code);
        Config.appKey = appContext.getString(R.string.app_key);
        Config.omiseKey = appContext.getString(R.string.omise_key);
        // Groups thousands with no fraction digits, using the default locale's grouping symbol, so
        // 1234567.8 formats as 1,234,568 under the default half-even rounding.
        numberFormat = new DecimalFormat("#,###,###");
    }

    public void initAnalytics() {

        // Creates the tracker from the key in resources and tags it with ANDROID_ID as the client
        // id (&cid), so all hits from one device share an id. The same value goes to
        // Config.deviceId for the uuid request parameter, and sessions time out after 60 seconds.
        analyticsTracker = GoogleAnalytics.getInstance(getApplicationContext()).newTracker(getString(R.string.google_analytic_key));
        Config.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        analyticsTracker.set("&cid", Config.deviceId);
        analyticsTracker.setSessionTimeout(60L);

    }

    public void setAddress(Address _address) {
        address = _address;
    }

    public void setProfile(Profile _profile) { profile = _profile; }

    public ImageLoader getImageLoader() { return imageLoader; }

    public Profile getProfile() { return profile; }

    public Address getAddress() { return address; }

    public Bus getBus() { return bus; }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init step so code those steps trigger can already use instance.
        instance = this;

        // Storage and the image loader are ready before the later steps run, and once onCreate
        // returns every Config value that HttpClient appends from this class (deviceId, appCode,
        // appKey) has been set.
        initTypefaces();
        initStorage();
        initImageLoader();

        // Initialisation
        initAnalytics();
        initThemeColor();
        initBus();
        initConfig();
        initFlurry();

    }

}
