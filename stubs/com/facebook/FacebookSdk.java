package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK, a sign-in service this build can't reach: nothing to set up. */
public final class FacebookSdk {

    /**
     * Does nothing here, unlike the Facebook SDK, which sets up its state for the app.
     */
    public static void sdkInitialize(Context context) {
    }
}
