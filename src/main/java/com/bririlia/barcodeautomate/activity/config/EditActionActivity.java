/*
 * Runs the flow shared by every action editor. onCreate reads the chain and action copies from the
 * intent and titles the screen with the action's name. It then asks the subclass for a layout and
 * a bound model before setContentView, so a subclass's setupViews can rely on both. The accept
 * item checks the model. A valid model sends back the same action object the model was built on as
 * RESULT_OK, and an invalid one marks each refused text field.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

import java.lang.reflect.Field;

/**
 * Base of the action editors: edits the action of INTENT_EXTRA_ACTION within the chain of
 * INTENT_EXTRA_CHAIN and, once accepted and valid, returns it as INTENT_EXTRA_ACTION. Back cancels.
 */
public abstract class EditActionActivity extends BaseActivity {
    protected Chain chain;
    protected Action action;
    private ActionModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chain = getIntent().getParcelableExtra("INTENT_EXTRA_CHAIN");
        action = getIntent().getParcelableExtra("INTENT_EXTRA_ACTION");
        setTitle(action.getName());
        View root = getLayoutInflater().inflate(getLayout(), null);
        // bind must run before setContentView: setContentView calls setupViews, and the
        // subclasses' setupViews read the binding that bind stores.
        model = bind(root);
        setContentView(root);
    }

    protected abstract int getLayout();

    /**
     * Binds the inflated layout to a new model of the action and returns that model.
     */
    protected abstract ActionModel bind(View root);

    /**
     * The keys available to this action: the chain's shared data and what the actions before it
     * return.
     */
    protected void suggest(HashTagAutoCompleteTextView... fields) {
        // The keys depend on the action's place in the chain: for the second action of a chain
        // whose shared data holds shop, after a barcode action named Scan, they are shop and
        // scan_barcode.
        String[] keys = chain.getMappedData(action);
        for (HashTagAutoCompleteTextView field : fields) {
            field.setSuggestions(keys);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_accept) {
            accept();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void accept() {
        // While any check fails nothing is returned, and the editor stays open for correction.
        if (model.isValid()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("INTENT_EXTRA_ACTION", action);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            showErrors();
        }
    }

    /**
     * Every text field of the model whose text its check refuses shows that check's error.
     */
    private void showErrors() {
        // getFields lists public fields only, inherited ones included. The type test matches
        // TextBinding exactly, so fields typed as a subclass of it are not marked.
        for (Field field : model.getClass().getFields()) {
            if (field.getType() != TextBinding.class)
                continue;
            try {
                TextBinding binding = (TextBinding) field.get(model);
                // A binding with no EditText attached is skipped, since there is no view to mark.
                if (!binding.isValid() && binding.getEditText() != null)
                    binding.getEditText().setError(binding.getError());
            } catch (IllegalAccessException e) {
                // An unreadable field is logged, and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
    }
}
