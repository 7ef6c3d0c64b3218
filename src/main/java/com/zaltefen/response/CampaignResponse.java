/*
 * Returns the campaign list held in result; it throws NullPointerException when result is null and
 * returns null when the list is unset.
 */
package com.zaltefen.response;

import com.zaltefen.model.Campaign;

import java.util.ArrayList;

public class CampaignResponse extends BaseResponse{
	private CampaignResult result;

	public CampaignResponse() {
		super();
	}
	public ArrayList<Campaign> getcampaignList() {
		return this.result.campaig_list;
	}

}
