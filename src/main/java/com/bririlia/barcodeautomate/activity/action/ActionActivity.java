/*
 * Base screen for one step of a chain. It takes its action from the launching intent, or from
 * saved state after recreation, and titles the screen with the action's name. Subclasses call
 * super.onCreate, do their work, and then either call finishWithResult with the action holding
 * their output or cancel through cancelWithResult or showErrorDialog. The same key is used for the
 * intent extra, the saved state and restoring.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;

public class ActionActivity extends BaseActivity {
    Action action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the action comes from the intent. Otherwise the
        // copy saved in onSaveInstanceState is used, which keeps any data added before recreation.
        if (savedInstanceState == null){
            action = getIntent().getParcelableExtra("INTENT_EXTRA_ACTION");
        }
        else action = savedInstanceState.getParcelable("INTENT_EXTRA_ACTION");

        if(action != null) {
            setTitle(action.getName());
        }
    }

    @Override
    public void setupViews() {

    }

    protected void finishWithResult() {
        Intent returnIntent = new Intent();
        // The whole action, including return data a subclass added, goes back under this key, and
        // ChainActivity reads it on RESULT_OK.
        returnIntent.putExtra("INTENT_EXTRA_RETURN_DATA", action);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    protected void cancelWithResult() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    protected void showErrorDialog(String message) {
        // The positive button cancels the step, so acknowledging an error ends the screen with
        // RESULT_CANCELED.
        super.buildMessageDialog(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelWithResult();
                    }
                })
                .show();
    }

    protected void showToast(String message, int duration){
        Toast.makeText(this, message, duration).show();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("INTENT_EXTRA_ACTION", action);
        super.onSaveInstanceState(savedInstanceState);
    }
}
