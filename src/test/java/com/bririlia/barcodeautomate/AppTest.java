package com.bririlia.barcodeautomate;

import com.bririlia.barcodeautomate.billing.BillingClient;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.services.LocationService;
import com.bririlia.barcodeautomate.services.PurchaseManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next: each test starts with the app's
 * singletons made anew, as a fresh start of the app would, and nothing owned.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startFresh() throws Exception {
        BillingClient.setOwned();
        renew(LocationService.class);
        renew(ChainStore.class);
        renew(PurchaseManager.class);
    }

    protected static void renew(Class<?> singleton) throws Exception {
        Constructor<?> constructor = singleton.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }
}
