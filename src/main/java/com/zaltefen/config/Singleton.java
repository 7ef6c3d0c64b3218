/*
 * Lazily created shared instance: the first getInstance call creates it, and later calls return
 * the same object.
 */
package com.zaltefen.config;

/**
 * Values shared across screens.
 */
public class Singleton {

	private static Singleton instance;

	/**
	 * Side of the choice icons in pixels (50dp), set when the quiz starts.
	 */
	public int iconSize;

	public static Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}
}
