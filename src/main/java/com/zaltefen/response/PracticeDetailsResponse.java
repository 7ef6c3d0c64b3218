/*
 * Response whose practice sits under a nested result object. getPractice throws
 * NullPointerException when result is absent.
 */
package com.zaltefen.response;

import com.zaltefen.model.Practice;

public class PracticeDetailsResponse extends BaseResponse {

	private Result result;

	public Practice getPractice() {
		return this.result.practice;
	}

	class Result {

		Practice practice;

		private Result() {
			super();
		}
	}
}
