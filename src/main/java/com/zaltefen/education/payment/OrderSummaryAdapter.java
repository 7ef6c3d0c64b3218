/*
 * Binds an order's items into a RecyclerView with one header row first and one footer row last.
 * With n items the list has n + 2 rows: position 0 is the header, positions 1 to n map to
 * items.get(position - 1), and position n + 1 is the footer. The header shows an empty-cart notice
 * when there are no items, each item row shows course, tutor and price details with a remove
 * button, and the footer shows the order's net price and a checkout button. Remove taps are
 * forwarded to the listener, which is the same object as the context passed in, and checkout opens
 * OrderCheckout for the order's id.
 */
package com.zaltefen.education.payment;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Course;
import com.zaltefen.model.Order;
import com.zaltefen.model.OrderItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Checkout taps are handled by the clickListener field below, not by this class's own onClick.
 */
public class OrderSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<OrderItem> items;
    Order order;
    /**
     * Set in the constructor by casting context, so listener and context always refer to the same
     * object.
     */
    OrderSummaryListner listener;

    /**
     * Header row: typefaces are applied once at creation, and only noItemText is changed later
     * when binding.
     */
    public static class ViewHeadHolder extends RecyclerView.ViewHolder {
        public TextView headerText;
        public TextView subheaderText;
        public TextView noItemText;

        public ViewHeadHolder(View view) {
            super(view);

            headerText = (TextView) view.findViewById(R.id.order_header_text);
            subheaderText = (TextView) view.findViewById(R.id.order_subheader_text);
            noItemText = (TextView) view.findViewById(R.id.order_no_item);

            headerText.setTypeface(App.typefaceHelvethaica);
            subheaderText.setTypeface(App.typefaceHelvethaica);
            noItemText.setTypeface(App.typefaceHelvethaica);

            // The holder tags its own view with itself; the footer holder tags its view
            // differently.
            view.setTag(this);
        }
    }

    /**
     * Footer row; unlike the other holders, its view's tag is the checkout button rather than the
     * holder.
     */
    public static class ViewFooterHolder extends RecyclerView.ViewHolder {
        public TextView totalText;
        public TextView priceText;
        public TextView redeemText;
        public Button checkoutButton;

        public ViewFooterHolder(View view) {
            super(view);

            totalText = (TextView) view.findViewById(R.id.order_total_text);
            priceText = (TextView) view.findViewById(R.id.order_price_text);
            redeemText = (TextView) view.findViewById(R.id.order_redeem_text);
            checkoutButton = (Button) view.findViewById(R.id.checkout_button);

            totalText.setTypeface(App.typefaceHelvethaica);
            priceText.setTypeface(App.typefaceHelvethaica);
            redeemText.setTypeface(App.typefaceHelvethaica);

            checkoutButton.setTypeface(App.typefaceHelvethaica);

            view.setTag(checkoutButton);
        }
    }

    /**
     * One listener shared by every footer bind. It reads items and order when tapped, so an empty
     * cart shows a toast instead of starting checkout; with two items it opens OrderCheckout with
     * order.getId().
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (items.size() > 0) {
                OrderCheckout.start(context, order.getId());
            } else {
                Toast.makeText(context, R.string.order_no_item, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Item row holding course and tutor text, the two images and the remove button; the price
     * views are shown or hidden per bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView courseName;
        public TextView courseCategory;
        public TextView coursePrice;
        public TextView courseDiscount;
        public TextView tutorName;
        public TextView tutorInstitute;

        public ImageView courseImage;
        public ImageView removeButton;
        public CircleImageView tutorImage;

        public ViewHolder(View view) {
            super(view);

            courseName = (TextView) view.findViewById(R.id.item_course_name);
            courseCategory = (TextView) view.findViewById(R.id.item_course_cate);
            coursePrice = (TextView) view.findViewById(R.id.item_course_price);
            courseDiscount = (TextView) view.findViewById(R.id.item_course_discount);
            tutorName = (TextView) view.findViewById(R.id.item_tutor_name);
            tutorInstitute = (TextView) view.findViewById(R.id.item_tutor_institute);


            courseImage = (ImageView) view.findViewById(R.id.item_course_image);
            removeButton = (ImageView) view.findViewById(R.id.item_remove_button);

            tutorImage = (CircleImageView) view.findViewById(R.id.item_tutor_image);

            courseName.setTypeface(App.typefaceHelvethaica);
            courseCategory.setTypeface(App.typefaceHelvethaica);
            coursePrice.setTypeface(App.typefaceHelvethaica);
            courseDiscount.setTypeface(App.typefaceHelvethaica);
            tutorName.setTypeface(App.typefaceHelvethaica);
            tutorInstitute.setTypeface(App.typefaceHelvethaica);

            view.setTag(this);
        }
    }

    /**
     * The int values here are what getItemViewType returns and what onCreateViewHolder compares
     * against to pick a layout.
     */
    public enum ITEMTYPE {
        ITEM(0),

        HEADER(1),

        FOOTER(2);

        private final int value;

        private ITEMTYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The context must implement OrderSummaryListner, otherwise the cast below throws
     * ClassCastException when the adapter is built.
     */
    public OrderSummaryAdapter(ArrayList<OrderItem> items, Order order, Context context) {
        super();

        this.items = items;
        this.order = order;
        this.context = context;
        this.listener = (OrderSummaryListner) context;
    }

    @Override
    public int getItemCount() {
        // Two extra rows for header and footer; an empty list still yields 2, so the header's
        // empty notice and the footer are always shown.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items the count is 5: position 0 is HEADER, 4 is FOOTER, and 1 to 3 are ITEM.
        return (position == 0) ? ITEMTYPE.HEADER.getValue() : (position == getItemCount() - 1) ? ITEMTYPE.FOOTER.getValue() : ITEMTYPE.ITEM.getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == ITEMTYPE.ITEM.getValue()) {
            // Position 1 is the first item, so the header's slot is subtracted to index into
            // items.
            final Course course = items.get(position - 1).getContent();
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The adapter position doubles as the displayed number, so the first item reads "1."
            // because the header occupies position 0.
            viewHolder.courseName.setText(String.format("%d. %s", position, course.getName()));
            viewHolder.courseCategory.setText(course.getSubject().getName());
            viewHolder.tutorName.setText(course.getTutor().getName());
            viewHolder.tutorInstitute.setText(course.getTutor().getInstituteName());

            ImageLoader.getInstance().displayImage(course.getImage(), viewHolder.courseImage);
            ImageLoader.getInstance().displayImage(course.getTutor().getImage(), viewHolder.tutorImage);

            // Without a price set both price views are hidden, so a recycled row never keeps
            // another course's price.
            if (course.getPriceSet() != null) {
                viewHolder.coursePrice.setVisibility(View.VISIBLE);

                // On discount the main price view shows the discounted value and the second view
                // shows the regular price with a strike-through.
                if (course.getPriceSet().isDiscount()) {
                    viewHolder.coursePrice.setText(course.getPriceSet().getDisplayDiscount());
                    viewHolder.courseDiscount.setText(course.getPriceSet().getDisplayPrice());

                    viewHolder.courseDiscount.setPaintFlags(viewHolder.courseDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    viewHolder.courseDiscount.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.coursePrice.setText(course.getPriceSet().getDisplayPrice());
                    // Hiding the discount view here means the strike-through flag set in the
                    // discount branch has no visible effect on this row.
                    viewHolder.courseDiscount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.coursePrice.setVisibility(View.GONE);
                viewHolder.courseDiscount.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so a recycled row removes the item at the
            // position it was last bound to.
            viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up when tapped, and only its id is passed up; the
                    // activity then reloads the whole list.
                    OrderItem item = items.get(position - 1);
                    listener.removeItem(item.getId());
                }
            });
        } else if (getItemViewType(position) == ITEMTYPE.FOOTER.getValue()) {
            ViewFooterHolder viewHolder = (ViewFooterHolder) holder;

            // Net price comes from the order, not summed from the rows, and is formatted with
            // App.formatNumber into the price_format string.
            viewHolder.priceText.setText(String.format(App.appContext.getString(R.string.price_format), App.formatNumber(order.getNetPrice())));

            viewHolder.checkoutButton.setOnClickListener(clickListener);
        } else if (getItemViewType(position) == ITEMTYPE.HEADER.getValue()) {
            ViewHeadHolder viewHolder = (ViewHeadHolder) holder;

            // Set in both branches because header views can be recycled between empty and
            // non-empty lists.
            if (items.size() == 0) {
                viewHolder.noItemText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.noItemText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ITEMTYPE.ITEM.getValue()) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_item, viewGroup, false);
            viewHolder = new ViewHolder(itemView);
        } else if (viewType == ITEMTYPE.HEADER.getValue()) {
            View headView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_header, viewGroup, false);
            viewHolder = new ViewHeadHolder(headView);
        } else if (viewType == ITEMTYPE.FOOTER.getValue()) {
            View headView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_footer, viewGroup, false);
            viewHolder = new ViewFooterHolder(headView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_item, viewGroup, false);
            viewHolder = new ViewHolder(itemView);
        }

        return viewHolder;
    }

    /**
     * Implemented by the hosting context; removeItem receives the id of the OrderItem whose remove
     * button was tapped.
     */
    public interface OrderSummaryListner {
        void removeItem(long orderId);
    }

}
