/*
 * Holds the library item list and the scan future result, which Gson fills from the item_list and
 * my_scan_future keys rather than from the field names.
 */
package com.zaltefen.response;

import com.zaltefen.model.Library;
import com.zaltefen.model.ScanFutureResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

class LibraryResult {
	final LibraryResponse response;
	@SerializedName(value="item_list")
	ArrayList<Library> itemList;
	@SerializedName(value="my_scan_future")
	ScanFutureResult scanFutureResult;

	private LibraryResult(LibraryResponse response) {
		this.response = response;
	}
}
