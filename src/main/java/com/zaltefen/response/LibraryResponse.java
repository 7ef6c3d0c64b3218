/*
 * Exposes the library items and the scan future result from result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Library;
import com.zaltefen.model.ScanFutureResult;

import java.util.ArrayList;

public class LibraryResponse extends BaseResponse{
	private LibraryResult result;

	public LibraryResponse() {
		super();
	}

	/**
	 * Returns a new empty list when result or itemList is null, so this getter never returns null;
	 * additions to that fallback list are not kept.
	 */
	public ArrayList<Library> getLibraryItems() {
		return this.result != null &&  this.result.itemList != null ? this.result.itemList : new ArrayList<Library>();
	}

	public ScanFutureResult getScanFutureResult() {
		return this.result.scanFutureResult;
	}
}
