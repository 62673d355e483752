/*
 * Scans one barcode through the ZXing integrator and stores the scanned text as return data of the
 * action. The scan starts only on first creation. Its result arrives in onActivityResult, which
 * finishes with the action, or cancels if nothing was scanned.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.content.Intent;
import android.os.Bundle;

import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Collection;

public class BarcodeScannerActivity extends ActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped after recreation so that a scan already running is not launched a second time.
        if (savedInstanceState == null) {
            Collection<String> desideredCodeTypes = getBarcodeAction().getDesideredCodeTypes();
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setDesiredBarcodeFormats(desideredCodeTypes);
            // The prompt goes through compileString, so it can include values from the action's
            // data.
            scanIntegrator.setPrompt(action.compileString(getBarcodeAction().getPrompt()));
            scanIntegrator.setOrientationLocked(false);
            scanIntegrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //barcode scan return
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A null parse means the result did not come from the scanner, so it is passed to the
        // superclass.
        if (scanResult != null) {
            // handle scan result
            if (scanResult.getContents() == null)
                cancelWithResult();
            else {
                // The text is stored under the first mapped data key, so getMappedData must have
                // at least one entry.
                action.addReturnData(action.getMappedData()[0], scanResult.getContents());
                finishWithResult();
            }
        } else
            super.onActivityResult(requestCode, resultCode, intent);
    }

    private BarcodeAction getBarcodeAction() {
        return (BarcodeAction) action;
    }
}
