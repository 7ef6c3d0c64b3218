/*
 * Holder for one RecyclerView practice row. The constructor finds the image and three text views
 * once and gives the text views the shared App.typefaceHelvethaica typeface. It then tags the row
 * with the holder. The practice field is not set here and stays null until other code assigns it.
 */
package com.zaltefen.education.store.practice;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Practice;

/**
 * Holds the row's views and the Practice bound to it. PracticeAdapter finds it again through the
 * item view's tag.
 */
class PracticeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets the row reach the adapter that created it; being final, it never points to another
         * adapter.
         */
        final PracticeAdapter adapter;

        Practice practice;
        ImageView imageView;
        TextView nameView;
        TextView subtitleView;
        /**
         * Receives a typeface here, but bindItemView sets no text on it.
         */
        TextView detailView;

        public PracticeViewHolder(PracticeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // The item layout must contain all four ids, because findViewById returns null for a
            // missing id and the setTypeface calls below would then throw NullPointerException.
            this.imageView = (ImageView) itemView.findViewById(R.id.image_course);
            this.nameView = (TextView) itemView.findViewById(R.id.text_profile);
            this.subtitleView = (TextView) itemView.findViewById(R.id.text2);
            this.detailView = (TextView) itemView.findViewById(R.id.text3);
            this.nameView.setTypeface(App.typefaceHelvethaica);
            this.subtitleView.setTypeface(App.typefaceHelvethaica);
            this.detailView.setTypeface(App.typefaceHelvethaica);
            // PracticeAdapter.onClick casts this tag back to PracticeViewHolder, so every row needs it.
            itemView.setTag(this);
        }
    }
