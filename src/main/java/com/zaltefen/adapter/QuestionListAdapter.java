/*
 * Shows practice questions in a RecyclerView, one row per question with a numbered label, a status
 * icon and a status text. In PRACTICE mode each row's status reflects whether the question has
 * been answered. In any other mode it reflects whether the first previous answer matches the first
 * correct answer. onCreateViewHolder inflates a row and makes this adapter its click listener.
 * onClick reads the row's tag as its holder and passes the question that bindHolder stored there,
 * so a row must be bound before its click is handled.
 */
package com.zaltefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.zaltefen.education.R;
import com.zaltefen.education.store.practice.PracticingActivity;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.PracticeQuestion;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseRecyclerAdapter implements OnClickListener {

	private QuestionListListener listener;
	private PracticingActivity.PracticeMode practiceMode;

	public QuestionListAdapter(BaseActivity activity, ArrayList<PracticeQuestion> list, 
			PracticingActivity.PracticeMode practiceMode, QuestionListListener listener) {
		super(activity, list);
		this.listener = listener;
		this.practiceMode = practiceMode;
	}

	/**
	 * The number is one-based, so position 0 gives the prefix followed by "1".
	 */
	private String getQuestionLabel(int position) {
		String result = "ข้อ " + (position + 1);
		return result;
	}

	private boolean isAnswered(int position) {
		PracticeQuestion q = (PracticeQuestion) getItem(position);
		return q.hasAnswered();
	}

	/**
	 * Starts from the first drawable and switches to the second when the question is unanswered in
	 * PRACTICE mode, or not correct in any other mode.
	 */
	private int getStatusIcon(int position) {
		int resource = R.drawable.abc_btn_check_to_on_mtrl_015;
		if (practiceMode == PracticingActivity.PracticeMode.PRACTICE) {
			if (isAnswered(position) == false) {
				resource = R.drawable.abc_btn_check_material;
			}
		} else {
			if (isCorrect(position) == false) {
				resource = R.drawable.abc_btn_check_material;
			}
		}
		return resource;
	}

	/**
	 * Same mode split as getStatusIcon, so the icon and the text always agree: two fixed strings
	 * per mode.
	 */
	private String getStatusText(int position) {
		String result = "";
		if (practiceMode == PracticingActivity.PracticeMode.PRACTICE) {
			if (isAnswered(position)) {
				result = "ทำแล้ว";
			} else {
				result = "ยังไม่ทำ";
			}
		} else {
			if (isCorrect(position)) {
				result = "ถูกต้อง";
			} else {
				result = "ไม่ถูก";
			}
		}
		return result;
	}

	/**
	 * Compares only the first entry of each list by choice id. A question with several correct
	 * answers counts as correct when its first previous answer matches the first correct one. If
	 * either list is empty the result is false.
	 */
	private boolean isCorrect(int position) {
		PracticeQuestion q = (PracticeQuestion) getItem(position);
		if (q.getCorrectAnswers().size() > 0 
				&& q.getPreviousAnswers().size() > 0) {
			return q.getCorrectAnswers().get(0).getChoiceId().equals(
					q.getPreviousAnswers().get(0).getChoiceId());
		} else {
			return false;
		}
	}

	public QuestionListViewHolder createHolder(ViewGroup parent, int position) {
		View v = LayoutInflater.from(activity).inflate(R.layout.item_practicing_question, parent, false);
		// All rows share this adapter as their listener; onClick tells them apart through the
		// view's tag, not by position.
		v.setOnClickListener(this);
		QuestionListViewHolder holder = new QuestionListViewHolder(this, v);
		return holder;
	}

	public void bindHolder(QuestionListViewHolder holder, int position) {
		// Kept on the holder so onClick can hand the bound question to the listener without
		// looking up a position again.
		holder.question = (PracticeQuestion) getItem(position);
		holder.questionText.setText(getQuestionLabel(position));
		holder.icon.setImageResource(getStatusIcon(position));
		holder.statusText.setText(getStatusText(position));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((QuestionListViewHolder) holder, position);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (listener != null) {
			QuestionListViewHolder holder = (QuestionListViewHolder) v.getTag();
			listener.onQuestionClick(holder.question);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return createHolder(parent, position);
	}
}
