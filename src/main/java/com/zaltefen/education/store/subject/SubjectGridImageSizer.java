/*
 * Runnable that sets a subject grid cell image's height to about 0.29 of its width. It has to run
 * after layout, so the width is already measured, and it stores that width on the shared adapter.
 */
package com.zaltefen.education.store.subject;

class SubjectGridImageSizer implements Runnable {
    final SubjectGridAdapter adapter;
    final SubjectGridViewHolder holder;

    SubjectGridImageSizer(SubjectGridAdapter adapter, SubjectGridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // the first measured width is reused for every cell
        if (adapter.imageWidth == 0) {
            // If this runs before layout, the measured width is 0. imageWidth then stays 0 and the
            // height becomes 0, and a later run measures again.
            adapter.imageWidth = holder.image.getMeasuredWidth();
        }
        // For example, a measured width of 320 gives (int)(0.2916666 × 320) = 93.
        holder.image.getLayoutParams().height = (int) (0.2916666 * adapter.imageWidth);
        holder.image.requestFocus();
    }
}
