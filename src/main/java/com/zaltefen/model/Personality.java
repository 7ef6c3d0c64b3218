/*
 * Read-only Gson model of a personality result. Every field matches its JSON key except
 * share_link, which maps onto shareLink. A missing number parses as 0, outside that 1-6 range.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Personality type from the scan-future quiz; number 1-6 picks its character image, feature is its
 * colour string.
 */
public class Personality {

	private int number;
	private String title;
	private String feature;
	private String charfield;
	private String ability;
	private String career;
	@SerializedName("share_link") private String shareLink;

	public int getNumber() { return number; }
	public String getTitle() { return title; }
	public String getFeature() { return feature; }
	public String getCharfield() { return charfield; }
	public String getAbility() { return ability; }
	public String getCareer() { return career; }
	public String getShareLink() { return shareLink; }
}
