/*
 * Reads the display name, email, uid and photo of the Firebase user who is current when the object
 * is created. The user is captured once in a final field, so create a new instance after a
 * sign-in.
 */
package com.veldedex.publicapost.support;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in Firebase user's details.
 */
public class FirebaseUserInfo {

    private final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    public String getDisplayName() {
        return user.getDisplayName();
    }

    public String getEmail() {
        return user.getEmail();
    }

    public String getUserId() {
        return user.getUid();
    }

    public Uri getPhotoUri() {
        return user.getPhotoUrl();
    }
}
