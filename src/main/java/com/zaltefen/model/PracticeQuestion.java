/*
 * Gson model of a practice question plus one piece of client state, the chosen answer. The JSON
 * lists come in through @SerializedName. Resources are reached only by type, through getResource,
 * which every get and has resource method below calls.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Practice question with its choices and resources (text, image, audio); answer holds the index of
 * the chosen choice, -1 while unanswered.
 */
public class PracticeQuestion {

	private String id;
	@SerializedName("choice_list") private ArrayList<PracticeChoice> choices;
	@SerializedName("resource_list") private ArrayList<Resource> resources;
	@SerializedName("previous_answer") private ArrayList<Answer> previousAnswers;
	@SerializedName("correct_answer") private ArrayList<Answer> correctAnswers;
	/**
	 * Gson runs this initializer because the class has an implicit no-argument constructor. A JSON
	 * key named answer would still overwrite it.
	 */
	private int answer = -1;

	public String getId() { return id; }
	public ArrayList<PracticeChoice> getChoices() { return choices; }
	public ArrayList<Answer> getPreviousAnswers() { return previousAnswers; }
	public ArrayList<Answer> getCorrectAnswers() { return correctAnswers; }

	public int getAnswer() { return answer; }
	public void setAnswer(int answer) { this.answer = answer; }
	/**
	 * The test is >= 0 rather than > 0 because 0 is a valid choice index.
	 */
	public boolean hasAnswered() { return answer >= 0; }

	public Resource getTextResource() { return getResource(Resource.ResourceType.TEXT); }
	public Resource getImageResource() { return getResource(Resource.ResourceType.IMAGE); }
	public Resource getAudioResource() { return getResource(Resource.ResourceType.AUDIO); }
	/**
	 * Each has call scans the resource list again. For example, calling hasImageResource and then
	 * getImageResource walks the list twice.
	 */
	public boolean hasTextResource() { return getTextResource() != null; }
	public boolean hasImageResource() { return getImageResource() != null; }
	public boolean hasAudioResource() { return getAudioResource() != null; }

	/**
	 * The first resource of the given type, or null when there is none.
	 */
	private Resource getResource(Resource.ResourceType type) {
		// A null resources list, from JSON without resource_list, makes every type return null
		// instead of throwing.
		if (resources != null) {
			for (Resource resource : resources) {
				if (resource.getResourceType() == type)
					return resource;
			}
		}
		return null;
	}

	/**
	 * Nested model for one entry of previous_answer or correct_answer. It carries only the
	 * choice_id of the answered choice.
	 */
	public static class Answer {
		@SerializedName("choice_id") private String choiceId;

		public String getChoiceId() { return choiceId; }
	}
}
