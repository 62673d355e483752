/*
 * Tracks three in-app products, "ads", "websocket" and "socket", through BillingClient and records
 * ownership as boolean flags in the default SharedPreferences under the same keys. The constructor
 * starts billing setup, and the setup callback queries the inventory so that restoreListener can
 * set flags for products already owned. The buy methods launch a purchase flow whose result
 * reaches purchaseListener, which sets the matching flag. Callers read the flags through the
 * are/is methods and may register listeners for restored products.
 */
package com.bririlia.barcodeautomate.services;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bririlia.barcodeautomate.billing.BillingClient;
import com.bririlia.barcodeautomate.billing.BillingResult;
import com.bririlia.barcodeautomate.billing.Inventory;
import com.bririlia.barcodeautomate.billing.Purchase;
import com.bririlia.barcodeautomate.util.Secrets;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

public class PurchaseManager {

    /**
     * Kept in encoded form and turned into the key by Secrets.decodeKey before BillingClient
     * receives it.
     */
    private static final byte[] encodedKey = "ENCODED_LICENSE_KEY_PLACEHOLDER".getBytes();

    /**
     * Created when the class is first used; the constructor needs BarcodeApplication's context, so
     * that first use must come after the application's onCreate.
     */
    private static PurchaseManager instance = new PurchaseManager();

    /**
     * Sets the flag for the bought product; unlike the restore path, it calls no registered
     * listener.
     */
    BillingClient.PurchaseFinishedListener purchaseListener = new BillingClient.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (billing != null && !result.isFailure() && isValid(purchase)) {
                if (purchase.getSku().equals("ads")) {
                    disableAds();
                }
                if (purchase.getSku().equals("websocket")) {
                    enableWebsocket();
                }
                if (purchase.getSku().equals("socket")) {
                    enableSocket();
                }
            }
        }
    };
    // Restores products already owned when the billing setup completes
    BillingClient.InventoryListener restoreListener = new BillingClient.InventoryListener() {
        @Override
        public void onInventoryLoaded(BillingResult billingResult, Inventory inventory) {
            if (billing != null && !billingResult.isFailure()) {
                Purchase adsPurchase = inventory.getPurchase("ads");
                // The "ads" flag is inverted: true means ads are shown, so restoring acts only
                // while the flag is still true and then writes false.
                if (areAdsEnabled() && adsPurchase != null && isValid(adsPurchase)) {
                    disableAds();
                    notifyListeners(adsPurchase);
                }
                Purchase websocketPurchase = inventory.getPurchase("websocket");
                // Each product is restored only while its flag is not yet set, so listeners hear
                // about it once rather than on every start.
                if (!isWebsocketEnabled() && websocketPurchase != null && isValid(websocketPurchase)) {
                    enableWebsocket();
                    notifyListeners(websocketPurchase);
                }
                Purchase socketPurchase = inventory.getPurchase("socket");
                if (!isSocketEnabled() && socketPurchase != null && isValid(socketPurchase)) {
                    enableSocket();
                    notifyListeners(socketPurchase);
                }
            }
        }
    };
    private BillingClient billing;
    private Collection<PurchaseUpdateListener> listeners;

    private PurchaseManager() {
        billing = new BillingClient(BarcodeApplication.getContext().getApplicationContext(), Secrets.decodeKey(encodedKey));
        billing.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // The inventory is queried from the setup callback, and only when setup succeeded.
                if (result.isSuccess() && billing != null) {
                    billing.queryInventory(restoreListener);
                }
            }
        });
        listeners = new LinkedList<>();
    }

    public static PurchaseManager getInstance() {
        return instance;
    }

    // Purchases are accepted without further verification
    private boolean isValid(Purchase purchase) {
        return true;
    }

    public void buyAds(Activity activity) {
        launchPurchase(activity, "ads");
    }

    /**
     * Defaults to true, so ads are shown until the "ads" product has been recorded as bought.
     */
    public boolean areAdsEnabled() {
        return getFlag("ads", true);
    }

    private void notifyListeners(Purchase purchase) {
        for (PurchaseUpdateListener listener : listeners) {
            listener.onPurchase(purchase);
        }
    }

    /**
     * Listeners stay registered for the life of the singleton; there is no method to remove them.
     */
    public void addListener(PurchaseUpdateListener updateListener) {
        listeners.add(updateListener);
    }

    private void disableAds() {
        setFlag("ads", false);
    }

    private void enableWebsocket() {
        setFlag("websocket", true);
    }

    private void enableSocket() {
        setFlag("socket", true);
    }

    /**
     * Defaults to false until the "websocket" product has been bought or restored.
     */
    public boolean isWebsocketEnabled() {
        return getFlag("websocket", false);
    }

    public boolean isSocketEnabled() {
        return getFlag("socket", false);
    }

    public void buyWebsocket(Activity activity) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        launchPurchase(activity, "websocket");
    }

    public void buySocket(Activity activity) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException, IOException {
        launchPurchase(activity, "socket");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk later, so getFlag sees
     * the new value immediately.
     */
    private void setFlag(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private boolean getFlag(String key, boolean defaultValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BarcodeApplication.getContext());
        return preferences.getBoolean(key, defaultValue);
    }

    // On IllegalStateException the billing client is reset and the purchase is retried
    private void launchPurchase(Activity activity, String productId) {
        try {
            billing.launchPurchaseFlow(activity, productId, "inapp", 10001, purchaseListener, Secrets.getPayload());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            billing.reset();
            launchPurchase(activity, productId);
        }
    }

    /**
     * Called with each purchase restored from the inventory.
     */
    public interface PurchaseUpdateListener {

        void onPurchase(Purchase purchase);

    }
}
