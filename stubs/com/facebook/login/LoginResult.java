package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for Facebook Login's result. */
public class LoginResult {

    private final AccessToken accessToken;

    /**
     * No getters here, unlike the SDK's LoginResult, which exposes the access token.
     */
    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
