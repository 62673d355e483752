/*
 * Tests the plain rules the app relies on, each with one worked example. It covers placeholder
 * substitution in compileString, the keys Chain.getMappedData offers an action, and name clashes
 * that ignore case and spaces. It also covers UndoStack, ChainStore's fallback when the stored
 * chains cannot be read, TextBinding validity and SuggestionAdapter's filter. They need an Android
 * context, so they run under the Robolectric base.
 */
package com.bririlia.barcodeautomate;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.adapter.SuggestionAdapter;
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.undo.UndoStack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on: placeholders, the keys an action may use, names, undo, the store's
 * fallback and the suggestion filter.
 */
public class RulesTest extends AppTest {

    @Test
    public void placeholdersTakeKnownValuesLiterallyAndLeaveUnknownKeys() {
        Action action = new WebAction("Page", "");
        action.appendData(Collections.singletonMap("price", "$5 \\ each"));
        action.appendData(Collections.singletonMap("total_(eur)", "9"));
        // $price becomes "$5 \ each" taken literally, with no special meaning for its $ or
        // backslash. $stock has no value and is left as written. $total_(eur) is matched in full,
        // parentheses included. The Java "\\" is a single backslash.
        assertEquals("costs $5 \\ each, $stock left, 9", action.compileString("costs $price, $stock left, $total_(eur)"));
    }

    @Test
    public void anActionMayUseTheSharedDataTheLocationAndTheKeysOfTheActionsBeforeIt() {
        Chain chain = new Chain("c", "");
        chain.getSharedData().put("shop", "1");
        chain.setUseLocation(true);
        Action scan = new BarcodeAction("My Scan", "");
        Action request = new HttpAction("Req", "", "", HttpAction.GET);
        chain.getActions().addAll(Arrays.asList(scan, request));

        // The order is: shared data keys first, then the four location keys because useLocation is
        // on, then the key of the scan before the request. That key comes from the name "My Scan"
        // lowercased, with an underscore for the space, plus "_barcode". The form with no argument
        // lists seven, one more than the request may use.
        assertEquals(Arrays.asList("shop", "latitude", "longitude", "altitude", "accuracy", "my_scan_barcode"),
                Arrays.asList(chain.getMappedData(request)));
        assertEquals(7, chain.getMappedData().length);
    }

    @Test
    public void namesClashRegardlessOfCaseAndSpacesButNotWithThemselves() {
        Chain chain = new Chain("c", "");
        Action scan = new BarcodeAction("My Scan", "");
        Action page = new WebAction("my_scan", "");
        chain.getActions().add(scan);
        // An action never clashes with itself, but "my_scan" clashes with "My Scan".
        assertFalse(chain.nameAlreadyUsed(scan));
        assertTrue(chain.nameAlreadyUsed(page));
    }

    @Test
    public void undoRestoresTheStatesInReverseOrder() {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        UndoStack<String> stack = new UndoStack<>(items);
        // Removing indices 0 and 2 in one call takes out "a" and "c" as one step. The first undo
        // brings "b" back and the second restores all three in their original order.
        stack.removeIndices(new int[]{0, 2});
        assertEquals(Collections.singletonList("b"), items);
        stack.removeIndices(new int[]{0});
        stack.undo();
        assertEquals(Collections.singletonList("b"), items);
        stack.undo();
        assertEquals(Arrays.asList("a", "b", "c"), items);
    }

    @Test
    public void unreadableStoredChainsGiveTheSampleChainAndAreKept() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A stored value the store cannot turn into chains.
        String unreadable = "[{\"actions\":[{\"data\":{}}]}]";
        preferences.edit().putString("chains", unreadable).commit();
        ChainStore store = new ChainStore();
        List<Chain> chains = store.getChains();
        assertEquals(1, chains.size());
        assertEquals("Product lookup", chains.get(0).getName());
        // After the store writes its new list, the unreadable text is still kept under
        // chains_unreadable.
        store.addChain(new Chain("New", ""));
        assertEquals(unreadable, preferences.getString("chains_unreadable", null));
    }

    @Test
    public void aFieldWithoutTextIsInvalidUntilTextIsStored() {
        // A binding with null text is invalid.
        TextBinding binding = new TextBinding(null);
        assertFalse(binding.isValid());
        binding.setText("x");
        assertTrue(binding.isValid());
    }

    @Test
    public void suggestionsComeOnlyRightAfterADollar() {
        SuggestionAdapter adapter = new SuggestionAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"shop", "scan_barcode"});
        // The one-element array lets the lambda see later changes to the caret position. In "a$b",
        // position 2 is right after the "$", so both names are offered; position 3 is after "b",
        // so none are.
        int[] cursor = {2};
        adapter.setCountSource(() -> cursor[0]);
        adapter.getFilter().filter("a$b");
        // The filter runs on a background thread and publishes its results on the main looper, so
        // the count is polled.
        waitUntil(() -> adapter.getCount() == 2);

        cursor[0] = 3;
        adapter.getFilter().filter("a$b");
        waitUntil(() -> adapter.getCount() == 0);
    }
}
