/*
 * Maps a progress reply, exposing a percentage and two flags from its nested result.
 */
package com.zaltefen.response;

public class ProgressStampResponse extends BaseResponse {

    private Result result;

    public int getPercent() {
        return this.result.percent;
    }

    public boolean isActive() {
        return this.result.is_active;
    }
    
    public boolean isRemaining() {
        return this.result.is_remaining;
    }

    class Result {

        /**
         * These flags and percent stay false or 0 when the reply leaves them out.
         */
        boolean is_active;

        boolean is_remaining;

        private String remaining;

        int percent;

        private Result() {
            super();
        }
    }
}
