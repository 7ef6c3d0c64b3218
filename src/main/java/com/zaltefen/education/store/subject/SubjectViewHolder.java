/*
 * Holder for one subject row in a RecyclerView. The constructor finds the image and title views
 * once and fixes the image height from the screen size. The three String fields stay null until
 * the code binding the row fills them.
 */
package com.zaltefen.education.store.subject;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.config.Config;
import com.zaltefen.education.R;

/**
 * Holds the row views and the subject fields that onClick needs, so a click needs no position
 * lookup.
 */
class SubjectViewHolder extends RecyclerView.ViewHolder {
    final SubjectAdapter adapter;
    public ImageView image;
    public TextView title;
    public String imageUrl;
    public String subjectName;
    public String subjectId;

    public SubjectViewHolder(SubjectAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        image = (ImageView) itemView.findViewById(R.id.image_course);
        title = (TextView) itemView.findViewById(R.id.text_profile);

        // The height is set once per holder, here in the constructor, and not again on each bind.
        // It relies on the inflated image already having layout params, or getLayoutParams returns
        // null and this line throws.
        image.getLayoutParams().height = Config.scaleToScreen(0.2916666);
        // SubjectAdapter.onClick reads the holder back through this tag.
        itemView.setTag(this);
    }
}
