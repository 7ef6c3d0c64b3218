/*
 * Maps the reply to a profile-image update, exposing the profile returned in the nested result.
 */
package com.zaltefen.response;

import com.zaltefen.model.Profile;

public class UpdateProfileImageResponse extends BaseResponse {

    private Result result;

    public Profile getProfile() {
        return this.result.profile;
    }

    class Result {

        Profile profile;

        private Result() {
            super();
        }
    }
}
