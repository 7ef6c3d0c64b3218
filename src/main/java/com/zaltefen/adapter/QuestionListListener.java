/*
 * Callback to which a question list hands the PracticeQuestion of each tapped row.
 */
package com.zaltefen.adapter;

import com.zaltefen.model.PracticeQuestion;

/**
 * Receives the question of the row that was tapped.
 */
public interface QuestionListListener {
	public void onQuestionClick(PracticeQuestion question);
}
