/*
 * RecyclerView adapter for Practice items. Each row shows the practice image, its name and its
 * subject's name, and tapping a row opens PracticeDetailsActivity in MARKET mode for that
 * practice. onCreateViewHolder delegates to createItemView and onBindViewHolder delegates to
 * bindItemView. Binding also stores the Practice on the holder, and the shared click listener
 * reads it from there.
 */
package com.zaltefen.education.store.practice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Practice;

import java.util.ArrayList;

public class PracticeAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    public PracticeAdapter(BaseActivity activity, ArrayList items) {
        super(activity, items);
    }

    public PracticeViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = View.inflate(activity, R.layout.item_practice, null);
        PracticeViewHolder viewHolder = new PracticeViewHolder(this, itemView);
        // One listener serves all rows. The row is identified through the PracticeViewHolder kept as
        // the view's tag.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindItemView(final PracticeViewHolder viewHolder, final int position) {
        imageLoader.displayImage(getImageUrl(position), viewHolder.imageView, App.loadingOptions);
        viewHolder.nameView.setText(getPracticeName(position));
        viewHolder.subtitleView.setText(getSubjectName(position));
        // Set on every bind, so a recycled row's click opens the practice it currently shows
        // rather than the one it showed before.
        viewHolder.practice = (Practice) getItem(position);
    }

    public String getPracticeName(int position) {
        return ((Practice) getItem(position)).getName();
    }

    public String getSubjectName(int position) {
        // Assumes every practice has a subject; a null subject throws here.
        return ((Practice) getItem(position)).getSubject().getName();
    }

    public String getImageUrl(int position) {
        return ((Practice) getItem(position)).getImage();
    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty, so the base count is never asked for it.
        return items == null ? 0 : super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItemView((PracticeViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        PracticeViewHolder viewHolder = (PracticeViewHolder) view.getTag();
        // Passes the practice's id, name and image so the details screen can start with these
        // values.
        PracticeDetailsActivity.startWithInfo(activity, (int) viewHolder.practice.getId(),
                viewHolder.practice.getName(), viewHolder.practice.getImage(), PracticeDetailsActivity.Mode.MARKET);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup, viewType);
    }
}
