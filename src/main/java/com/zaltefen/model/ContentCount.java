/*
 * Holds per-type content counts that Gson maps from the JSON keys "0", "1" and "2" onto the video,
 * web and document counts.
 */
package com.zaltefen.model;

import com.google.gson.annotations.SerializedName;

public class ContentCount {
	@SerializedName("0") private int typeVdo;
	@SerializedName("1") private int typeWeb;
	@SerializedName("2") private int typeDoc;

	public int getTypeDocCount() { return typeDoc; }
	public int getTypeVdoCount() { return typeVdo; }
	public int getTypeWebCount() { return typeWeb; }
}
