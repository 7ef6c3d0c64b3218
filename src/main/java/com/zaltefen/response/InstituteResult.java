/*
 * Holds the institute list, filled from the institute_list key via @SerializedName, so the
 * capitalised field name InstituteList never serves as the key.
 */
package com.zaltefen.response;

import com.zaltefen.model.Institute;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * InstituteResult
 * List of institutes
 *
 */
class InstituteResult {
	final InstituteResponse response;
	@SerializedName(value="institute_list")
	ArrayList<Institute> InstituteList;

	private InstituteResult(InstituteResponse response) {
		this.response = response;
	}
}
