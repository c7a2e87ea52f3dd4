package com.facebook.login;

/** Stand-in for Facebook Login's behaviours: the stand-in always uses its own login screen. */
public enum LoginBehavior {
    /**
     * One value here, where the SDK's enum has several.
     */
    SUPPRESS_SSO
}
