/*
 * Maps a subscribe-course reply whose nested result declares no fields. getResult hands back that
 * object, or null when it is absent.
 */
package com.zaltefen.response;

public class SubscribeCourseResponse extends BaseResponse {

    private Result result;

    public Result getResult() {
        return this.result;
    }

    class Result {

        private Result() {
            super();
        }
    }
}
