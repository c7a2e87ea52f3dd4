/*
 * Holds the state code of one reported product; BillingManager.isPurchased compares it with
 * PURCHASE_STATE_PURCHASED.
 */
package com.veldedex.publicapost.BUY;

/**
 * One product that the billing service reports for this user.
 */
public class Purchase {

    public static final int PURCHASE_STATE_PURCHASED = 0;

    private final int purchaseState;

    public Purchase(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
