/*
 * Returns the section list from result directly; it throws NullPointerException when result is
 * null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Section;

import java.util.ArrayList;

public class FilterLayer2Response extends BaseResponse{
	private FilterLayer2Result result;

	public FilterLayer2Response() {
		super();
	}
	public ArrayList<Section> getsectionList() {
		return this.result.sectionList;
	}
}
