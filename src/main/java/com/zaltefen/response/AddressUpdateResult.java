/*
 * Holds the updated Address and a final link back to its owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Address;

class AddressUpdateResult {
	final AddressUpdateResponse response;
	Address address;

	private AddressUpdateResult(AddressUpdateResponse response) {
		this.response = response;
	}
}
