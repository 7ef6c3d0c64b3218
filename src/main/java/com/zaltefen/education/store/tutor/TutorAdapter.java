/*
 * Shows a list of tutors in a RecyclerView, loading each tutor's featured image with rounded
 * options, and opens the tutor details screen when a row is tapped. Each holder stores itself as
 * its row's tag and keeps the Tutor it was last bound to. This lets the adapter act as the one
 * click listener for every row and recover the tutor from the tapped view. RecyclerView's create
 * and bind callbacks hand off to createItemHolder and bindItemHolder.
 */
package com.zaltefen.education.store.tutor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Tutor;

import java.util.ArrayList;

public class TutorAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    public TutorAdapter(BaseActivity activity, ArrayList list) {
        super(activity, list);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_tutor, null);
        // The same adapter instance handles clicks for all rows. This works only because the
        // ViewHolder constructor tags the row with its holder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public void bindItemHolder(ViewHolder itemHolder, int position) {
        imageLoader.displayImage(getItemImage(position), itemHolder.image, App.roundedOptions);
        // The holder must keep the current tutor, because a recycled row is rebound to other
        // positions and onClick reads the id from here.
        itemHolder.tutor = (Tutor) getItem(position);
    }

    public String getItemImage(int position) {
        return ((Tutor) getItem(position)).getFeaturedImage();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        // The tag is the holder set in the ViewHolder constructor, so the id belongs to whichever
        // tutor was bound to this row most recently.
        ViewHolder vh = (ViewHolder) v.getTag();
        TutorDetailsActivity.start(activity, vh.tutor.getId());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        Tutor tutor;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            itemView.setTag(this);
        }
    }
}
