package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's account: its id token carries the account's claims. */
public class GoogleSignInAccount {

    private final String idToken;

    /**
     * Only the id token is kept. Google's account also exposes email, name and id.
     */
    public GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
