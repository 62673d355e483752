/*
 * Static dialog helpers. createMessage returns a builder that is not yet shown, so callers such as
 * BaseActivity.buildMessageDialog can add callbacks first.
 */
package com.bririlia.barcodeautomate.helper;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

public class ConfigHelper {

    /**
     * A dialog showing the message with an OK button; the caller adds callbacks and shows it.
     */
    public static MaterialDialog.Builder createMessage(Activity activity, String message) {
        return new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(android.R.string.ok);
    }
}
