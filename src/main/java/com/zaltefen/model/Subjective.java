/*
 * Contract for objects that can hand back the Subject they relate to.
 */
package com.zaltefen.model;

public interface Subjective {
	public Subject getSubject();
}
