/*
 * Application subclass that installs MultiDex once its base context is attached and keeps the
 * application context in a static field for singletons that have no Context of their own.
 */
package com.bririlia.barcodeautomate.services;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class BarcodeApplication extends MultiDexApplication {

    private static Context context;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BarcodeApplication.context = getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
