/*
 * Holds one Highlight and one MenuDisplay, plus a final link to the owning config response.
 */
package com.zaltefen.response;

import com.zaltefen.model.Highlight;
import com.zaltefen.model.MenuDisplay;

class ConfigResult {
	final ConfigResponse response;
	Highlight highlight;
	MenuDisplay menu_display;

	private ConfigResult(ConfigResponse response) {
		this.response = response;
	}
}
