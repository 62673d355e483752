/*
 * Robolectric tests that drive each action editor as a user would. Setup puts a chain holding one
 * action of every type in the store's first slot, starts the app, presses that chain's edit button
 * and keeps the chain editor. Each test opens an editor by clicking an action row and fills
 * fields. Most tests then accept, save the chain and read the action back from the chain editor's
 * result intent. A pass therefore shows that a value survived the editor, the chain editor's
 * result handling and parceling. Others check error texts and $key suggestions on the open editor.
 */
package com.bririlia.barcodeautomate;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each action type through its editor, opened from the chain editor as a tap on the action does.
 */
public class ActionEditorsTest extends AppTest {
    private EditChainActivity chainEditor;

    @Before
    public void openAChainOfEveryType() throws Exception {
        // The shared key shop comes first among the keys, ahead of those the earlier actions map,
        // as the posted-keys and suggestion tests expect.
        Chain chain = new Chain("All", "");
        chain.getSharedData().put("shop", "42");
        chain.getActions().addAll(Arrays.<Action>asList(
                new BarcodeAction("Scan", "Scan it"),
                new HttpAction("Post", "", "", HttpAction.GET),
                new WebAction("Page", "http://127.0.0.1/"),
                new WebSocketAction("Notify", "", ""),
                new RawSocketAction("Push", "127.0.0.1", 9000, "")));
        // List.set needs the store to hold at least one chain already. It replaces that chain
        // rather than adding one, so this chain is the first row.
        ChainStore.getInstance().getChains().set(0, chain);
        MainActivity main = startApp();
        pressChainButton(main, 0, R.id.button_edit);
        chainEditor = launch(main);
    }

    private Activity edit(int position) throws Exception {
        RecyclerView actions = chainEditor.findViewById(R.id.my_recycler_view);
        // Scrolls first so the row is laid out; findViewHolderForAdapterPosition returns null for
        // a row that is not.
        actions.scrollToPosition(position);
        idle();
        actions.findViewHolderForAdapterPosition(position).itemView.performClick();
        return launch(chainEditor);
    }

    /** Accepts the edit, then saves the chain and reads the action back from it. */
    private Action accept(Activity editor, int position) {
        // If the model refuses, the editor does not finish, and the read below returns the action
        // as it was.
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        giveBack(chainEditor, editor);
        shadowOf(chainEditor).clickMenuItem(R.id.action_save);
        // The position is unchanged after the edit, because the edited copy is put back at its old
        // index.
        return ((Chain) shadowOf(chainEditor).getResultIntent().getParcelableExtra("INTENT_EXTRA_CHAIN")).getActions().get(position);
    }

    private static void type(Activity editor, int label, String text) {
        ((EditText) field(editor, label)).setText(text);
    }

    @Test
    public void barcodeEditorSetsNamePromptAndCodeTypes() throws Exception {
        Activity editor = edit(0);
        TextView codeTypes = editor.findViewById(R.id.desidered_code_type);
        // A new barcode action lists no formats, and the label shows that as ALL.
        assertEquals("ALL", codeTypes.getText().toString());
        type(editor, R.id.label_name, "Scan product");
        type(editor, R.id.label_prompt, "Scan the product");
        codeTypes.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog lists BarcodeFormat.values() in order, so ordinals serve as item indices.
        dialog.setSelectedIndices(new Integer[]{
                BarcodeFormat.EAN_13.ordinal(), BarcodeFormat.QR_CODE.ordinal()});
        pressDialogButton(DialogAction.POSITIVE);
        assertEquals("EAN_13, QR_CODE", codeTypes.getText().toString());

        BarcodeAction barcode = (BarcodeAction) accept(editor, 0);
        assertEquals("Scan product", barcode.getName());
        assertEquals("Scan the product", barcode.getPrompt());
        assertEquals(Arrays.asList("EAN_13", "QR_CODE"), new ArrayList<>(barcode.getDesideredCodeTypes()));
        // The first mapped key derives from the name typed above: Scan product becomes
        // scan_product_barcode.
        assertEquals("scan_product_barcode", barcode.getMappedData()[0]);
    }

    @Test
    public void httpEditorSetsMethodUrlAndMessageAndShowsThePostedKeys() throws Exception {
        Activity editor = edit(1);
        // The HTTP action is second, so its keys are the shared shop plus scan_barcode, which the
        // barcode action named Scan maps.
        assertEquals("shop, scan_barcode", ((TextView) editor.findViewById(R.id.text_posted_variables)).getText().toString());
        ((Spinner) field(editor, R.id.label_method)).setSelection(HttpAction.POST);
        type(editor, R.id.label_entry_point, "http://127.0.0.1/items");
        type(editor, R.id.label_toast_message, "Posted $scan_barcode");

        HttpAction http = (HttpAction) accept(editor, 1);
        assertEquals(HttpAction.POST, http.getType());
        assertEquals("http://127.0.0.1/items", http.getEntryPoint());
        assertEquals("Posted $scan_barcode", http.getToastMessage());
    }

    @Test
    public void webSocketEditorSetsUriAndMessage() throws Exception {
        Activity editor = edit(3);
        type(editor, R.id.label_uri, "ws://127.0.0.1:9000/feed");
        type(editor, R.id.label_toast_message, "Sent");

        WebSocketAction webSocket = (WebSocketAction) accept(editor, 3);
        assertEquals("ws://127.0.0.1:9000/feed", webSocket.getUriAsString());
        assertEquals("Sent", webSocket.getToastMessage());
    }

    @Test
    public void rawSocketEditorSetsAddressPortAndMessage() throws Exception {
        Activity editor = edit(4);
        // The port field starts with the action's 9000 as text.
        assertEquals("9000", ((EditText) field(editor, R.id.label_port)).getText().toString());
        type(editor, R.id.label_address, "localhost");
        type(editor, R.id.label_port, "9100");
        type(editor, R.id.label_toast_message, "Pushed");

        RawSocketAction rawSocket = (RawSocketAction) accept(editor, 4);
        assertEquals(Arrays.<Object>asList("localhost", 9100, "Pushed"),
                Arrays.<Object>asList(rawSocket.getAddress(), rawSocket.getPort(), rawSocket.getToastMessage()));
    }

    @Test
    public void refusedTextShowsItsErrorAndAnInvalidActionIsNotAccepted() throws Exception {
        Activity http = edit(1);
        // The error shows as soon as the text is set, before accept is pressed.
        type(http, R.id.label_entry_point, "not a url");
        assertEquals("Not a valid URL", ((EditText) field(http, R.id.label_entry_point)).getError().toString());
        shadowOf(http).clickMenuItem(R.id.action_accept);
        // Lets any pending finish run before isFinishing is checked.
        idle();
        assertFalse(http.isFinishing());

        Activity webSocket = edit(3);
        // The URI is still empty, and accept marks it through showErrors although nothing was
        // typed.
        shadowOf(webSocket).clickMenuItem(R.id.action_accept);
        assertEquals("Not a valid WebSocket URI (ws://host:port)", ((EditText) field(webSocket, R.id.label_uri)).getError().toString());
        assertFalse(webSocket.isFinishing());

        // A refused port is never stored: the action keeps the last port the field accepted.
        Activity rawSocket = edit(4);
        type(rawSocket, R.id.label_port, "123456");
        assertEquals("A port is one to five digits", ((EditText) field(rawSocket, R.id.label_port)).getError().toString());
        assertEquals(9000, (int) ((RawSocketAction) accept(rawSocket, 4)).getPort());
    }

    @Test
    public void aNameThatAnotherActionUsesShowsTheError() throws Exception {
        Activity web = edit(2);
        // The barcode action is named Scan, so the lower-case scan is expected to count as taken.
        type(web, R.id.label_name, "scan");
        assertEquals("Another action of this chain has this name", ((EditText) field(web, R.id.label_name)).getError().toString());
    }

    @Test
    public void aDollarOffersTheEarlierKeysAndThePickGoesInItsPlace() throws Exception {
        Activity web = edit(2);
        HashTagAutoCompleteTextView url = field(web, R.id.label_url);
        url.requestFocus();
        url.setText("http://127.0.0.1//end");
        // The cursor goes between the two slashes, so the '$' lands at index 17 and the cursor
        // then sits at 18.
        url.setSelection(17);
        url.getText().insert(17, "$");
        // Waits until the popup shows instead of checking the adapter at once.
        waitUntil(url::isPopupShowing);
        ListAdapter suggestions = url.getAdapter();
        // The web action is third, so its keys are shop, then what the barcode and HTTP actions
        // before it map, in chain order; the later actions add none.
        assertEquals(Arrays.asList("shop", "scan_barcode", "post_http_response"),
                Arrays.asList(suggestions.getItem(0), suggestions.getItem(1), suggestions.getItem(2)));
        assertEquals(3, suggestions.getCount());

        url.setListSelection(1);
        // performCompletion passes the selected item to replaceText, which swaps the '$' at index
        // 17.
        url.performCompletion();
        assertEquals("http://127.0.0.1/$scan_barcode/end", url.getText().toString());
    }
}
