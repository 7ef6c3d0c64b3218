/*
 * Holds the section list, filled by Gson from the section_list key named in @SerializedName, plus
 * a final link to its response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Section;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class FilterLayer2Result {
	final FilterLayer2Response response;
	@SerializedName(value="section_list")
	ArrayList<Section> sectionList;

	private FilterLayer2Result(FilterLayer2Response response) {
		this.response = response;
	}
}
