/*
 * Shows one question's text, image and audio above a choice list, built from a question passed as
 * JSON in the fragment arguments. newInstance serializes the question with Gson. onCreateView
 * inflates the list and its header, and onViewStateRestored, which runs once the views exist,
 * parses the arguments and fills the header. The audio player is stopped and released on every
 * pause and set up again on the following resume, with audioReleased telling the two cases apart.
 */
package com.zaltefen.education.store.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.adapter.ChoiceDisplayAdapter;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.PracticeChoice;
import com.zaltefen.model.PracticeQuestion;
import com.zaltefen.view.AudioView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class QuestionFragment extends BaseFragment {
    //--------------------------------------------------------------------------------------------------------------//
    //
    // Constants / Enum
    //
    //--------------------------------------------------------------------------------------------------------------//
    public enum QuestionFragmentMode {
        PRACTICE, SOLUTION
    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Views and resources
    //
    //--------------------------------------------------------------------------------------------------------------//
    private ImageView imageView;
    private TextView textView;
    private AudioView audioView;
    private ListView listView;
    //--------------------------------------------------------------------------------------------------------------//
    //
    // Variables
    //
    //--------------------------------------------------------------------------------------------------------------//
    private PracticeQuestion question;
    private QuestionFragmentMode mode;
    /** Set when onPause released the audio player, so onResume sets it up again. */
    private boolean audioReleased;

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Instance creation methods
    //
    //--------------------------------------------------------------------------------------------------------------//
    public static QuestionFragment newInstance(QuestionFragmentMode mode, PracticeQuestion question) {
        // The arguments hold a JSON string, so the fragment works on its own parsed copy of the
        // question.
        String questionString = new Gson().toJson(question);
        Bundle args = new Bundle();
        args.putString("EXTRA_QUESTION", questionString);
        args.putSerializable("EXTRA_MODE", mode);
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(args);
        return fragment;

    }

    //--------------------------------------------------------------------------------------------------------------//
    //
    // Fragment life cycle
    //
    //--------------------------------------------------------------------------------------------------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_question, container, false);
        listView = (ListView) root.findViewById(R.id.list1);

        // Question header
        View header = inflater.inflate(R.layout.fragment_question_header, listView, false);
        textView = (TextView) header.findViewById(R.id.text1);
        imageView = (ImageView) header.findViewById(R.id.image1);
        audioView = (AudioView) header.findViewById(R.id.audio1);
        // The header is added here, before onViewStateRestored sets the adapter.
        listView.addHeaderView(header);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio stops and is released whenever the fragment pauses; onResume sets it up again.
        audioView.stop();
        audioView.release();
        audioReleased = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A player that onPause released is set up again for the question bound in
        // onViewStateRestored; on the first resume the binding has just set it up.
        if (audioReleased && question.hasAudioResource()) {
            audioView.setup(question.getAudioResource().getResourceAudio());
        }
        audioReleased = false;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The arguments are parsed again each time the view state is restored, so a recreated view
        // is filled from the same question.
        String questionString = getArguments().getString("EXTRA_QUESTION");
        mode = (QuestionFragmentMode) getArguments().getSerializable("EXTRA_MODE");

        question = new Gson().fromJson(questionString, PracticeQuestion.class);

        // Each header part is shown only when the question has that resource; otherwise it keeps
        // the visibility set in its layout.
        if (question.hasTextResource()) {
            textView.setText(question.getTextResource().getResourceText());
            textView.setVisibility(View.VISIBLE);
        }

        if (question.hasImageResource()) {
            getImageLoader().displayImage(question.getImageResource().getResourceImage(), imageView);
            imageView.setVisibility(View.VISIBLE);
        }

        if (question.hasAudioResource()) {
            audioView.setup(question.getAudioResource().getResourceAudio());
            audioView.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(new ChoiceDisplayAdapter(activity, new ArrayList<PracticeChoice>()));
    }
}
