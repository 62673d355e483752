/*
 * Stand-in for the Play billing service's inventory (a billing service is not rebuilt here): the
 * purchases of the products owned.
 */
package com.bririlia.barcodeautomate.billing;

import java.util.Set;

public class Inventory {
    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }
}
