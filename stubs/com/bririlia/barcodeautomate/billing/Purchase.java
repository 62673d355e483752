/*
 * Stand-in for the Play billing service's purchase (a billing service is not rebuilt here).
 */
package com.bririlia.barcodeautomate.billing;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
