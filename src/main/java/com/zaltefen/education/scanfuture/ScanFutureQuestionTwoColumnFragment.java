/*
 * Shows one quiz question with its choices in a grid, with the question text and image in the same
 * layout and no header view. Like ScanFutureQuestionFragment, it takes its question from the host
 * through the shared listener interface when it attaches, shuffles the choices when the question
 * asks for random order, and reports a tapped choice through onChoiceSelected.
 */
package com.zaltefen.education.scanfuture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.adapter.ScanFutureChoiceAdapter;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.ScanFutureQuestion;

import java.util.Collections;

/**
 * For only session 4 questions
 */
public class ScanFutureQuestionTwoColumnFragment extends BaseFragment {

    /**
     * Set in onAttach from the host's getQuestion, before onCreateView and the click listener use
     * it.
     */
    ScanFutureQuestion question;
    private FrameLayout balloonFrame;
    private TextView questionText;
    private ImageView questionImage;
    private GridView gridView;

    /**
     * It uses the single-column fragment's interface type, so one host activity can serve both
     * fragments.
     */
    ScanFutureQuestionFragment.ScanFutureQuestionFragmentListener listener;

    public ScanFutureQuestionTwoColumnFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ScanFutureQuestionFragment.ScanFutureQuestionFragmentListener) activity;
            question = listener.getQuestion();

            // The shuffle runs on attach, before onCreateView passes the list to the grid's
            // adapter.
            if(question.isRandom()) {
                Collections.shuffle(question.getChoiceList());
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The text, image and grid are all in one layout, so a grid click can only land on a
        // choice cell.
        final View view = inflater.inflate(R.layout.fragment_scan_question_future_two_column, container, false);
        questionText = (TextView) view.findViewById(R.id.text_profile);
        balloonFrame = (FrameLayout) view.findViewById(R.id.frame1);
        questionImage = (ImageView) view.findViewById(R.id.image_course);
        gridView = (GridView) view.findViewById(R.id.grid1);

        questionText.setTypeface(fontHelvethaicamonx());
        getImageLoader().displayImage(question.getImage(), questionImage);

        questionText.setText(question.getText());

        // The cast requires the host to be a BaseActivity as well as a listener.
        gridView.setAdapter(new ScanFutureChoiceAdapter(
                (BaseActivity) getActivity(),
                question.getChoiceList(),
                question.getColor()));

        gridView.setOnItemClickListener(new ScanFutureQuestionTwoColumnFragmentItemClickListener(this));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host, so choices are delivered only while the fragment is attached.
        listener = null;
    }
}
