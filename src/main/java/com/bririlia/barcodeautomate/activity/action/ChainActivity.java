/*
 * Runs a chain's actions one after another, each one launched through Action.execute, and passes
 * values between them through the chain's shared map. On start it can wait for a location fix and
 * store its coordinates in that map before continuing. Each RESULT_OK merges the returned action's
 * data into the map and runs the next action, while RESULT_CANCELED shows a toast and closes. An
 * interstitial ad may come between steps, and the next step starts only once the ad closes. The
 * chain, the index and the loop flag are saved so the run resumes after recreation.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.services.LocationService;
import com.bririlia.barcodeautomate.services.PurchaseManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class ChainActivity extends AppCompatActivity {
    private Chain chain;
    /**
     * Index of the next action to run. It is advanced as soon as an action is launched, not when
     * that action returns.
     */
    private int index;
    private ContinueCallback onContinue;
    private ContinueCallback onCancel;
    /**
     * Set on cancel so that shouldShowAd allows an ad before the screen closes.
     */
    private boolean cancelled;
    private boolean loopChain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelled = false;

        onContinue = new ContinueCallback() {
            @Override
            public void invoke() {
                executeCurrentAction();
            }
        };

        onCancel = new ContinueCallback() {
            @Override
            public void invoke() {
                Toast.makeText(ChainActivity.this, R.string.operation_cancelled, Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        if (savedInstanceState != null) {
            chain = savedInstanceState.getParcelable("INTENT_EXTRA_CHAIN");
            // The default is the field's current value, which is 0 for a new instance.
            index = savedInstanceState.getInt("INDEX", index);
            loopChain = savedInstanceState.getBoolean("INTENT_EXTRA_LOOP_CHAIN");
        } else {
            chain = getIntent().getParcelableExtra("INTENT_EXTRA_CHAIN");
            loopChain = getIntent().getBooleanExtra("INTENT_EXTRA_LOOP_CHAIN", false);
        }

        if (chain.useLocation())
            requestLocation();
        else showAdThen(onContinue);
    }

    private void requestLocation() {
        // When this returns false nothing starts here. The chain goes on only through
        // onRequestPermissionsResult with code 11100, which calls back here if permission is
        // granted and finishes otherwise.
        if (LocationService.getInstance().ensurePermissions(this)) {
            setContentView(R.layout.waiting_for_location_layout);
            LocationService.LocationUpdateListener locationUpdateListener = new LocationService.LocationUpdateListener() {
                @Override
                public void onLocation(Location location) {
                    chain.getSharedData().put("latitude", String.valueOf(location.getLatitude()));
                    chain.getSharedData().put("longitude", String.valueOf(location.getLongitude()));
                    chain.getSharedData().put("altitude", String.valueOf(location.getAltitude()));
                    chain.getSharedData().put("accuracy", String.valueOf(location.getAccuracy()));
                    // Only the first fix is used. The listener removes itself so later updates
                    // cannot run the next action again.
                    LocationService.getInstance().removeListener(this);
                    showAdThen(onContinue);
                }
            };
            LocationService.getInstance().addListener(locationUpdateListener);
            try {
                LocationService.getInstance().start();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public Action getCurrentAction() {
        return chain.getActions().get(index);
    }

    public void showAdThen(final ContinueCallback callback) {
        // Ads appear only when enabled and at a boundary of the chain. If the ad has not loaded,
        // the callback runs at once instead of waiting for it.
        if (PurchaseManager.getInstance().areAdsEnabled() && shouldShowAd()) {
            final InterstitialAd interstitialAd = ChainStore.getInstance().getInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    ChainStore.getInstance().reloadAd();
                    // The listener is cleared so that a later close of the shared ad object cannot
                    // invoke this callback again.
                    interstitialAd.setAdListener(null);
                    callback.invoke();
                }
            });
            if (interstitialAd.isLoaded())
                interstitialAd.show();
            else callback.invoke();
        } else {
            callback.invoke();
        }
    }

    private void executeCurrentAction() {
        // Without looping, the screen finishes once index has passed the last action.
        if (index < chain.getActions().size()) {
            // Shared data is added to the action before it runs, so it can use earlier results and
            // the location values.
            getCurrentAction().appendData(chain.getSharedData());
            getCurrentAction().execute(this);
            // With 3 actions and looping on, index 2 becomes (2+1)%3 = 0 and the chain restarts.
            // With looping off it becomes 3, so the next call finishes.
            index = loopChain ? (index + 1) % chain.getActions().size() : index + 1;
        } else
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                Action action = intent.getParcelableExtra("INTENT_EXTRA_RETURN_DATA");
                // Returned values overwrite shared entries that have the same key.
                chain.getSharedData().putAll(action.getData());
                showAdThen(onContinue);
                break;
            case Activity.RESULT_CANCELED:
                cancelled = true;
                showAdThen(onCancel);
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("INTENT_EXTRA_CHAIN", chain);
        savedInstanceState.putInt("INDEX", index);
        savedInstanceState.putBoolean("INTENT_EXTRA_LOOP_CHAIN", loopChain);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 11100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    requestLocation();
                else finish();
                break;
        }
    }

    private boolean shouldShowAd() {
        // Index equals size only after the last action was launched without looping, so ads come
        // before the first step and after the last one. With looping, index wraps to 0 after the
        // last step, so that case also counts as first.
        boolean firstOrLast = index == 0 || index == chain.getActions().size();
        return firstOrLast || cancelled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops location updates when the screen goes away, which covers the case where no fix
            // ever arrived.
            LocationService.getInstance().stopUpdates();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private interface ContinueCallback {
        void invoke();
    }
}
