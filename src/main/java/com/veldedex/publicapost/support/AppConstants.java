package com.veldedex.publicapost.support;

/**
 * Constants shared by the screens and the billing code.
 */
public class AppConstants {

    /** Tag for log lines. */
    public static final String appTitle = "PublicaPost";

    /** Product id of the VIP subscription in the Play Store. */
    public static final String vipSubscriptionPackage = "vip_subscription";
}
