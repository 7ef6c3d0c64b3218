/*
 * Wraps a mobile result object but adds no accessors of its own.
 */
package com.zaltefen.response;

public class AISMpayMobileResponse extends BaseResponse{
	private AISMpayMobileResult result;

	public AISMpayMobileResponse() {
		super();
	}
}
