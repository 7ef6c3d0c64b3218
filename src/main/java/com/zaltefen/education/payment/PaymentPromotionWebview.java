/*
 * Opens the payment page for one order inside a WebView and reacts to where the page navigates.
 * onCreate reads the order id from the launching intent, builds and configures the WebView, then
 * loads the payment URL for that id. The WebViewClient watches each navigation: URLs containing
 * "status/success" or "status/fail" open the matching result dialog, and other navigations raise
 * the loading overlay. The redirecting flag, shared between the two callbacks, keeps the overlay
 * from being raised again until a page finishes. onPageFinished then hides the overlay, or keeps
 * it with a verifying message on pages containing "3Dsecure".
 */
package com.zaltefen.education.payment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;

public class PaymentPromotionWebview extends BaseActivity {
    FrameLayout container;
    WebView webView;
    /**
     * Stays 0 when the launching intent has no "EXTRA_ORDER_ID" extra, and the URL is then built
     * from 0.
     */
    long orderId;
    String url = null;
    boolean paymentStarted = false;
    boolean redirecting = false;

    private void loadUrl() {
        // This local url hides the url field, so the field is not changed by loading.
        String url = Url.paymentWebview(orderId);
        Log.d("url", url);
        webView.loadUrl(url);
    }

    private void readOrderId() {
        Intent intent = getIntent();

        if (intent.hasExtra("EXTRA_ORDER_ID")) {
            orderId = intent.getLongExtra("EXTRA_ORDER_ID", 0);
        }
    }

    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.content);
        // The WebView is created in code and added to the layout's content FrameLayout so it fills
        // that container.
        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(webView);

        // Overview mode together with a wide viewport makes the page start zoomed out to fit its
        // full width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On Honeycomb and later pinch zoom works while the on-screen zoom buttons stay
            // hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        // Allow passive mixed content (such as images) on Lollipop and later
        Log.d("MIXED_CONTENT", "NONE");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("MIXED_CONTENT", "COMPATIBILITY_MODE");
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("url", url);
                // Plain substring checks on the target URL; a match shows the result dialog and
                // the WebView still loads that URL.
                if (url.contains("status/success")) {
                    dialogPaymentResult(R.string.alert_payment_success);
                } else if (url.contains("status/fail")) {
                    dialogPaymentResult(R.string.alert_payment_fail);
                } else if (!redirecting) {
                    setLoading(true);
                    redirecting = true;
                }

                // The default WebViewClient answer lets the WebView load the URL itself instead of
                // handing it elsewhere.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("url", url);
                // A finished 3-D Secure page keeps the overlay up with a verifying message; every
                // other finished page hides it.
                if (url.contains("3Dsecure")) {
                    setLoading(true, R.string.verifying);
                } else {
                    setLoading(false);
                }

                // Cleared on every finished page so the next navigation can raise the overlay
                // again.
                redirecting = false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_webview);

        // The order id must be read before loadUrl builds the payment URL, and initWebView must
        // create the WebView before it is loaded.
        readOrderId();
        setupActionBar();

        initWebView();
        loadUrl();
    }
}
