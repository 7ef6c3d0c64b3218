/*
 * Returns the institute list from result as stored; a null result throws NullPointerException
 * before the list is reached.
 */
package com.zaltefen.response;

import com.zaltefen.model.Institute;

import java.util.ArrayList;

/**
 * InstituteResponse
 * Include list of institutes
 *
 */
public class InstituteResponse extends BaseResponse{
	private InstituteResult result;

	public InstituteResponse() {
		super();
	}

	public ArrayList<Institute> getInstituteList() {
		return this.result.InstituteList;
	}

}
