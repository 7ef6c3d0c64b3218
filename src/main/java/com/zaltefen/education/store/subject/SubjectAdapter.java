/*
 * Shows subjects in a RecyclerView list and opens the subject details screen when an item is
 * tapped. Each row is inflated with the adapter itself as its click listener. Binding copies the
 * subject's id, name and image URL into the holder, and onClick reads them back from the clicked
 * view's tag to start SubjectDetailsActivity with course content.
 */
package com.zaltefen.education.store.subject;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class SubjectAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    public SubjectAdapter(BaseActivity activity, ArrayList list) {
        super(activity, list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createSubjectViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((SubjectViewHolder) viewHolder, i);
    }


    public SubjectViewHolder createSubjectViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root is not attached here; the RecyclerView attaches
        // it later.
        View view = View.inflate(activity, R.layout.item_subject, null);
        view.setOnClickListener(this);
        SubjectViewHolder viewHolder = new SubjectViewHolder(this, view);
        viewHolder.image.getLayoutParams().height = Config.scaleToScreen(0.2916666);
        viewHolder.image.requestFocus();
        return viewHolder;
    }


    /**
     * Id, name and URL are stored on the holder because recycled holders are rebound, and onClick
     * needs the values of the item now shown.
     */
    public void bindItem(SubjectViewHolder holder, int position) {
        holder.title.setText(getSubjectName(position));
        imageLoader.displayImage(getImageUrl(position), holder.image, App.roundedOptions);
        holder.imageUrl = getImageUrl(position);
        holder.subjectId = getSubjectId(position);
        holder.subjectName = getSubjectName(position);
    }

    public String getSubjectName(int position) {
        return ((Subject) getItem(position)).getName();
    }

    public String getImageUrl(int position) {
        return ((Subject) getItem(position)).getFeaturedImage();
    }

    /**
     * String.valueOf turns a null id into the text "null" instead of throwing.
     */
    public String getSubjectId(int position) {
        return String.valueOf(((Subject) getItem(position)).getId());
    }

    @Override
    public void onClick(View view) {
        // Relies on the clicked view's tag being its SubjectViewHolder; a view without that tag
        // would throw here.
        SubjectViewHolder holder = (SubjectViewHolder) view.getTag();
        SubjectDetailsActivity.start(activity, holder.subjectId, holder.subjectName, holder.imageUrl, MediaGridAdapter.GridContentType.COURSE);

    }
}
