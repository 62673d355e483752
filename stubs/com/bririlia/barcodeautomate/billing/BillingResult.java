/*
 * Stand-in for the Play billing service's result (a billing service is not rebuilt here).
 */
package com.bririlia.barcodeautomate.billing;

public class BillingResult {
    private final boolean success;

    BillingResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
