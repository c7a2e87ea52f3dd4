package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Store's in-app billing service, which a build without the Play Store
 * can't reach. It answers unpaid: nothing is owned and a purchase request ends unpaid. Only a
 * test's own call to setOwned changes that.
 */
public final class InAppBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> owned = new HashSet<>();

    private InAppBillingService() {
    }

    public static boolean isBillingSupported(String itemType) {
        return "subs".equals(itemType) || "inapp".equals(itemType);
    }

    /** The product ids this user owns. */
    public static synchronized List<String> getPurchases(String itemType) {
        return new ArrayList<>(owned);
    }

    /** RESULT_OK when sku comes back owned, else RESULT_USER_CANCELED: no payment is made here. */
    public static synchronized int buy(String itemType, String sku) {
        // No purchase screen opens: the answer comes only from setOwned, while Play billing
        // returns an intent for the user to pay.
        return owned.contains(sku) ? RESULT_OK : RESULT_USER_CANCELED;
    }

    /** For tests only: marks sku as owned or not. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
