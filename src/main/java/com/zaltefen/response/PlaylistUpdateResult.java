/*
 * Holds the outline list in outline_list and a final link to the owning response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Outline;

import java.util.ArrayList;

class PlaylistUpdateResult {
	final PlaylistUpdateResponse response;
	ArrayList<Outline> outline_list;
	private PlaylistUpdateResult(PlaylistUpdateResponse response) {
		this.response = response;
	}
}
