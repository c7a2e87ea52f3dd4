package com.google.firebase.auth;

/** Stand-in for Firebase Auth's GoogleAuthProvider. */
public final class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
