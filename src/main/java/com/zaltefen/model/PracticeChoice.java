/*
 * One answer choice of a practice question, with an id, image, sort order, text and a display
 * state that can be changed.
 */
package com.zaltefen.model;

public class PracticeChoice {

	private String id;
	private String image;
	private int sort;
	private String text;
	private ChoiceState choiceState;

	/**
	 * Sets a null state to NORMAL on first read, so this getter never returns null and a freshly
	 * parsed choice starts as NORMAL.
	 */
	public ChoiceState getChoiceState() {
		if (choiceState == null) {
			choiceState = ChoiceState.NORMAL;
		}
		return choiceState;
	}

	public String getId() { return id; }
	public String getImage() { return image; }
	public int getSort() { return sort; }
	public String getText() { return text; }

	public void setChoiceState(ChoiceState choiceState) {
		this.choiceState = choiceState;
	}

	public static enum ChoiceState {
		NORMAL,
		SELECTED,
		RIGHT,
		WRONG
	}
}
