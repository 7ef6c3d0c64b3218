/*
 * Base Android activity that the app's screens extend, supplying shared setup and helpers.
 * onCreate caches the App instance and this activity, builds an HttpClient with a 25 second
 * timeout and an SSL socket factory over the system CA store, then creates an analytics tracker;
 * onPostCreate then installs a toolbar if the layout has one. Dialog helpers, action bar setup
 * variants, toasts, network checks and share intents all run on that shared state. The
 * promotion-code and phone-number requests end by calling setLoading(false), which dismisses the
 * progress dialog that setLoading(true) shows; that dialog's cancel listener cancels requests made
 * through client. Profile, address, bus and image loader accessors delegate to the App object, so
 * they need onCreate to have run first.
 */
package com.zaltefen.global.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.connection.HttpClient;
import com.zaltefen.connection.PubKeyManager;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.AisActivationPhoneNumberActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.global.Url;
import com.zaltefen.model.Account;
import com.zaltefen.model.Address;
import com.zaltefen.model.Profile;
import com.zaltefen.response.AISMSISDNResponse;
import com.zaltefen.response.PromotionRedeemResponse;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class BaseActivity extends ActionBarActivity {
    /**
     * Set to this in onCreate and used as the Context inside anonymous listeners and runnables,
     * where this would name the inner object.
     */
    public Activity activity = null;


    /**
     * Created by initAnalytic during onCreate; sendEvent and sendPage dereference it, so they must
     * not run before onCreate.
     */
    protected Tracker tracker;
    /**
     * Assigned from getApplication() in onCreate; every delegating accessor (address, bus,
     * profile, image loader) reads through it.
     */
    private App app;

    /**
     * Mirrors the argument of the latest setLoading call; it is not cleared when the user cancels
     * the progress dialog.
     */
    private boolean loading;
    /**
     * Holds only the most recent progress dialog; a second setLoading(true) overwrites the
     * reference, and setLoading(false) then dismisses just the newest one.
     */
    private ProgressDialog pd;
    private String uniqueId;
    /**
     * Shared per-activity client that requestRedeem and the progress dialog cancel listener both
     * use, so cancelling the dialog cancels requests made through it.
     */
    HttpClient client;

    /**
     * Opens an HTTPS connection whose TLS context trusts only what PubKeyManager accepts, so the
     * handshake and the read succeed only if that manager accepts the server's chain. Reaching the
     * end of the read returns true; any exception is logged and gives false. This is blocking
     * network I/O on the calling thread.
     */
    public boolean checkCertificate() {
        try {
            TrustManager[] trustManagers = new TrustManager[] { new PubKeyManager() };
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and a null random source make SSLContext fall back to its
            // defaults; only the trust decision is customised.
            sc.init(null, trustManagers, null);
            URL url = new URL("https://s3.byteark.com/");
            HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
            connection.setSSLSocketFactory(sc.getSocketFactory());
            // getInputStream connects and performs the handshake, so a rejected certificate throws
            // here and goes to the catch block.
            InputStream in = connection.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            // StreamTokenizer splits the body into tokens; only numeric tokens are stored, and
            // words and symbols are skipped.
            StreamTokenizer streamTokenizer = new StreamTokenizer(inputStreamReader);
            byte[] bytes = new byte[16];
            int index = 0;
            // Stops after 16 numeric tokens or at end of stream. For example, a body "1 a 2" fills
            // bytes[0]=1 and bytes[1]=2 and leaves the other 14 entries at zero.
            while (index < bytes.length) {
                int read = streamTokenizer.nextToken();
                if (read == StreamTokenizer.TT_EOF) {
                    break;
                }
                // else, it's just a double...
                if (read == StreamTokenizer.TT_NUMBER) {
                    // nval is a double, and the cast narrows it through int to byte. For example,
                    // 300.0 becomes 300 and then 300-256 = 44.
                    bytes[index] = (byte)streamTokenizer.nval;
                    index++;
                }
            }
            // result always refers to the array allocated above, so none of the first three
            // branches match and the method returns true once reading finishes.
            Object result = bytes;
            if (null == result) {
                Log.e("checkCertificate", "null == result");
                return false;
            } else if (!(result instanceof Exception || result instanceof byte[])) {
                Log.e("checkCertificate", "!(result instanceof Exception || result instanceof byte[]");
                return false;
            } else if (result instanceof Exception) {
                Log.e("checkCertificate", "result instanceof Exception");
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            // Handshake rejection, I/O errors and a thread-policy rejection of network use all
            // land here and fall through to return false.
            Log.e("doInBackground", e.toString());
        }
        return false;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. The user-recoverable branch has no body, so
     * recoverable and unrecoverable errors both return false without showing anything.
     */
    protected boolean checkPlayServices() {
        boolean googlePlayServicesAvailable = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
            }
        } else {
            googlePlayServicesAvailable = true;
        }
        return googlePlayServicesAvailable;
    }

    /**
     * Builds a non-cancelable dialog from the dialog_deafult layout. message is a string resource
     * id, and the header keeps whatever text the layout gives it. A null listener still lets its
     * button close the dialog.
     */
    protected void dialogDefault(int message, DialogInterface.OnClickListener okOnclickListener, DialogInterface.OnClickListener cancelOnClickListener) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_deafult, null);
        builder.setView(dialogView);

        TextView dialogHeader = (TextView) dialogView.findViewById(R.id.dialog_header);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialog_content);

        dialogHeader.setTypeface(App.typefaceHelvethaica,Typeface.BOLD);
        dialogContent.setText(message);
        dialogContent.setTypeface(App.typefaceHelvethaica);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.submit, okOnclickListener);
        builder.setNegativeButton(R.string.cancel, cancelOnClickListener);

        builder.show();
    }


    /**
     * Same as the three-argument dialogDefault, except the caller passes the positive and negative
     * button labels as string resource ids.
     */
    protected void dialogDefault(int message, DialogInterface.OnClickListener okOnclickListener, DialogInterface.OnClickListener cancelOnClickListener,
                                 int okString, int cancelString) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_deafult, null);
        builder.setView(dialogView);

        TextView dialogHeader = (TextView) dialogView.findViewById(R.id.dialog_header);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialog_content);

        dialogContent.setText(message);

        dialogHeader.setTypeface(App.typefaceHelvethaica,Typeface.BOLD);
        dialogContent.setTypeface(App.typefaceHelvethaica);

        builder.setCancelable(false);
        builder.setPositiveButton(okString, okOnclickListener);
        builder.setNegativeButton(cancelString, cancelOnClickListener);

        builder.show();
    }

    /**
     * Does nothing unless Config.highlight is set and says it should be displayed. The image loads
     * asynchronously, so the dialog appears only after the bitmap arrives; cancelled or failed
     * loads show nothing.
     */
    protected void dialogHighlight() {
        if (Config.highlight == null)
            return;
        if (!Config.highlight.isDisplay())
            return;

        ImageLoader.getInstance().loadImage(Config.highlight.getImage(), new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                // A completed load can still deliver a null bitmap, and no dialog is shown in that
                // case.
                if (bitmap == null)
                    return;
                try {
                    // Any exception while building or showing the dialog is caught and logged, and
                    // the highlight is silently skipped.
                    final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_highlight, null);
                    dialog.setView(dialogView);
                    // A transparent window background leaves only the inflated image visible.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView imageHighlight = (ImageView) dialogView.findViewById(R.id.image_highlight);
                    imageHighlight.setImageBitmap(bitmap);
                    imageHighlight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the image runs the highlight's action against this activity
                            // and then closes the dialog.
                            Config.highlight.doAction(activity);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    Log.e("Exception", "dialogPopup");
                }

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {


            }

            @Override
            public void onLoadingStarted(String arg0, View arg1) {


            }
        });

    }

    /**
     * Skipped while the activity is finishing. The login button calls LoginActivity.startForResult
     * with this activity; cancel only closes the dialog, because its listener is empty.
     */
    public void dialogNeedLogin() {
        if (!isFinishing()) {
            dialogDefault(R.string.alert_needlogin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginActivity.startForResult(BaseActivity.this, false, null);
                }
            }, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, R.string.alert_button_login, R.string.alert_button_cancel);
        }
	}

	/**
	 * Uses a plain AlertDialog with the app name as title. It is not marked non-cancelable, so
	 * back dismisses it. The verify button launches the phone-number activation screen.
	 */
	protected void dialogNeedVerify() {
		if (!isFinishing()) {
	        new AlertDialog.Builder(this)
	        	   .setTitle(R.string.app_name)
	               .setMessage(getString(R.string.alert_privilege_content))
	               .setPositiveButton(getString(R.string.alert_button_verify), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int which) {
                           AisActivationPhoneNumberActivity.launch(BaseActivity.this);
	                	}
	                })
	                .setNegativeButton(getString(R.string.alert_button_cancel), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {

	                    }
	                })
	                .create()
	                .show();
		}
	}

    /**
     * Non-cancelable dialog with only an OK button, so the user must press OK. OK calls
     * HomeActivity.startClearTop on the library-courses page.
     */
    public void dialogPaymentResult(int message) {
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_payment_result, null);
        builder.setView(dialogView);

        TextView dialogHeader = (TextView) dialogView.findViewById(R.id.dialog_header);
        TextView dialogContent = (TextView) dialogView.findViewById(R.id.dialog_content);

        dialogHeader.setTypeface(App.typefaceHelvethaica,Typeface.BOLD);
        dialogContent.setTypeface(App.typefaceHelvethaica);

        // The resource id is resolved to a String first; the text shown is the same as
        // setText(message) would give.
        dialogContent.setText(getResources().getString(message));

        builder.setCancelable(false);
        DialogInterface.OnClickListener okListerner =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HomeActivity.startClearTop(BaseActivity.this, HomeActivity.Page.LIBRARY_COURSES);
            }
        };

        builder.setPositiveButton(R.string.alert_button_ok,okListerner);
        builder.show();
    }

	/**
	 * Collects a promotion code and passes the typed text to requestRedeem on submit. The text is
	 * not trimmed and not checked for emptiness, so "" is sent as is.
	 */
	protected void dialogRedeem() {
		AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BaseActivity.this);
    	final LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_redeem, null);
        builder.setView(dialogView);
        
        TextView	dialogHeader 	=  (TextView) 	dialogView.findViewById(R.id.dialog_header);
        TextView	dialogContent 	=  (TextView) 	dialogView.findViewById(R.id.dialog_content);
        final EditText		promoCode 				=  (EditText) 	dialogView.findViewById(R.id.dialog_number);
        
        dialogHeader.setTypeface(App.typefaceHelvethaica,Typeface.BOLD);
        dialogContent.setTypeface(App.typefaceHelvethaica);
        promoCode.setTypeface(App.typefaceHelvethaica);
        
        builder.setCancelable(false);
        DialogInterface.OnClickListener okListerner = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestRedeem(promoCode.getText().toString());
            }
        };
        builder.setPositiveButton(R.string.submit, okListerner);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        builder.setNegativeButton(R.string.cancel, cancelListener);

        builder.show();
    }

    /**
     * This and the next three accessors return typefaces held statically on App.
     */
    public Typeface font616() {return App.typefaceFont616;}

    public Typeface fontDBHelvethaicaAISX75Bd() {
        return App.typefaceDbHelvethaica;
    }

    public Typeface fontHelvethaicamonx() {return App.typefaceHelvethaica;}

    public Typeface fontSupermarket() {return App.typefaceSupermarket;}

    /**
     * This and the other app-delegating accessors dereference app, which is null until onCreate
     * runs.
     */
    public Address getAddress() {
        return app.getAddress();
    }

    public Bus getBus() {
        return app.getBus();
    }

    public HttpClient getClient() {
        return client;
    }

    /**
     * Performs a blocking HTTP GET, shows the raw response and then the parsed "ip" field as long
     * toasts, and returns that field. Any exception is swallowed and null is returned, for example
     * on a network failure, a missing "ip" key or invalid JSON.
     */
    public String getExternalIpAddress() {

        String ip = null;
        org.apache.http.client.HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://ip2country.sourceforge.net/ip2c.php?format=JSON");
        HttpResponse responseGet;
        try {
            responseGet = client.execute(get);
            HttpEntity resEntityGet = responseGet.getEntity();
            resEntityGet.getContentLength();
            String response = EntityUtils.toString(resEntityGet);
            Toast.makeText(this.getApplicationContext(), response, Toast.LENGTH_LONG).show();
            JSONObject json = new JSONObject(response);
            ip = json.getString("ip");
            Toast.makeText(this.getApplicationContext(), ip, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }

        return ip;
    }

    public ImageLoader getImageLoader() {
        return app.getImageLoader();
    }

    /**
     * Walks every network interface and every address on each one, and keeps the last non-loopback
     * address seen. With several interfaces, the enumeration order decides which address is
     * returned, and it may be IPv6. A toast shows the address when one is found; a SocketException
     * gives null.
     */
    public String getIpAddress() {
        String ipAddressString = null;

        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress())
                        ipAddressString = (inetAddress.getHostAddress().toString());
                }
            }
            if (ipAddressString != null)
                Toast.makeText(this, ipAddressString, Toast.LENGTH_SHORT).show();

        } catch (SocketException ex) {
        }
        return ipAddressString;
    }

    public Profile getProfile() {
        return app.getProfile();
    }

    /**
     * Converts dp to pixels with round-half-up. For example, 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28.0, which is 28 px.
     */
    protected int getPxHeight(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the same Config.deviceId that initAnalytic sets as the analytics client id, so both
     * identify the device the same way.
     */
    public String getUuid() {
        return Config.deviceId;
    }

    /**
     * Builds a new tracker on each call. Setting "&cid" ties hits to the device id, and the
     * session times out after 60 seconds of inactivity.
     */
    public void initAnalytic() {
        tracker = GoogleAnalytics.getInstance(getApplicationContext()).newTracker(getString(R.string.google_analytic_key));
        tracker.set("&cid", Config.deviceId);
        tracker.setSessionTimeout(60L);
    }

    /**
     * Only null and "" count as empty; a whitespace-only string like " " returns false.
     */
    public boolean isEmpty(String data) {
        if (data == null || data.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLogin() {
        return Account.isLogin();
    }

    /**
     * Requires a connected network whose type is TYPE_MOBILE; Wi-Fi or a disconnected mobile
     * network gives false.
     */
    public boolean isOnCellular() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Returns true whenever any active NetworkInfo exists, without checking isConnected as
     * isOnCellular does. When none exists and display is true, it shows a dialog whose OK button
     * only dismisses and whose Settings button opens system settings.
     */
    public boolean isOnline(boolean display) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if ((netInfo != null)) {
            return true;
        } else {
            if (display) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.dialog_no_internet)
                        .setPositiveButton(R.string.ok, null)
                        .setNegativeButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        }).create().show();
            }
            return false;
        }
    }

    /**
     * The tag is the activity's local class name. A null message is logged as the text "null"
     * instead of being passed to Log.
     */
    public void logd(String msg) {
        if (msg == null) {
            Log.d(getLocalClassName(), "null");
            return;
        }
        Log.d(getLocalClassName(), msg);
    }

    /**
     * Error-level counterpart of logd, with the same tag and the same null handling.
     */
    public void loge(String msg) {
        if (msg == null) {
            Log.e(getLocalClassName(), "null");
            return;
        }
        Log.e(getLocalClassName(), msg);
    }

    /**
     * Hook for subclasses to override. The right button installed by the setupActionBar variants
     * that take an icon forwards its clicks here.
     */
    public void onActionBarClick(View view) {

    }

    ;

    /**
     * app and activity are set first because every later helper depends on them. The client gets a
     * 25000 ms timeout. If the SSL factory cannot be built, the exception is printed and the
     * client keeps its default factory. Analytics is set up last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        activity = this;
        client = new HttpClient();
        client.setTimeout(25000);

        try {
            // System certificate authorities
            KeyStore trustStore = KeyStore.getInstance("AndroidCAStore");
            trustStore.load(null, null);
            client.setSSLSocketFactory(new SSLSocketFactory(trustStore));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        initAnalytic();
    }

    /**
     * onPostCreate runs after the subclass's onCreate has set its content view, so setupToolbar
     * can find the toolbar in the layout.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
    }

    /**
     * Tries the Play Store app through a market: URI first. If no activity handles it, it opens
     * the web page for the same id instead; the second startActivity is not guarded.
     */
    protected void openApplication(String appId) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * Returns new options on each call. Images are cached on disk only, decoded at an integer
     * sample size and stored as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), then faded
     * in over 500 ms.
     */
    public DisplayImageOptions optionsCacheOnDisk() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    /**
     * Uses a fresh AsyncHttpClient rather than the shared client, so cancelling the setLoading
     * dialog does not cancel this request. On success with isSuccess() true, the response is
     * stored in Config.msisdnResponse; on failure, the throwable's message is toasted. Both paths
     * end with setLoading(false).
     */
    protected void requestAISPhoneNumber() {
        String url = Url.AISGetMSISDN();
        Log.d("url", url);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(this, url, new BaseJsonHttpResponseHandler<AISMSISDNResponse>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AISMSISDNResponse response) {
                toast(throwable.getMessage());
                setLoading(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AISMSISDNResponse response) {
                if (response.isSuccess()) {
                    Config.msisdnResponse = response;
                }
                setLoading(false);
            }

            @Override
            protected AISMSISDNResponse parseResponse(String rawJsonData, boolean isFailure) {
                // Gson parses the raw body for success and failure alike; the parsed object
                // reaches onSuccess or onFailure as response.
                return new Gson().fromJson(rawJsonData, AISMSISDNResponse.class);
            }
        });
    }

    /**
     * Sends through the shared client with this activity as the request context, so setLoading's
     * cancel listener can cancel it. A successful redemption shows nothing; a failed one toasts
     * the server's status message. Both paths then clear the loading state.
     */
    protected void requestRedeem(String code) {
        String url = Url.promotionRedeem(code);
        getClient().get(this, url, new BaseJsonHttpResponseHandler<PromotionRedeemResponse>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PromotionRedeemResponse response) {
                // throwable.getMessage() may be null; toast(String) ignores null, so no toast
                // appears in that case.
                toast(throwable.getMessage());
                setLoading(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PromotionRedeemResponse response) {
                if (response.isSuccess()) {

                } else {
                    toast(response.getStatusMessage());
                }
                setLoading(false);
            }

            @Override
            protected PromotionRedeemResponse parseResponse(String rawJsonData, boolean isFailure) {
                return new Gson().fromJson(rawJsonData, PromotionRedeemResponse.class);

            }

        });
    }

    ;

    protected void rightButtonClick() {
    }

    /**
     * All three strings are resource ids resolved through getString, and value is sent unchanged.
     * This needs tracker from onCreate.
     */
    public void sendEvent(int category,int action,int label,long value) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(getString(category)).setAction(getString(action)).
                setLabel(getString(label)).setValue(value).build());
    }


    /**
     * Setting "&cd" on the tracker keeps that screen name for later hits too, not just the
     * app-view hit built here.
     */
    public void sendPage(String page) {
        tracker.set("&cd", page);
        tracker.send(MapBuilder.createAppView().build());
    }

    public void setAddress(Address address) {
        app.setAddress(address);
    }

    /**
     * Shows an indeterminate, cancelable progress dialog. Cancelling it calls
     * client.cancelRequests for this activity with interrupt set to true. Passing false dismisses
     * only the last dialog shown.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            pd = ProgressDialog.show(activity, null, getString(R.string.loading), false, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    client.cancelRequests(activity, true);
                }
            });
        } else {
            if (pd != null)
                pd.dismiss();
        }
    }

    /**
     * Same as setLoading(boolean), except the dialog text comes from string resource r.
     */
    public void setLoading(boolean loading, int r) {
        this.loading = loading;
        if (loading) {
            pd = ProgressDialog.show(activity, null, getString(r), false, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    client.cancelRequests(activity, true);
                }
            });
        } else {
            if (pd != null)
                pd.dismiss();
        }
    }

    public void setProfile(Profile profile) {
        app.setProfile(profile);

    }

    /**
     * A boolean resource chooses VISIBLE or GONE, so screens can switch parts of the UI on or off
     * through resources; a null view is ignored.
     */
    protected void settingUI(View view, int settingBoolean) {
        if (view != null) {
            if (getResources().getBoolean(settingBoolean)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With a support action bar, the custom actionbar_custom view is inflated into it and the
     * title is found there. Without one, the layout itself must contain R.id.title, and an
     * optional R.id.image_close finishes the activity when tapped. Either way, the title shows
     * getTitle() in bold.
     */
    public void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        TextView title;
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_theme)));
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);

            View view;
            view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
            supportActionBar.setCustomView(view);
            title = (TextView) view.findViewById(R.id.title);

        } else {
            ImageView closeBtn = (ImageView) findViewById(R.id.image_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            title = (TextView) findViewById(R.id.title);

        }
        title.setText(getTitle());
        title.setTypeface(fontHelvethaicamonx(),Typeface.BOLD);
    }

    /**
     * Works like setupActionBar() and also shows R.id.right_button with the icon resource right,
     * forwarding its clicks to onActionBarClick. Both paths require that view to exist.
     */
    public void setupActionBar(int right) {
        ActionBar supportActionBar = getSupportActionBar();
        TextView title;
        ImageView rightButton;
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_theme)));
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);

            View view;
            view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
            supportActionBar.setCustomView(view);
            title = (TextView) view.findViewById(R.id.title);
            rightButton = (ImageView) view.findViewById(R.id.right_button);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            ImageView closeBtn = (ImageView) findViewById(R.id.image_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            title = (TextView) findViewById(R.id.title);
            rightButton = (ImageView) findViewById(R.id.right_button);
            rightButton.setVisibility(View.VISIBLE);
        }
        title.setText(getTitle());
        title.setTypeface(fontHelvethaicamonx(),Typeface.BOLD);
        rightButton.setImageResource(right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBarClick(v);
            }
        });
    }

    /**
     * Falls back to the activity title when titleText is null.
     */
    public void setupActionBar(String titleText) {
        // The action bar and layout lookup here match setupActionBar(); only the title text
        // differs.
        ActionBar supportActionBar = getSupportActionBar();
        TextView title;
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_theme)));
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);

            View view;
            view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
            supportActionBar.setCustomView(view);
            title = (TextView) view.findViewById(R.id.title);

        } else {
            ImageView closeBtn = (ImageView) findViewById(R.id.image_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            title = (TextView) findViewById(R.id.title);

        }
        if (titleText == null) {
            title.setText(getTitle());
        } else {
            title.setText(titleText);
        }
        title.setTypeface(fontHelvethaicamonx(),Typeface.BOLD);
    }

    /**
     * Combines the custom title handling of setupActionBar(String) with the right button of
     * setupActionBar(int).
     */
    public void setupActionBar(String titleText, int resIdRight) {
        ActionBar supportActionBar = getSupportActionBar();
        TextView title;
        ImageView rightButton;
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.app_theme)));
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);

            View view;
            view = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
            supportActionBar.setCustomView(view);
            title = (TextView) view.findViewById(R.id.title);
            rightButton = (ImageView) view.findViewById(R.id.right_button);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            ImageView closeBtn = (ImageView) findViewById(R.id.image_close);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            title = (TextView) findViewById(R.id.title);
            rightButton = (ImageView) findViewById(R.id.right_button);
            rightButton.setVisibility(View.VISIBLE);
        }
        if (titleText == null) {
            title.setText(getTitle());
        } else {
            title.setText(titleText);
        }
        title.setTypeface(fontHelvethaicamonx(),Typeface.BOLD);
        rightButton.setImageResource(resIdRight);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionBarClick(v);
            }
        });
    }

    /**
     * Inflates menu_home into menu. The action_search item's action view must be an appcompat
     * SearchView, which is linked to this activity's searchable configuration. The expand listener
     * is attached before the view is configured.
     */
    protected void setupSearchView(Menu menu, MenuItemCompat.OnActionExpandListener listener) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        MenuItemCompat.setOnActionExpandListener(menuItem, listener);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // search_src_text is the text field inside the appcompat SearchView; its font is replaced
        // and its size set to 24 sp.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTypeface(fontHelvethaicamonx());
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * Runs only if the layout has R.id.toolbar. The built-in title is hidden so that custom title
     * views from setupActionBar show on their own.
     */
    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI and an empty address limits the chooser to email apps and
     * leaves the recipient for the user to fill in.
     */
    protected void shareEmail(String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * Posts to the UI thread, so it can be called from network callbacks or background threads.
     */
    public void toast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, getString(resId), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Skips null messages, which happen for example when a failure throwable has no message.
     */
    public void toast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Picks the first activity that accepts plain-text ACTION_SEND and whose package name starts
     * with the prefix below, and targets it explicitly. If no activity matches, a toast reports
     * that the client was not found.
     */
    protected void tweet(String message) {
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.putExtra(Intent.EXTRA_TEXT, message);
        intentShare.setType("text/plain");

        boolean found = false;
        final PackageManager pManager = getPackageManager();
        final List<ResolveInfo> resInfos = pManager.queryIntentActivities(intentShare, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : resInfos) {
            if (info.activityInfo.packageName.startsWith("com.twitter.android")) {
                intentShare.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                found = true;
                break;
            }
        }
        if (found) {
            startActivity(intentShare);
        } else {
            toast(getString(R.string.twitter_client_not_found));
        }
    }

}
