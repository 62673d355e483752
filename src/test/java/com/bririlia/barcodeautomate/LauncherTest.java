/*
 * Tests the launcher's list against ChainStore: adding a chain, deleting one by swipe and undoing
 * it, and keeping every action type through a restart. It also checks the proxy preferences that
 * the settings screen writes and the store reads back. A restart is imitated either by
 * renew(ChainStore) or by new ChainStore(). Both build a store from what was written, whereas the
 * live singleton would answer from memory. Each test starts with only the sample chain stored.
 */
package com.bririlia.barcodeautomate;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.SettingsActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.proxy.ProxyConfig;
import com.bririlia.barcodeautomate.services.ChainStore;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LauncherTest extends AppTest {

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title_card)).getText().toString();
    }

    @Test
    public void addStoresANewChainAndOpensItInTheEditor() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.add_chain).performClick();
        idle();

        List<Chain> chains = ChainStore.getInstance().getChains();
        // The sample chain plus the added one, which goes at the end.
        assertEquals(2, chains.size());
        EditChainActivity editor = launch(main);
        // The editor receives a parcelled copy, so this compares by Chain.equals, not by identity.
        assertEquals(chains.get(1), editor.getIntent().getParcelableExtra("INTENT_EXTRA_CHAIN"));
        assertEquals("New chain", rowTitle((RecyclerView) main.findViewById(R.id.chain_list), 1));
    }

    @Test
    public void aSwipeDeletesAChainAndUndoBringsItBack() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = main.findViewById(R.id.chain_list);
        // No swipe gesture is simulated. The ItemTouchHelper's private mCallback is read by
        // reflection and its onSwiped is called directly. The helper is taken to be the list's
        // first item decoration, where ItemTouchHelper attaches itself.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        // The deletion empties both the list and the stored data before any undo.
        assertEquals(0, list.getAdapter().getItemCount());
        // what a restart would load
        assertEquals(0, new ChainStore().getChains().size());

        // The Snackbar's action is found by the design library's id. Undo puts the chain back at
        // position 0 and writes it to storage again.
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        idle();
        assertEquals("Product lookup", rowTitle(list, 0));
        assertEquals("Product lookup", new ChainStore().getChains().get(0).getName());
    }

    @Test
    public void storedChainsKeepEveryActionTypeAcrossARestart() throws Exception {
        // One action of each of the five types, together with the location flag and shared data,
        // so a single round trip covers every stored field.
        Chain chain = new Chain("All", "every type");
        chain.setUseLocation(true);
        chain.getSharedData().put("shop", "42");
        BarcodeAction barcode = new BarcodeAction("Scan", "Scan it");
        // The loaded code types are compared as a list, so their order, QR_CODE before EAN_8, has
        // to survive storage.
        barcode.getDesideredCodeTypes().addAll(Arrays.asList("QR_CODE", "EAN_8"));
        chain.getActions().addAll(Arrays.<Action>asList(barcode,
                new HttpAction("Post", "http://127.0.0.1/a", "Posted", HttpAction.POST),
                new WebAction("Page", "http://127.0.0.1/$scan_barcode"),
                new WebSocketAction("Notify", "ws://127.0.0.1:9000", "Notified"),
                new RawSocketAction("Push", "127.0.0.1", 9001, "Pushed")));
        ChainStore.getInstance().addChain(chain);

        // Drops the in-memory store; startApp then shows what the new store loaded, the sample at
        // 0 and this chain at 1.
        renew(ChainStore.class);
        MainActivity main = startApp();
        assertEquals("All", rowTitle((RecyclerView) main.findViewById(R.id.chain_list), 1));
        Chain loaded = ChainStore.getInstance().getChains().get(1);
        assertEquals("every type", loaded.getSummary());
        assertEquals(true, loaded.useLocation());
        assertEquals("42", loaded.getSharedData().get("shop"));
        List<Action> actions = loaded.getActions();
        assertEquals("Scan it", ((BarcodeAction) actions.get(0)).getPrompt());
        assertEquals(Arrays.asList("QR_CODE", "EAN_8"), new ArrayList<>(((BarcodeAction) actions.get(0)).getDesideredCodeTypes()));
        HttpAction post = (HttpAction) actions.get(1);
        // Four fields are compared as one list, so a single assertion covers all of them.
        assertEquals(Arrays.asList("Post", "http://127.0.0.1/a", "Posted", HttpAction.POST),
                Arrays.<Object>asList(post.getName(), post.getEntryPoint(), post.getToastMessage(), post.getType()));
        assertEquals("http://127.0.0.1/$scan_barcode", ((WebAction) actions.get(2)).getUrl());
        WebSocketAction notify = (WebSocketAction) actions.get(3);
        assertEquals(Arrays.asList("Notify", "ws://127.0.0.1:9000", "Notified"),
                Arrays.asList(notify.getName(), notify.getUriAsString(), notify.getToastMessage()));
        RawSocketAction push = (RawSocketAction) actions.get(4);
        assertEquals(Arrays.<Object>asList("Push", "127.0.0.1", 9001, "Pushed"),
                Arrays.<Object>asList(push.getName(), push.getAddress(), push.getPort(), push.getToastMessage()));
    }

    @Test
    public void theSettingsScreenGivesTheProxyConfiguration() {
        // Built directly, without going through the launcher.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("proxy_host")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("proxy_port")).setText("3128");
        // The host and port are set but proxy_enabled is not checked, so the store reports no
        // configuration.
        assertNull(ChainStore.getInstance().getProxyConfig());
        assertFalse(ChainStore.getInstance().isProxyEnabled());

        ((CheckBoxPreference) settings.findPreference("proxy_enabled")).setChecked(true);
        // The store was created before the preferences changed and sees the change anyway, so it
        // reads them at call time.
        ProxyConfig config = ChainStore.getInstance().getProxyConfig();
        assertEquals(3128, config.getSocketAddress().getPort());
        // No credentials were set, so authentication is off and there is no authenticator.
        assertFalse(config.isAuth());
        assertNull(config.getAuthenticator());
    }
}
