/*
 * Returns the outline list from result as stored; a null result throws NullPointerException.
 */
package com.zaltefen.response;

import com.zaltefen.model.Outline;

import java.util.ArrayList;

public class PlaylistUpdateResponse extends BaseResponse{
	private PlaylistUpdateResult result;

	public PlaylistUpdateResponse() {
		super();
	}
	public ArrayList<Outline> getOutlineList(){
		return this.result.outline_list;
	}
}
