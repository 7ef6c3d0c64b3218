/*
 * Plain per-cell holder for the subject grid. It has public image and card views plus the Subject
 * shown, all null until the code building the cell sets them.
 */
package com.zaltefen.education.store.subject;

import android.support.v7.widget.CardView;
import android.widget.ImageView;

import com.zaltefen.model.Subject;

/**
 * Stored as the cell's view tag. SubjectFragment.onItemClick reads subject from it.
 */
public class SubjectGridViewHolder {
    public ImageView image = null;
    public CardView card = null;
    public  Subject subject=null;
}
