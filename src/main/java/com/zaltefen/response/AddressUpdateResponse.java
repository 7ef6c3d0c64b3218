package com.zaltefen.response;

import com.zaltefen.model.Address;

/**
 * AddressUpdateResponse
 * Include json format for user's address information
 *
 */
public class AddressUpdateResponse extends BaseResponse{
	private AddressUpdateResult result;

	public AddressUpdateResponse() {
		super();
	}

	/**
	 * Null when the reply has no address; throws when result itself is absent.
	 */
	public Address getAddress(){
		return this.result.address;
	}
}
