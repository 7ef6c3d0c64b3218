/*
 * Maps a video reply and hands out its URL forced to HTTPS.
 */
package com.zaltefen.response;

public class VideoResponse extends BaseResponse {

    private Result result;

    public String getUrl() {
        String link = "";

        if (this.result.url != null) {
            link = this.result.url.contains("https://") ? this.result.url : this.result.url.replace("http://", "https://");
        }

        return link;
    }

    class Result {

        String url;

        private Result() {
            super();
        }
    }
}
