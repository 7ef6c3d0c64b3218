/*
 * Event holding one token. isLoggedIn tests only whether that token is null, and the token itself
 * has no getter.
 */
package com.zaltefen.event;

/**
 * Posted on login with the new token, and on logout with null.
 */
public class LoginEvent {

    private String token;

    public LoginEvent(String token) {
        this.token = token;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

}
