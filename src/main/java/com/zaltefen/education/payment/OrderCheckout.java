/*
 * Activity that fetches the payment methods for one order and lists them under an address header.
 * onCreate reads the order id, sets up the list and the action bar, then calls loadPaymentMethods,
 * whose handler passes a successful list to showCheckout. The adapter reports back through the
 * orderCheckoutListner callbacks. Editing the address opens AddressActivity for a result, and a
 * successful return rebuilds the list from the cached paymentMethods.
 */
package com.zaltefen.education.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zaltefen.education.R;
import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.PaymentMethod;
import com.zaltefen.response.PaymentCheckoutResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * Checkout for one order: the address header, then the payment methods the server lists for the
 * order. Cash (method 1) goes through onCashPaymentSelected; any other method opens PaymentWebview.
 */
public class OrderCheckout extends BaseActivity implements OrderCheckoutAdapter.orderCheckoutListner {
    /**
     * Intent extra key for the order id, written by start and read in onCreate.
     */
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /**
     * Request code that onActivityResult matches to recognise the address screen's result.
     */
    static final int REQUEST_CODE_ADDRESS = 802;

    private OrderCheckoutAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The last list received from the server. It stays null until the first successful load, which
     * onActivityResult checks before rebuilding.
     */
    private ArrayList<PaymentMethod> paymentMethods;
    /**
     * Order id taken from the intent, used both for the request URL and for the adapter.
     */
    long orderId;

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes never change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);

    }

    /**
     * The order id must be passed here because onCreate reads it only from this extra.
     */
    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, OrderCheckout.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    /**
     * Rebuilt on every call, so the header shows the address as it is now.
     */
    final void showCheckout(ArrayList<PaymentMethod> methods) {
        paymentMethods = methods;
        // A new adapter replaces any earlier one, so the old one is never notified.
        adapter = new OrderCheckoutAdapter(paymentMethods, orderId, getAddress(), this);

        recyclerView.setAdapter(adapter);
        // Ends the loading started in loadPaymentMethods. It also runs when the list is rebuilt
        // after an address edit.
        setLoading(false);
    }

    final void loadPaymentMethods() {
        // Every path of the handler below clears this: showCheckout on success, and the else
        // branch or handleFailure otherwise.
        setLoading(true);
        String url = Url.paymentMethod(orderId);

        getClient().get(this, url, new BaseJsonHttpResponseHandler<PaymentCheckoutResponse>() {
            @Override
            protected PaymentCheckoutResponse parseResponse(String rawJsonData, boolean isFailure) {
                // Success and failure bodies both go through the same Gson parse.
                return parseJson(rawJsonData, isFailure);
            }

            protected PaymentCheckoutResponse parseJson(String rawJsonData, boolean isFailure) {
                return (new Gson()).fromJson(rawJsonData, PaymentCheckoutResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentCheckoutResponse paymentCheckoutResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, paymentCheckoutResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentCheckoutResponse paymentCheckoutResponse) {
                handleSuccess(statusCode, headers, rawJsonData, paymentCheckoutResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentCheckoutResponse paymentCheckoutResponse) {
                // When isSuccess is false, the server answered but refused. No adapter is set, and
                // only the message is shown.
                if (paymentCheckoutResponse.isSuccess()) {
                    showCheckout(paymentCheckoutResponse.getPaymentList());
                } else {
                    toast(paymentCheckoutResponse.getStatusMessage());
                    setLoading(false);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentCheckoutResponse paymentCheckoutResponse) {
                toast(throwable.getMessage());
                setLoading(false);
            }
        });
    }

    @Override
    public void onEditAddressClicked() {
        startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_CODE_ADDRESS);
    }

    /**
     * Cash is settled on the order's own payment page rather than through a payment gateway.
     */
    @Override
    public void onCashPaymentSelected() {
        PaymentWebview.startPromotionWebview(this, orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressActivity sets RESULT_OK only after the new address is stored.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_OK && paymentMethods != null) {
            // The cached methods are reused without a new request, so only the header's address
            // changes.
            showCheckout(paymentMethods);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        // Defaults to 0 when the extra is missing, and that value then flows into the
        // payment-method URL.
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);
        initRecyclerView();
        setupActionBar();
        // Runs after initRecyclerView, because the success handler sets the adapter on
        // recyclerView.
        loadPaymentMethods();
        sendPage("order.checkout");
    }
}
