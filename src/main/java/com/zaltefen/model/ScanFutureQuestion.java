/*
 * Read-only Gson model of one scan-future question. is_random_choice maps onto random and
 * choice_list onto choiceList, and the remaining fields match their JSON keys.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Scan-future quiz question; session (1-4) and theme pick its balloon colour, session 4 shows the
 * choices in two columns.
 */
public class ScanFutureQuestion {

	private long id;
	private int session;
	private int theme;
	private String text;
	private String image;
	private String color;
	/**
	 * Only the flag is stored here. Nothing in this class reorders choiceList.
	 */
	@SerializedName("is_random_choice") private boolean random;
	@SerializedName("choice_list") private ArrayList<ScanFutureChoice> choiceList;

	public long getId() { return id; }
	public int getSession() { return session; }
	public int getTheme() { return theme; }
	public String getText() { return text; }
	public String getImage() { return image; }
	public String getColor() { return color; }
	public boolean isRandom() { return random; }
	public ArrayList<ScanFutureChoice> getChoiceList() { return choiceList; }
}
