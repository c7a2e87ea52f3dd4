/*
 * Drives one subscription purchase from an activity. initialize builds a BillingHelper and records
 * whether setup succeeded, and purchaseSubscription buys AppConstants.vipSubscriptionPackage only
 * once that flag is set. A bought subscription is saved through Prefs.setGoogleSubscription, which
 * makes Prefs.hasSubscription true; every failure shows the noPurchase message instead.
 */
package com.veldedex.publicapost.BUY;

import android.app.Activity;
import android.util.Log;

import com.veldedex.publicapost.R;
import com.veldedex.publicapost.support.AppConstants;
import com.veldedex.publicapost.support.DialogHelper;
import com.veldedex.publicapost.support.Prefs;

/**
 * Buys the VIP subscription for BuyActivity.
 */
public class BillingManager {

    private final Activity activity;
    private BillingHelper billingHelper;
    /**
     * False until setup reports success, and it stays false if initialize was never called, so
     * purchaseSubscription then only shows the message.
     */
    private boolean ready;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        billingHelper = new BillingHelper(activity, activity.getString(R.string.keyPublic));
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // BillingHelper.startSetup calls back synchronously, so ready is set by the time
                // initialize returns.
                ready = result.isSuccess();
                if (!ready) {
                    Log.d(AppConstants.appTitle, "Billing setup failed: " + result);
                }
            }
        });
    }

    /** Stores the subscription when it comes back owned; otherwise tells the user it wasn't bought. */
    public void purchaseSubscription() {
        if (!ready) {
            DialogHelper.showMessage(activity, R.string.noPurchase);
            return;
        }
        billingHelper.purchaseSubscription(AppConstants.vipSubscriptionPackage, new BillingHelper.PurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                // isSuccess is tested first, so the null purchase that comes with a failed result
                // never reaches isPurchased.
                if (result.isSuccess() && isPurchased(purchase)) {
                    Prefs.setGoogleSubscription(true);
                } else {
                    Log.d(AppConstants.appTitle, "Purchase failed: " + result);
                    DialogHelper.showMessage(activity, R.string.noPurchase);
                }
            }
        });
    }

    public static boolean isPurchased(Purchase purchase) {
        return purchase.getPurchaseState() == Purchase.PURCHASE_STATE_PURCHASED;
    }
}
