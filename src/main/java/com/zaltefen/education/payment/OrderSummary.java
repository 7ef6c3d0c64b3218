/*
 * Shows the signed-in account's cart as a list and lets the user remove items from it. onCreate
 * prepares the RecyclerView, then loadSummary fetches the cart, and showSummary hands the items
 * and order to a new OrderSummaryAdapter. A remove tap in the adapter calls back into removeItem,
 * which asks the server to drop the item and, on success, calls loadSummary again so the list and
 * totals are rebuilt from the server's answer. Both requests share the activity's loading overlay,
 * which each path clears when it ends.
 */
package com.zaltefen.education.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Order;
import com.zaltefen.model.OrderItem;
import com.zaltefen.response.PaymentItemRemoveResponse;
import com.zaltefen.response.PaymentSummaryResponse;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * Implementing the adapter's listener matters because the adapter casts the Context it is given to
 * OrderSummaryListner, and showSummary passes this activity as that context.
 */
public class OrderSummary extends BaseActivity implements OrderSummaryAdapter.OrderSummaryListner {
    private OrderSummaryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Must run before any showSummary call, since showSummary sets the adapter on the recyclerView
     * field found here.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that content changes do not resize the list view itself, so it can
        // skip re-measuring its own bounds on updates.
        recyclerView.setHasFixedSize(true);

    }

    /**
     * Convenience launcher with no extras: the cart is looked up by account token, not by anything
     * passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderSummary.class);
        context.startActivity(intent);
    }

    /**
     * A fresh adapter is built on every load instead of updating the old one, so after a removal
     * the whole list, header and footer are rebound from the new server data.
     */
    final void showSummary(ArrayList<OrderItem> items, Order order) {
        adapter = new OrderSummaryAdapter(items, order, this);

        recyclerView.setAdapter(adapter);
        setLoading(false);
    }

    /**
     * Fetches the cart for the current account token. Every outcome clears the loading state that
     * removeItem raised: success through showSummary, a refusal or failure here.
     */
    final void loadSummary() {
        // The cart is keyed only by the current account token, so it shows whatever cart the
        // server holds for that token.
        String url = Url.cartItem(Account.getToken());

        getClient().get(this, url, new BaseJsonHttpResponseHandler<PaymentSummaryResponse>() {
            @Override
            protected PaymentSummaryResponse parseResponse(String rawJsonData, boolean isFailure) {
                // Both successful and failed responses are parsed with the same Gson mapping to
                // PaymentSummaryResponse.
                return parseJson(rawJsonData, isFailure);
            }

            protected PaymentSummaryResponse parseJson(String rawJsonData, boolean isFailure) {
                return (new Gson()).fromJson(rawJsonData, PaymentSummaryResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentSummaryResponse paymentSummaryResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, paymentSummaryResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentSummaryResponse paymentSummaryResponse) {
                handleSuccess(statusCode, headers, rawJsonData, paymentSummaryResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentSummaryResponse paymentSummaryResponse) {
                // An HTTP success can still carry a refusal, so the response's own flag picks
                // between rendering the cart and showing the server's status message.
                if (paymentSummaryResponse.isSuccess()) {
                    showSummary(paymentSummaryResponse.getOrderList(), paymentSummaryResponse.getOrder());
                } else {
                    toast(paymentSummaryResponse.getStatusMessage());
                    setLoading(false);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentSummaryResponse paymentSummaryResponse) {
                // Transport failures show the throwable's message as a toast and leave the current
                // list unchanged.
                toast(throwable.getMessage());
                setLoading(false);
            }
        });
    }

    /**
     * On success the overlay stays up until the follow-up reload answers. It is cleared here when
     * the removal is refused or the request itself fails.
     */
    @Override
    public void removeItem(long orderId) {
        // Raises the overlay with a removal message before the request, so the user cannot act on
        // the list while it may change.
        setLoading(true, R.string.load_remove);
        String url = Url.cartItemRemove(orderId);

        getClient().get(this, url, new BaseJsonHttpResponseHandler<PaymentItemRemoveResponse>() {
            @Override
            protected PaymentItemRemoveResponse parseResponse(String rawJsonData, boolean isFailure) {
                return parseJson(rawJsonData, isFailure);
            }

            protected PaymentItemRemoveResponse parseJson(String rawJsonData, boolean isFailure) {
                return (new Gson()).fromJson(rawJsonData, PaymentItemRemoveResponse.class);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentItemRemoveResponse paymentRemoveResponse) {
                handleFailure(statusCode, headers, throwable, rawJsonData, paymentRemoveResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentItemRemoveResponse paymentRemoveResponse) {
                handleSuccess(statusCode, headers, rawJsonData, paymentRemoveResponse);
            }

            public void handleSuccess(int statusCode, Header[] headers, String rawJsonData, PaymentItemRemoveResponse paymentRemoveResponse) {
                if (paymentRemoveResponse.isSuccess()) {
                    // The item is not dropped locally; the cart is re-fetched so item numbering
                    // and the footer's net price match the server after removal.
                    loadSummary();
                } else {
                    toast(paymentRemoveResponse.getStatusMessage());
                    setLoading(false);
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PaymentItemRemoveResponse paymentRemoveResponse) {
                toast(throwable.getMessage());
                setLoading(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before initRecyclerView looks up R.id.recycler, and both precede
        // loadSummary whose answer needs the recyclerView.
        setContentView(R.layout.activity_recycler);
        initRecyclerView();
        setupActionBar();
        loadSummary();
        sendPage("order.summary");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
