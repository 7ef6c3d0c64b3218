/*
 * Forwards any tapped grid cell to the host activity as the current question's id and the cell's
 * item id; the grid has no header, so every position is a choice.
 */
package com.zaltefen.education.scanfuture;

import android.view.View;
import android.widget.AdapterView;

class ScanFutureQuestionTwoColumnFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final ScanFutureQuestionTwoColumnFragment fragment;

    ScanFutureQuestionTwoColumnFragmentItemClickListener(ScanFutureQuestionTwoColumnFragment questionFragment) {
        this.fragment = questionFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.listener.onChoiceSelected(fragment.question.getId(), id);
    }
}
