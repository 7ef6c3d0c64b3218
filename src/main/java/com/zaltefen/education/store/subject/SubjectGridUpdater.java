/*
 * Runnable that puts a subject list into SubjectFragment's grid and builds the grid adapter on
 * first use. It reads and writes the fragment's adapter and gridView fields and touches views, so
 * it belongs on the UI thread.
 */
package com.zaltefen.education.store.subject;

import java.util.ArrayList;

/**
 * A null list leaves the grid untouched. Later calls only notify the existing adapter, which keeps
 * the list it was built with.
 */
class SubjectGridUpdater implements Runnable {
    final SubjectFragment fragment;
    final ArrayList list;

    SubjectGridUpdater(SubjectFragment fragment, ArrayList list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        if (list != null) {
            if (fragment.adapter == null) {
                fragment.adapter = new SubjectGridAdapter(fragment.getActivity(), list);
                fragment.gridView.setAdapter(fragment.adapter);
            } else {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
