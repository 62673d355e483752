/*
 * Gives subclasses one hook, setupViews, which onContentChanged calls during every setContentView
 * once the views exist; the base version does nothing. buildMessageDialog hands off to
 * ConfigHelper.
 */
package com.bririlia.barcodeautomate.activity.base;

import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.helper.ConfigHelper;

/**
 * Base of the app's screens: setupViews runs each time the content view is set, and message
 * dialogs are built in one place.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        setupViews();
    }

    public void setupViews() {

    }

    public MaterialDialog.Builder buildMessageDialog(String message) {
        return ConfigHelper.createMessage(this, message);
    }
}
