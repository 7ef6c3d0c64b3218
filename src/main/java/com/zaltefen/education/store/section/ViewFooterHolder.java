/*
 * Holds the footer's description text view, gives it App's typefaceHelvethaica, and stores itself
 * as the view's tag. SectionAdapter fills or hides that view by page.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;

public class ViewFooterHolder extends RecyclerView.ViewHolder {
    
    TextView description;

    ViewFooterHolder(View view) {
        super(view);
        description = (TextView) view.findViewById(R.id.text_desc);
        description.setTypeface(App.typefaceHelvethaica);
        view.setTag(this);
    }
}
