package com.facebook;

/** Stand-in for Facebook Login's access token; none is current until a login succeeds. */
public class AccessToken {

    private static AccessToken current;

    private final String token;

    /**
     * Holds only the token string, while the SDK's token also carries app id, user id and
     * permissions.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
