/*
 * Hosts a payment page inside a WebView for one order. The static starters put the order id, the
 * method id and a type flag into the intent. onCreate reads them and builds the WebView. It then
 * either asks the server for a Paysbuy URL (type 0) or loads the payment page URL directly (type
 * 1). Afterwards paymentState decides what the back button does: ask to cancel, go home, or leave
 * normally.
 */
package com.zaltefen.education.payment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.HomeActivity.Page;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;

public class PaymentWebview extends BaseActivity {

	WebView webView;
	FrameLayout contentLayout;
	String returnUrl = null;
	boolean paymentCompleted = false;
	long orderId;
	long methodId;

	boolean loadingStarted = false;

	public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
	public static final String EXTRA_METHOD_ID = "EXTRA_METHOD_ID";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	private int paymentType = 0;

	/**
	 * Starts at NONE, so a back press before any state change opens the cancel dialog.
	 */
	PaymentState paymentState = PaymentState.NONE;

	/**
	 * Type 1 path: loads the order's payment page straight into the WebView, so webView must
	 * already exist; onCreate runs setupWebView first.
	 */
	private void loadPaymentWebview() {
		String url = Url.paymentWebview(orderId);
		Log.e("url", url);
		webView.loadUrl(url);
	}

	/**
	 * Targets PaymentPromotionWebview rather than this class, with type 1 and no method id.
	 */
	public static void startPromotionWebview(Context c, long orderId) {
		Intent i = new Intent(c, PaymentPromotionWebview.class);
		i.putExtra(EXTRA_ORDER_ID, orderId);
		i.putExtra(EXTRA_TYPE, 1);
		c.startActivity(i);
	}

	/**
	 * Type 0 sends onCreate down the Paysbuy path, which needs both ids.
	 */
	public static void startPaymentWebview(Context c, long orderId, long methodId) {
		Intent i = new Intent(c, PaymentWebview.class);
		i.putExtra(EXTRA_ORDER_ID, orderId);
		i.putExtra(EXTRA_METHOD_ID, methodId);
		i.putExtra(EXTRA_TYPE, 0);
		c.startActivity(i);
	}

	final void showPaymentResult(boolean success) {
		if (success) {
			dialogPaymentResult(R.string.alert_payment_success);
		} else {
			dialogPaymentResult(R.string.alert_payment_fail);
		}
	}

	/**
	 * Each extra is read only if present, otherwise its field keeps its default of 0; a missing
	 * EXTRA_TYPE therefore means type 0, the Paysbuy path.
	 */
	private void readIntentExtras() {
		Intent i = getIntent();
		if (i.hasExtra(EXTRA_ORDER_ID)) {
			orderId = i.getLongExtra(EXTRA_ORDER_ID, 0);
		}
		if (i.hasExtra(EXTRA_METHOD_ID)) {
			methodId = i.getLongExtra(EXTRA_METHOD_ID, 0);
		}
		if (i.hasExtra(EXTRA_TYPE)) {
			paymentType = i.getIntExtra(EXTRA_TYPE, 0);
		}

	}

	private void showCancelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.alert_cancle_payment);
		// Not cancelable, so the user has to pick one of the two buttons to leave the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.alert_button_ok, new PaymentCancelConfirmListener(this));
		// keep shopping
		builder.setNegativeButton(R.string.alert_button_keepshoping, new PaymentKeepShoppingListener(this));
		builder.show();
	}

	/**
	 * Type 0 path: requests the Paysbuy URL for this order and method over the network, and
	 * PaysbuyUrlHandler receives the response along with a reference to this activity.
	 */
	private void loadPaysbuyUrl() {
		String url = Url.paymentPaysbuy(orderId, methodId);
		getClient().get(this, url, new PaysbuyUrlHandler(this));
	}

	@SuppressWarnings("deprecation")
	@TargetApi(21)
	private void setupWebView() {
		contentLayout = (FrameLayout) findViewById(R.id.content);
		webView = new WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		contentLayout.addView(webView);

		// Overview mode with a wide viewport scales the page so its full width fits the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		// This plain client is replaced by PaymentStatusWebViewClient at the end of the method,
		// since a WebView holds only one client.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		Log.d("MIXED_CONTENT", "NONE");
		// On API 21 and above, compatibility mode lets an HTTPS page load some HTTP content that
		// the stricter default would block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Log.d("MIXED_CONTENT", "COMPATIBILITY_MODE");
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Pinch zoom stays on while the on-screen zoom buttons are hidden.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);

		}

		// tracks the payment status pages and the loading indicator
		webView.setWebViewClient(new PaymentStatusWebViewClient(this));
	}

	@Override
	public void onBackPressed() {
		// A state not matched by any branch below makes the press do nothing.
		if (paymentState.equals(PaymentState.NONE)) {
			showCancelDialog();
		} else if (paymentState.equals(PaymentState.SUCCESS)) {
			// Success states go to the home index page through startClearTop instead of the
			// previous screen.
			HomeActivity.startClearTop(this, HomeActivity.Page.PAGE_INDEX);
		} else if (paymentState.equals(PaymentState.BANKTRANFER_SUCCESS)
				|| paymentState.equals(PaymentState.COUNTER_SUCCESS)) {
			HomeActivity.startClearTop(this, HomeActivity.Page.PAGE_INDEX);
		} else if (paymentState.equals(PaymentState.FAIL)) {
			// Only a failed payment uses the default back behaviour.
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupWebView looks up R.id.content, and extras must be
		// read before either loader uses orderId.
		setContentView(R.layout.activity_payment_webview);
		readIntentExtras();

		setupActionBar();
		setupWebView();
		// Any type other than 0 or 1 leaves the WebView blank.
		if (paymentType == 0) {
			loadPaysbuyUrl();
		} else if (paymentType == 1) {
			loadPaymentWebview();
		}

	}

}
