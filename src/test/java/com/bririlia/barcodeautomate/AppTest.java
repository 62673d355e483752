/*
 * Common base for the app's Robolectric tests. Before each test it clears owned products and swaps
 * every app singleton for a new instance by reflection. Its helpers move between activities as the
 * system would. launch builds the child that a parent started for a result and records the request
 * intent in requests. giveBack later looks that intent up to deliver the child's result, so each
 * giveBack needs a launch of the same child earlier in the test. Every intent passes through
 * parcelled, and idle or waitUntil drain the main looper between steps.
 */
package com.bririlia.barcodeautomate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.action.ChainActivity;
import com.bririlia.barcodeautomate.billing.BillingClient;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.services.LocationService;
import com.bririlia.barcodeautomate.services.PurchaseManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric keeps static fields from one test to the next: each test starts with the app's
 * singletons made anew, as a fresh start of the app would, and nothing owned. Robolectric starts no
 * activity by itself: launch and giveBack do what Android does between an activity and the one it
 * started for a result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Maps each child activity to the intent that started it; launch writes it and giveBack reads
     * it. JUnit makes a new instance for every test method, so the map starts empty each time.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void startFresh() throws Exception {
        // With no arguments no product counts as owned; this happens before the purchase manager
        // is renewed, the same order ownAtStart in PurchaseTest uses.
        BillingClient.setOwned();
        renew(LocationService.class);
        renew(ChainStore.class);
        renew(PurchaseManager.class);
    }

    /**
     * Needs a no-argument constructor, which may be private, and a static field named instance,
     * since the field is set with a null receiver. Anything still holding the old object keeps it.
     */
    protected static void renew(Class<?> singleton) throws Exception {
        Constructor<?> constructor = singleton.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    protected static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Stores the chain, then presses its Start (or Loop) button on the launcher. */
    protected static ChainActivity startChain(Chain chain, boolean loop) {
        ChainStore.getInstance().addChain(chain);
        MainActivity main = startApp();
        // The new chain is assumed to be the last one stored; for example, after the sample chain
        // it sits at position 1.
        int last = ChainStore.getInstance().getChains().size() - 1;
        pressChainButton(main, last, loop ? R.id.button_loop : R.id.button_start);
        // The launcher only records the request. The child is built here by hand and is not
        // entered in requests, so giveBack cannot send its result to main.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChainActivity.class, parcelled(intent)).setup().get();
    }

    /** Presses a button on the launcher's row of the chain at that position. */
    protected static void pressChainButton(MainActivity main, int position, int buttonId) {
        RecyclerView list = main.findViewById(R.id.chain_list);
        // A row that is not laid out has no view holder, so without the scroll and the idle the
        // lookup returns null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
    }

    /** Creates and resumes the activity that parent started for a result. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Activity parent) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        // The unchecked cast is only tested when the caller assigns the result, so a wrong
        // expected type fails at the call site with ClassCastException.
        Class<T> type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, parcelled(started.intent)).setup().windowFocusChanged(true).get();
        requests.put(child, started.intent);
        // The window manager would show the new window; Robolectric leaves it hidden.
        ReflectionHelpers.callInstanceMethod(child.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle();
        return child;
    }

    /** Waits for the child to finish and hands its result to the parent. */
    protected void giveBack(Activity parent, final Activity child) {
        waitUntil(child::isFinishing);
        Intent result = shadowOf(child).getResultIntent();
        // If the child was not started through launch, requests.get gives null. If the child set
        // no result data, null is passed on unchanged.
        shadowOf(parent).receiveResult(requests.get(child), shadowOf(child).getResultCode(), result == null ? null : parcelled(result));
        idle();
    }

    /** An intent crosses to another activity as a copy, through a parcel, as between processes. */
    protected static Intent parcelled(Intent intent) {
        // The copy shares no objects with the original, so every Parcelable extra must survive
        // writeToParcel and CREATOR. The extras class loader lets the app's own Parcelable classes
        // be found when the extras are read.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(AppTest.class.getClassLoader());
        return copy;
    }

    /** The field that follows its label in an editor's layout. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T field(Activity activity, int labelId) {
        View label = activity.findViewById(labelId);
        ViewGroup parent = (ViewGroup) label.getParent();
        // Assumes the field is the label's next sibling in the same ViewGroup; if the label is the
        // last child, getChildAt gives null.
        return (T) parent.getChildAt(parent.indexOfChild(label) + 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10000 ms. Each pass drains the looper before the condition is checked, so
     * callbacks posted by background threads get to run; the 10 ms sleep gives those threads time
     * to work.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void pressDialogButton(DialogAction button) {
        // The dialog may appear only after posted work, so this waits until it is showing before
        // pressing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
        idle();
    }

    /** How many interstitials the ad stand-in has shown. */
    protected static long adsShown() {
        // Counts every log entry tagged "InterstitialAd" recorded so far.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }
}
