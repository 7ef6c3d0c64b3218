/*
 * Maps a profile reply whose nested result holds an address, a profile and a friend list, each
 * read by its own getter.
 */
package com.zaltefen.response;

import com.zaltefen.model.Address;
import com.zaltefen.model.Friend;
import com.zaltefen.model.Profile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProfileResponse extends BaseResponse {

    /**
     * Filled by deserialization. Every getter dereferences it, so it must be non-null before any
     * getter is called.
     */
    private Result result;
    
    public Address getAddress() {
        return this.result.address;
    }
    
    public ArrayList<Friend> getFriendList() {
        return this.result.friendList;
    }
    
    public Profile getProfile() {
        return this.result.profile;
    }
    
    class Result {
        
        Address address;
        
        /**
         * The JSON key friend_list is mapped onto friendList.
         */
        @SerializedName(value = "friend_list")
        ArrayList<Friend> friendList;
        
        Profile profile;
        
        private Result() {
            super();
        }
    }
}
