/*
 * Every constructor runs init, so the view behaves the same whether it is built in code or
 * inflated from XML. The view registers itself as its own click listener and flips one flag per
 * tap.
 */
package com.zaltefen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text view that shows the first few lines of its text, ending in an ellipsis, and opens to the
 * whole text when tapped. A second tap closes it again.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;
    /**
     * Starts false, matching the three-line limit that init sets.
     */
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        // A caller that later sets its own click listener replaces this one, and taps stop
        // toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the line limit entirely, so the whole text shows.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
