/*
 * Tests the chain editor, opened from the Edit button of the sample chain at launcher position 0.
 * Each test walks down a chain of activities with launch and back up with giveBack: launcher to
 * editor, then editor to the type chooser, an action editor or chain settings. Each then checks
 * both the editor's action list and what ChainStore keeps. The expected texts come from the sample
 * chain, a barcode scan followed by a web search.
 */
package com.bririlia.barcodeautomate;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.activity.MainActivity;
import com.bririlia.barcodeautomate.activity.config.ActionChooserActivity;
import com.bririlia.barcodeautomate.activity.config.ChainSettingsActivity;
import com.bririlia.barcodeautomate.activity.config.EditChainActivity;
import com.bririlia.barcodeautomate.activity.config.EditHttpActionActivity;
import com.bririlia.barcodeautomate.activity.config.EditWebActionActivity;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.services.ChainStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChainEditorTest extends AppTest {
    /**
     * Set by editSample and used later in the same test, so the editor's saved result goes back to
     * the launcher that started it.
     */
    private MainActivity main;

    /** Presses Edit on the launcher's first chain, the sample. */
    private EditChainActivity editSample() throws Exception {
        main = startApp();
        pressChainButton(main, 0, R.id.button_edit);
        // launch returns whatever activity the launcher started; assigning it to EditChainActivity
        // checks its type.
        return launch(main);
    }

    private static RecyclerView actionList(EditChainActivity editor) {
        return editor.findViewById(R.id.my_recycler_view);
    }

    private static String row(RecyclerView list, int position, int id) {
        // The position must be laid out; otherwise findViewHolderForAdapterPosition gives null and
        // this throws NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void nameAndSummaryEditsAreSavedToTheLauncher() throws Exception {
        EditChainActivity editor = editSample();
        assertEquals("Scans a barcode", row(actionList(editor), 0, R.id.summary));
        assertEquals("Opens https://www.google.com/search?q=$scan_product_barcode", row(actionList(editor), 1, R.id.summary));
        ((EditText) field(editor, R.id.label_name)).setText("Price check");
        ((EditText) field(editor, R.id.label_summary)).setText("Looks the price up");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        // Saving finishes the editor with a result. giveBack waits for that, then hands the result
        // to main, which stores the chain.
        giveBack(main, editor);

        Chain stored = ChainStore.getInstance().getChains().get(0);
        assertEquals("Price check", stored.getName());
        assertEquals("Looks the price up", stored.getSummary());
        assertEquals(2, stored.getActions().size());
        assertEquals("Price check", row((RecyclerView) main.findViewById(R.id.chain_list), 0, R.id.title_card));
        // A ChainStore made with new reads what was written, not the singleton's memory, so this
        // proves the name was persisted.
        assertEquals("Price check", new ChainStore().getChains().get(0).getName());
    }

    @Test
    public void aChosenTypeOpensInItsEditorAndIsListedOnceAccepted() throws Exception {
        EditChainActivity editor = editSample();
        editor.findViewById(R.id.fab).performClick();
        ActionChooserActivity chooser = launch(editor);
        // The chooser's content is a bare ListView, the first child of the content view, and it
        // offers five types.
        ListView types = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, types.getAdapter().getCount());
        // Row 1 is the HTTP type, which is why the next launch expects EditHttpActionActivity.
        types.getChildAt(1).performClick();
        giveBack(editor, chooser);

        // Choosing a type makes the editor start the matching action editor, and launch picks up
        // that request.
        EditHttpActionActivity http = launch(editor);
        ((EditText) field(http, R.id.label_entry_point)).setText("http://127.0.0.1/price");
        shadowOf(http).clickMenuItem(R.id.action_accept);
        giveBack(editor, http);

        // The new action is appended after the two sample actions, at position 2. Its summary
        // shows the method GET in front of the entry point, with no method chosen.
        assertEquals(3, actionList(editor).getAdapter().getItemCount());
        assertEquals("Request", row(actionList(editor), 2, R.id.title_card));
        assertEquals("GET http://127.0.0.1/price", row(actionList(editor), 2, R.id.summary));
    }

    @Test
    public void tappingAnActionEditsItInPlace() throws Exception {
        EditChainActivity editor = editSample();
        // Row 1 is the sample's web search.
        actionList(editor).findViewHolderForAdapterPosition(1).itemView.performClick();
        EditWebActionActivity web = launch(editor);
        assertEquals("https://www.google.com/search?q=$scan_product_barcode", ((EditText) field(web, R.id.label_url)).getText().toString());
        ((EditText) field(web, R.id.label_url)).setText("https://127.0.0.1/?q=$scan_product_barcode");
        shadowOf(web).clickMenuItem(R.id.action_accept);
        giveBack(editor, web);

        // The count stays at 2 because an edited action replaces the one tapped rather than being
        // added.
        assertEquals(2, actionList(editor).getAdapter().getItemCount());
        assertEquals("Opens https://127.0.0.1/?q=$scan_product_barcode", row(actionList(editor), 1, R.id.summary));
        shadowOf(editor).clickMenuItem(R.id.action_save);
        giveBack(main, editor);
        // Only after the editor is saved does the store hold the new URL.
        Action saved = ChainStore.getInstance().getChains().get(0).getActions().get(1);
        assertEquals("https://127.0.0.1/?q=$scan_product_barcode", ((WebAction) saved).getUrl());
    }

    @Test
    public void chainSettingsChangesReachTheSavedChain() throws Exception {
        // Putting a key into the stored sample before the editor opens makes the settings list
        // start with that entry.
        ChainStore.getInstance().getChains().get(0).getSharedData().put("old", "1");
        EditChainActivity editor = editSample();
        shadowOf(editor).clickMenuItem(R.id.action_chain_settings);
        ChainSettingsActivity settings = launch(editor);
        // Taken as the second child of that container; if the layout moves it, this cast fails.
        SwitchCompat useLocation = (SwitchCompat) ((ViewGroup) settings.findViewById(R.id.e)).getChildAt(1);
        useLocation.performClick();

        ListView parameters = settings.findViewById(R.id.paramListView);
        assertEquals("old", ((TextView) parameters.getChildAt(0).findViewById(R.id.key)).getText().toString());
        // Clearing "old" before adding "shop" leaves exactly one parameter, so the count below is
        // 1.
        parameters.getChildAt(0).findViewById(R.id.clear).performClick();
        settings.findViewById(R.id.btn_add_parameter).performClick();
        View dialog = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) dialog.findViewById(R.id.key)).setText("shop");
        ((EditText) dialog.findViewById(R.id.value)).setText("42");
        pressDialogButton(DialogAction.POSITIVE);
        assertEquals(1, parameters.getAdapter().getCount());
        // Leaving settings with back hands its changes to the editor as a result. The editor's
        // save then carries them into the store.
        settings.onBackPressed();
        giveBack(editor, settings);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        giveBack(main, editor);

        Chain saved = ChainStore.getInstance().getChains().get(0);
        assertTrue(saved.useLocation());
        // Equality with a singleton map proves that "old" is gone and only shop=42 is left.
        assertEquals(Collections.singletonMap("shop", "42"), saved.getSharedData());
    }
}
