/*
 * Rebuilds the library grid from the fragment's parsed courses and stored response. It sets the
 * new adapter, the column count, the filter, the empty view and the course tab label, in that
 * order.
 */
package com.zaltefen.education.library;

import com.zaltefen.education.R;

/**
 * Builds a new adapter each time it runs. It is posted to the UI thread by setupAdapter.
 */
class LibraryAdapterSetupTask
        implements Runnable {
    final LibraryFragment fragment;

    LibraryAdapterSetupTask(LibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Any exception is swallowed, which leaves the previous adapter and tab label in place.
        try {
            // the fragment also listens for removals from the adapter
            this.fragment.myCourseAdapter = new LibraryMyCourseAdapter(this.fragment.activity, this.fragment.courses, this.fragment.response.getLibraryItems(), this.fragment);
            // getResources throws once the fragment is detached. The catch then skips the rest,
            // leaving the grid's adapter and the tab label as they were.
            this.fragment.gridView.setNumColumns(this.fragment.getResources().getInteger(R.integer.library_grid_column));
            this.fragment.gridView.setAdapter(this.fragment.myCourseAdapter);
            this.fragment.setupFilter();
            this.fragment.updateEmptyView();
            // With 4 courses the label becomes the string resource followed by " ( 4 )".
            this.fragment.courseTabText.setText(String.format(this.fragment.getString(R.string.my_library_course_btn) + " ( %d )", this.fragment.courses.size()));

            return;
        } catch (Exception e) {
        }
    }
}
