package com.zaltefen.response;

/**
 * PlaylistResult
 * Video url and video type
 *
 */
class PlaylistResult {
	final PlaylistResponse response;
	String url;
	/**
	 * Primitive int: an absent or null key leaves 0, never null.
	 */
	int type_video;

	private PlaylistResult(PlaylistResponse response) {
		this.response = response;
	}
}
