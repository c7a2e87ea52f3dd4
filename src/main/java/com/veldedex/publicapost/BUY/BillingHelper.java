/*
 * Wraps InAppBillingService for subscriptions and turns its int codes into BillingResult and
 * Purchase objects for the three listener interfaces. startSetup checks support and calls its
 * listener synchronously on the caller's thread. queryInventoryAsync and purchaseSubscription also
 * call the service on the caller's thread, but they post their listener call to the main looper
 * through mainHandler. Every Purchase built here gets PURCHASE_STATE_PURCHASED, so a successful
 * answer always passes BillingManager.isPurchased.
 */
package com.veldedex.publicapost.BUY;

import android.content.Context;
import android.os.Handler;

import com.android.vending.billing.InAppBillingService;

/**
 * Talks to the Play Store's billing service for subscriptions.
 */
public class BillingHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = InAppBillingService.RESULT_BILLING_UNAVAILABLE;
    /**
     * Passed as the item type to every service call, so only subscriptions are checked, listed and
     * bought.
     */
    private static final String ITEM_TYPE_SUBS = "subs";

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        /** purchase is null unless the result is a success. */
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Bound to the context's main looper in the constructor; the posted callbacks of
     * queryInventoryAsync and purchaseSubscription run there.
     */
    private final Handler mainHandler;

    /**
     * publicKey is the app's key from the Play console for signed answers; the billing service
     * that this build talks to (stubs/) signs none.
     */
    public BillingHelper(Context context, String publicKey) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /** Fails when the service does not support subscriptions. */
    public void startSetup(SetupFinishedListener listener) {
        // The listener runs before startSetup returns, not through mainHandler, so its result is
        // already known when the call comes back.
        if (InAppBillingService.isBillingSupported(ITEM_TYPE_SUBS)) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        } else {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Subscriptions are not available."));
        }
    }

    /** Reads the owned subscriptions and answers on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        // Every sku the service lists is stored as purchased; a sku listed twice keeps one entry,
        // since Inventory keys by sku, and an empty list gives an empty inventory that is still
        // reported as OK.
        for (String sku : InAppBillingService.getPurchases(ITEM_TYPE_SUBS)) {
            inventory.addPurchase(sku, new Purchase(Purchase.PURCHASE_STATE_PURCHASED));
        }
        // The inventory is complete before it is posted, and the result is always RESULT_OK
        // because this method has no failure path of its own.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** Asks the service to buy the subscription sku and answers on the main thread. */
    public void purchaseSubscription(final String sku, final PurchaseFinishedListener listener) {
        // The service call itself blocks the caller's thread; only the answer is deferred to the
        // main looper.
        final int response = InAppBillingService.buy(ITEM_TYPE_SUBS, sku);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any other code, e.g. RESULT_BILLING_UNAVAILABLE, gives a failed result with a
                // null purchase.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    listener.onPurchaseFinished(new BillingResult(response, "Purchase successful."),
                            new Purchase(Purchase.PURCHASE_STATE_PURCHASED));
                } else {
                    listener.onPurchaseFinished(new BillingResult(response, "Purchase not completed."), null);
                }
            }
        });
    }
}
