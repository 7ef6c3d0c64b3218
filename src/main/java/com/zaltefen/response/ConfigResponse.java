/*
 * Gives access to the highlight and menu display settings in result; both getters fail with
 * NullPointerException if result is null.
 */
package com.zaltefen.response;

import com.zaltefen.model.Highlight;
import com.zaltefen.model.MenuDisplay;

public class ConfigResponse extends BaseResponse{
	private ConfigResult result;

	public ConfigResponse() {
		super();
	}

	public Highlight getHighlight(){
		return this.result.highlight;
	}
	
	public MenuDisplay getMenuDisplay(){
		return this.result.menu_display;
	}
}
