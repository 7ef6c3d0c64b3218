/*
 * Holds the list of campaigns in the campaig_list field, with a final link to its owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Campaign;

import java.util.ArrayList;

class CampaignResult {
	final CampaignResponse response;
	ArrayList<Campaign> campaig_list;

	private CampaignResult(CampaignResponse response) {
		this.response = response;
	}
}
