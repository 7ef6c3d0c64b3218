/*
 * Holds the msisdn string plus a final link back to its owning response.
 */
package com.zaltefen.response;

class AISMSISDNResult {
	final AISMSISDNResponse response;
	String msisdn;

	private AISMSISDNResult(AISMSISDNResponse response) {
		this.response = response;
	}
}
