/*
 * Gson model of two flags. A key missing from the JSON leaves its flag false.
 */
package com.zaltefen.model;

/**
 * Which campaign menu items the server turns on.
 */
public class MenuDisplay {

	private boolean patmax;
	private boolean admax;

	public boolean isPATMAXDisplay() { return patmax; }
	public boolean isADMAXDisplay() { return admax; }
}
