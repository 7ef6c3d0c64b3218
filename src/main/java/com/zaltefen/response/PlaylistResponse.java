package com.zaltefen.response;

/**
 * PlaylistResponse
 * Include the video url and video type.
 *
 */
public class PlaylistResponse extends BaseResponse{

	private PlaylistResult result;

	public PlaylistResponse() {
		super();
	}

	public String geturl(){
		return this.result.url;
	}
	/**
	 * Reads 0 when type_video is absent, since the field is a primitive int.
	 */
	public int getTypeVideo(){
		return this.result.type_video;
	}
}
