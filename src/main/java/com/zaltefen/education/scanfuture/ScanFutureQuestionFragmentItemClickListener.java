/*
 * Forwards a tapped choice row to the host activity with the current question's id and the row's
 * item id, ignoring taps on the list's header view.
 */
package com.zaltefen.education.scanfuture;

import android.view.View;
import android.widget.AdapterView;

class ScanFutureQuestionFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final ScanFutureQuestionFragment fragment;
    final View header;

    ScanFutureQuestionFragmentItemClickListener(ScanFutureQuestionFragment questionFragment, View header) {
        this.fragment = questionFragment;
        this.header = header;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(view != header) {
            fragment.listener.onChoiceSelected(fragment.question.getId(), id);
        }
    }
}
