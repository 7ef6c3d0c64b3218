/*
 * Feeds a RecyclerView for checkout. Position 0 is a header showing the shipping address with an
 * edit button, and each later position shows one payment method image, so list position i maps to
 * paymentMethods[i - 1]. Taps go to the hosting activity, which must implement
 * orderCheckoutListner: editing the address, choosing cash, or opening the payment web view for
 * this order with the chosen method id. A payment tap with no address shows a toast instead. Item
 * image heights are set from a width that is measured once and stored on the adapter for every
 * holder.
 */
package com.zaltefen.education.payment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Address;
import com.zaltefen.model.PaymentMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderCheckoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private ArrayList<com.zaltefen.model.PaymentMethod> paymentMethods;
    /**
     * Width of the first measured item image, shared by all holders; 0 means it has not been
     * measured yet.
     */
    int imageWidth = 0;
    Activity activity;
    long orderId = 0l;
    /**
     * Taken from the activity by a cast, so construction throws ClassCastException if the activity
     * does not implement the interface.
     */
    orderCheckoutListner listener;
    /**
     * May be null; both the header binding and the payment taps check for that.
     */
    Address address;

    public interface orderCheckoutListner {
        public void onEditAddressClicked();
        public void onCashPaymentSelected();

    }

    public OrderCheckoutAdapter(ArrayList<com.zaltefen.model.PaymentMethod> paymentMethods, long orderId, Address address, Activity activity) {
        super();
        this.paymentMethods = paymentMethods;
        this.activity = activity;
        this.listener = (orderCheckoutListner) activity;
        this.orderId = orderId;
        this.address = address;
    }

    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == OrderSummaryAdapter.ITEMTYPE.HEADER.getValue();
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so 3 payment methods give 4 rows.
        int paymentSize = this.paymentMethods.size() + 1;
        return paymentSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == ITEMTYPE.ITEM.getCode()) {
            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_checkout_item, viewGroup, false);
            vh = new ViewHolder(this, v, itemClickListener);

        } else if (viewType == ITEMTYPE.HEADER.getCode()) {
            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_checkout_header, viewGroup, false);
            vh = new ViewHeadHolder(v, itemClickListener);

        } else {
            View v = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_order_item, viewGroup, false);
            vh = new ViewHolder(this, v, itemClickListener);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a payment method.
        return (position == 0) ? ITEMTYPE.HEADER.getCode() : ITEMTYPE.ITEM.getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        if (getItemViewType(pos) == ITEMTYPE.ITEM.getCode()) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Position 1 is the first method, hence pos - 1.
            final PaymentMethod method = this.paymentMethods.get(pos - 1);

            Log.d("image", method.getImage());
            ImageLoader.getInstance().displayImage(method.getImage(), holder.itemImage, App.loadingOptions);

            /**
             * Click on item (payment method) starts the chosen payment
             */
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A non-null address is enough to proceed here; the header additionally hides
                    // an address that fails isValid.
                    if (address != null) {
                        /**
                         * Pay with cash condition
                         */
                        if (method.getId() == 1) {
                            listener.onCashPaymentSelected();
                        } else {
                            // Any method id other than 1 opens the web payment with this order id
                            // and that method id.
                            PaymentWebview.startPaymentWebview(activity, orderId, method.getId());
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.toast_please_insert_address), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (getItemViewType(pos) == ITEMTYPE.HEADER.getCode()) {
            ViewHeadHolder holder = (ViewHeadHolder) viewHolder;

            /**
             * Handle address condition
             */
            if (address == null) {
                holder.noAddressText.setVisibility(View.VISIBLE);
                holder.addressText.setVisibility(View.GONE);
            } else {
                // A present but invalid address is shown the same way as a missing one.
                if (!address.isValid()) {
                    holder.noAddressText.setVisibility(View.VISIBLE);
                    holder.addressText.setVisibility(View.GONE);
                } else {
                    holder.noAddressText.setVisibility(View.GONE);
                    holder.addressText.setVisibility(View.VISIBLE);
                    // displayAddress() is parsed as HTML, so its markup becomes styled text.
                    holder.addressText.setText(Html.fromHtml(address.displayAddress()));
                }
            }

            // Each bind sets a fresh listener, so a recycled header always calls the current
            // listener.
            holder.editAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEditAddressClicked();
                }
            });

        }
    }

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onClick(View view) {

    }

    public enum ITEMTYPE {
        /**
         * These codes are returned by getItemViewType and compared in onCreateViewHolder and
         * onBindViewHolder.
         */
        ITEM(0), HEADER(1), FOOTER(2);

        private final int code;

        private ITEMTYPE(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Looks up the header views once and applies the shared typeface, so binding only has to set
     * visibility and text.
     */
    public static class ViewHeadHolder extends RecyclerView.ViewHolder {

        public TextView descText;
        public TextView shipAddressText;
        public TextView editAddressText;
        public TextView noAddressText;
        public TextView addressText;
        public TextView paymentText;
        public LinearLayout editAccountButton;

        public ViewHeadHolder(final View view, View.OnClickListener onClickListener) {
            super(view);
            descText = (TextView) view.findViewById(R.id.checkout_desc);
            shipAddressText = (TextView) view.findViewById(R.id.checkout_shipaddesss);
            editAddressText = (TextView) view.findViewById(R.id.checkout_edit_address);
            addressText = (TextView) view.findViewById(R.id.checkout_address);
            paymentText = (TextView) view.findViewById(R.id.checkout_payment);
            noAddressText = (TextView) view.findViewById(R.id.checkout_no_address);
            editAccountButton = (LinearLayout) view.findViewById(R.id.edit_account_button);

            descText.setTypeface(App.typefaceHelvethaica);
            shipAddressText.setTypeface(App.typefaceHelvethaica);
            editAddressText.setTypeface(App.typefaceHelvethaica);
            addressText.setTypeface(App.typefaceHelvethaica);
            paymentText.setTypeface(App.typefaceHelvethaica);
            noAddressText.setTypeface(App.typefaceHelvethaica);
            // Tagging lets code holding only the view get back to its holder.
            view.setTag(this);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final OrderCheckoutAdapter adapter;
        public ImageView itemImage;


        public ViewHolder(final OrderCheckoutAdapter adapter, final View view, final View.OnClickListener onClickListener) {
            super(view);

            this.adapter = adapter;

            itemImage = (ImageView) view.findViewById(R.id.item_image);

            // Height follows the measured width of the first image
            itemImage.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers this until after the view is measured. Only the first holder
                    // to run measures; later holders reuse that width even if their own differs.
                    if (adapter.imageWidth == 0) {
                        adapter.imageWidth = itemImage.getMeasuredWidth();
                    }
                    // A width of 300 gives 98.36, which the cast truncates to a height of 98.
                    itemImage.getLayoutParams().height = (int) (adapter.imageWidth * 0.3278688524590164);
                    itemImage.requestLayout();
                }
            });

            view.setTag(this);

        }
    }
}
