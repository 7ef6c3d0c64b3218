/*
 * Wraps the caller's adapter in HeaderAdapter, which puts headers.size() × numColumns cells in
 * front of the real items. Each header is boxed in a FullWidthLayout that measures itself at the
 * grid's inner width. setClipChildren(false) lets that wide box draw past its one-column cell.
 * onMeasure passes the current column count to the wrapper, which shifts every position offset and
 * notifies the grid when the count changes. Headers may be added before or after setAdapter.
 */
package com.zaltefen.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views sit above the items and each span a whole row. The adapter given
 * to setAdapter is wrapped so that every header takes one full row of cells: the header in the
 * first cell, blank cells in the rest. Header cells carry no item and cannot be clicked.
 */
public class HeaderGridView extends GridView {

    /**
     * Holds the FullWidthLayout wrappers, not the caller's views; HeaderAdapter reads this list
     * directly, so its size drives every position offset.
     */
    private final ArrayList<View> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    /**
     * Headers show in the order they are added.
     */
    public void addHeaderView(View v) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        headers.add(container);
        // Before setAdapter there is no wrapper to notify; the header is picked up when the
        // wrapper is built.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper too, so later addHeaderView calls skip the
        // notification.
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    /**
     * The column count is only known once the grid is measured, so header rows are resized then.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerAdapter != null) {
            headerAdapter.setNumColumns(getNumColumns());
        }
    }

    /**
     * Measures its header across the whole grid width, not just one column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its side padding: a 720px grid with 16px on
            // each side gives 688. The incoming spec's mode is kept; only the size is replaced.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                    heightMeasureSpec);
        }
    }

    /**
     * Puts header rows before the wrapped adapter's items and passes its changes on.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Read when the wrapper is built, which can be before the grid is measured; max(1, …)
         * keeps the divisions in getView off a zero or negative count.
         */
        private int numColumns = Math.max(1, getNumColumns());

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwards the wrapped adapter's changes so the grid, which only observes this
            // wrapper, refreshes.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        void setNumColumns(int columns) {
            // Ignores non-positive counts and repeats, so re-measuring with the same columns
            // triggers no extra notify.
            if (columns > 0 && columns != numColumns) {
                numColumns = columns;
                notifyDataSetChanged();
            }
        }

        private int headerCells() {
            // With 2 headers in a 3-column grid, header cells take positions 0–5 and the wrapped
            // adapter's item 0 sits at position 6.
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // With 6 header cells, position 4 is false and position 7 defers to
            // adapter.isEnabled(1).
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are never recycled into item rows.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // position / numColumns picks the header row. In a 3-column grid, position 3 is row 1,
            // column 0, so it returns the second header, and position 4 falls through to a blank
            // cell.
            View header = headers.get(position / numColumns);
            if (position % numColumns == 0) {
                return header;
            }
            // The other cells of a header row are blank and as tall as the header.
            View blank = new View(parent.getContext());
            blank.setVisibility(View.INVISIBLE);
            // getHeight is 0 until the header has been laid out, so blanks built before that have
            // no minimum height.
            blank.setMinimumHeight(header.getHeight());
            return blank;
        }
    }
}
