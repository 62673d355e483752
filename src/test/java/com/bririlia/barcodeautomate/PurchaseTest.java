/*
 * Tests the purchase gates around chooser types, ads and the remove-ads menu. ownAtStart marks
 * products owned and renews PurchaseManager, so it must run before startApp. Billing is observed
 * through log entries tagged "BillingClient", one message per purchase flow, and ads through
 * adsShown. Chooser rows 3 and 4 are the websocket and socket types.
 */
package com.bririlia.barcodeautomate;

import android.app.Activity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.action.ChainActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.billing.BillingClient;
import com.bririlia.barcodeautomate.billing.Purchase;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.PurchaseManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase gates through the billing stand-in, which answers unpaid unless a test marks a
 * product owned before the app starts.
 */
public class PurchaseTest extends AppTest {

    /** Marks the products owned, then starts the purchase manager anew, as a restart would. */
    private static void ownAtStart(String... products) throws Exception {
        idle();
        BillingClient.setOwned(products);
        renew(PurchaseManager.class);
    }

    private Activity openChooser() throws Exception {
        MainActivity main = startApp();
        pressChainButton(main, 0, R.id.button_edit);
        EditChainActivity editor = launch(main);
        editor.findViewById(R.id.fab).performClick();
        return launch(editor);
    }

    private static void pick(Activity chooser, int row) {
        ListView types = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        // getView with a null convertView makes a new, unattached row, so the click reaches only a
        // listener set on the row itself, not the ListView's item-click handling.
        types.getAdapter().getView(row, null, types).performClick();
        idle();
    }

    private static List<String> purchaseFlows() {
        List<String> flows = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient"))
            flows.add(item.msg);
        return flows;
    }

    private static boolean removeAdsOffered(MainActivity main) {
        Menu menu = new RoboMenu(main);
        // Both callbacks run in the framework's order, so whichever of them sets the item's
        // visibility is covered.
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_remove_ads).isVisible();
    }

    @Test
    public void lockedTypesStartThePurchaseFlowAndTheChooserStaysOpen() throws Exception {
        Activity chooser = openChooser();
        pick(chooser, 3);
        pick(chooser, 4);

        // One message per pick, in pick order; both say unpaid because startFresh left nothing
        // owned.
        assertEquals(Arrays.asList("purchase flow: websocket unpaid", "purchase flow: socket unpaid"), purchaseFlows());
        // A locked pick returns nothing, so the chooser stays open.
        assertFalse(chooser.isFinishing());
        assertFalse(PurchaseManager.getInstance().isWebsocketEnabled());
        assertFalse(PurchaseManager.getInstance().isSocketEnabled());
    }

    @Test
    public void anOwnedTypeIsReturnedByTheChooser() throws Exception {
        ownAtStart("websocket", "socket");
        Activity chooser = openChooser();
        pick(chooser, 3);

        assertTrue(chooser.isFinishing());
        // An owned pick finishes the chooser with the chosen action as the result extra, and no
        // purchase flow is logged.
        assertTrue(shadowOf(chooser).getResultIntent().getParcelableExtra("INTENT_EXTRA_CHOOSED_ACTION") instanceof WebSocketAction);
        assertEquals(0, purchaseFlows().size());
    }

    @Test
    public void aProductOwnedAtStartIsRestoredAndTheListenersHearOfIt() throws Exception {
        ownAtStart("ads");
        List<String> heard = new ArrayList<>();
        // Added before startApp, so it hears the restore that happens when the app starts.
        PurchaseManager.getInstance().addListener((Purchase purchase) -> heard.add(purchase.getSku()));
        MainActivity main = startApp();
        idle();

        assertEquals(Arrays.asList("ads"), heard);
        assertFalse(PurchaseManager.getInstance().areAdsEnabled());
        // Once "ads" is owned, ads are off and the remove-ads item is hidden.
        assertFalse(removeAdsOffered(main));
    }

    @Test
    public void removeAdsRunsThePurchaseFlowWhichStaysUnpaid() {
        MainActivity main = startApp();
        assertTrue(removeAdsOffered(main));
        shadowOf(main).clickMenuItem(R.id.action_remove_ads);

        assertEquals(Arrays.asList("purchase flow: ads unpaid"), purchaseFlows());
        // The flow ends unpaid, so ads stay on.
        assertTrue(PurchaseManager.getInstance().areAdsEnabled());
    }

    @Test
    public void noAdIsShownOnceAdsAreOwned() throws Exception {
        ownAtStart("ads");
        idle();
        Chain chain = new Chain("Page", "");
        chain.getActions().add(new WebAction("Page", "http://127.0.0.1/"));
        // A chain with a single web action: leaving the page with back ends the chain, which then
        // finishes.
        ChainActivity chainActivity = startChain(chain, false);
        Activity web = launch(chainActivity);
        web.onBackPressed();
        // web was started through launch, so giveBack finds its request even though chainActivity
        // itself was not registered.
        giveBack(chainActivity, web);

        assertTrue(chainActivity.isFinishing());
        assertEquals(0, adsShown());
    }
}
