/*
 * Builds the settings screen from R.xml.preferences on the platform PreferenceActivity, which
 * writes each changed value itself.
 */
package com.bririlia.barcodeautomate.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bririlia.barcodeautomate.R;

/**
 * The proxy settings, stored in the default preferences under the keys ChainStore reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
