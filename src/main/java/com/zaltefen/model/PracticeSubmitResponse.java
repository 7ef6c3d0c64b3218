/*
 * Exposes the certify from the nested result object of a practice submission. A missing result
 * makes getCertify throw NullPointerException.
 */
package com.zaltefen.model;

import com.zaltefen.response.BaseResponse;

public class PracticeSubmitResponse extends BaseResponse {

	public Certify getCertify() {
		return result.certify;
	}

	private Result result;

	class Result {
		Certify certify;
	}
}
