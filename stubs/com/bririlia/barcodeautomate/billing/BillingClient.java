/*
 * Stand-in for the Play billing service client (a billing service is not rebuilt here). It answers
 * unpaid: setup succeeds (later on the main looper, as the service connects), nothing is owned,
 * and every purchase flow ends failed. It checks no key.
 * Only a test's own call to setOwned marks products owned.
 */
package com.bririlia.barcodeautomate.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BillingClient {
    private static final Set<String> owned = new HashSet<>();

    public BillingClient(Context context, String key) {
    }

    /** For tests only: the products the inventory reports owned from now on. */
    public static void setOwned(String... skus) {
        owned.clear();
        owned.addAll(Arrays.asList(skus));
    }

    public void startSetup(final SetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(true));
            }
        });
    }

    public void queryInventory(InventoryListener listener) {
        listener.onInventoryLoaded(new BillingResult(true), new Inventory(new HashSet<>(owned)));
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   PurchaseFinishedListener listener, String payload) {
        Log.i("BillingClient", "purchase flow: " + sku + " unpaid");
        listener.onPurchaseFinished(new BillingResult(false), null);
    }

    public void reset() {
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }
}
