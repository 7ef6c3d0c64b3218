/*
 * Shows one quiz question as a list: a header with the question text, image and a coloured
 * balloon, followed by the choice rows. The question comes from the host activity through
 * ScanFutureQuestionFragmentListener when the fragment attaches, so the host must already point at
 * that question when the fragment is added. A tapped choice goes through
 * ScanFutureQuestionFragmentItemClickListener back to the host's onChoiceSelected.
 */
package com.zaltefen.education.scanfuture;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.adapter.ScanFutureChoiceAdapter;
import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.ScanFutureQuestion;

import java.util.Collections;

public class ScanFutureQuestionFragment extends BaseFragment {

    /**
     * Set from the host in onAttach, before onCreateView and the click listener read it.
     */
    ScanFutureQuestion question;
    private FrameLayout balloonFrame;
    private TextView questionText;
    private ImageView questionImage;
    private ListView choiceListView;

    /**
     * The host activity, held while attached; the item click listener calls onChoiceSelected on
     * it.
     */
    ScanFutureQuestionFragmentListener listener;

    public ScanFutureQuestionFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement the interface, the ClassCastException is thrown again
            // with the activity's text in the message.
            listener = (ScanFutureQuestionFragmentListener) activity;
            question = listener.getQuestion();

            if(question.isRandom()) {
                // The shuffle runs before onCreateView passes the list to the adapter, so the rows
                // appear in shuffled order; a click reports the adapter's item id, not the row
                // position.
                Collections.shuffle(question.getChoiceList());
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @SuppressWarnings("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent so it can be added as a list header instead of being placed in
        // the layout.
        View header = View.inflate(getActivity(), R.layout.header_question, null);
        balloonFrame = (FrameLayout) header.findViewById(R.id.frame1);
        questionText = (TextView) header.findViewById(R.id.text_profile);
        questionImage = (ImageView) header.findViewById(R.id.image_course);
        header.setEnabled(false); // To disable clickable and focusable

        final View view = inflater.inflate(R.layout.fragment_scan_future_question, container, false);
        choiceListView = (ListView) view.findViewById(R.id.list1);
        questionText.setTypeface(fontHelvethaicamonx());
        // The listener gets the header view so it can drop clicks whose view is that header.
        choiceListView.setOnItemClickListener(new ScanFutureQuestionFragmentItemClickListener(this, header));
        // This must come before setAdapter below, because older ListView versions reject headers
        // added after an adapter is set.
        choiceListView.addHeaderView(header); // workaround to disable click on the header
        getImageLoader().displayImage(question.getImage(), questionImage);

        // Session 1 picks the colour by theme (1 green, 2 magenta, 3 orange, anything else green).
        // Sessions 2, 3 and 4 use blue, magenta and orange. Any other session keeps the layout's
        // own background.
        if(question.getSession() == 1) {
            switch (question.getTheme()) {
                case 1:
                    balloonFrame.setBackgroundResource(R.drawable.balloon_green);
                    break;
                case 2:
                    balloonFrame.setBackgroundResource(R.drawable.balloon_magenta);
                    break;
                case 3:
                    balloonFrame.setBackgroundResource(R.drawable.balloon_orange);
                    break;
                default:
                    balloonFrame.setBackgroundResource(R.drawable.balloon_green);
                    break;
            }
        }
        else if(question.getSession() == 2) {
            balloonFrame.setBackgroundResource(R.drawable.balloon_blue);
        }
        else if(question.getSession() == 3) {
            balloonFrame.setBackgroundResource(R.drawable.balloon_magenta);
        }
        else if(question.getSession() == 4) {
            balloonFrame.setBackgroundResource(R.drawable.balloon_orange);
        }

        questionText.setText(question.getText());

        // The cast requires the host to be a BaseActivity as well as a listener.
        choiceListView.setAdapter(new ScanFutureChoiceAdapter(
                (BaseActivity) getActivity(),
                question.getChoiceList(),
                question.getColor()));


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host. The click listener reads this field, so choices are delivered only
        // while the fragment is attached.
        listener = null;
    }

    /**
     * The host activity implements this contract, and ScanFutureQuestionTwoColumnFragment uses it
     * too; getQuestion must return the question to show at the moment a fragment attaches.
     */
    public interface ScanFutureQuestionFragmentListener {
        /**
         * questionId is the shown question's id; choiceId is the item id of the tapped row.
         */
        void onChoiceSelected(long questionId, long choiceId);
        ScanFutureQuestion getQuestion();
    }
}
