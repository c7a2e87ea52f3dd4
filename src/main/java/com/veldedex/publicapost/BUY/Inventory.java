/*
 * Maps sku to Purchase for the subscriptions the service reports; only code in this package can
 * fill it, through the package-private addPurchase.
 */
package com.veldedex.publicapost.BUY;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's purchases by product id, as queryInventoryAsync found them.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(String sku, Purchase purchase) {
        // A repeated sku replaces the earlier purchase.
        purchases.put(sku, purchase);
    }

    /** The purchase of sku, or null when it isn't owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
