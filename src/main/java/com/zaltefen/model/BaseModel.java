/*
 * Base class giving subclasses displayEmpty, which turns a null text into an empty string. Any
 * other value is returned unchanged.
 */
package com.zaltefen.model;

/**
 * Base of the payload models.
 */
public class BaseModel {

	/**
	 * A missing value is shown as an empty text.
	 */
	protected String displayEmpty(String value) {
		return value == null ? "" : value;
	}
}
