/*
 * Maps a subscribe-practice reply whose nested result declares no fields. getResult returns it, or
 * null.
 */
package com.zaltefen.response;

public class SubscribePracticeResponse extends BaseResponse {

	private Result result;

	public Result getResult() {
		return this.result;
	}

	class Result {

		private Result() {
			super();
		}
	}
}
