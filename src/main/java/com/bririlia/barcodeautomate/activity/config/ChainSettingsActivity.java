/*
 * Edits a parceled copy of a chain: the data-bound ChainModel covers the location flag, and the
 * parameter list shows the chain's shared data, to which the dialog adds entries. Nothing is
 * stored here. onBackPressed hands the copy back as RESULT_OK, and EditChainActivity copies only
 * the flag and the shared data into its own chain.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.adapter.ParameterAdapter;
import com.bririlia.barcodeautomate.binding.ChainModel;
import com.bririlia.barcodeautomate.chain.Chain;
import com.bririlia.barcodeautomate.databinding.ActivityChainSettingsBinding;

/**
 * The location flag and the shared parameters of the chain of INTENT_EXTRA_CHAIN; leaving returns
 * the chain as INTENT_EXTRA_CHAIN.
 */
public class ChainSettingsActivity extends BaseActivity {
    private Chain chain;
    private ActivityChainSettingsBinding binding;
    private ParameterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chain = getIntent().getParcelableExtra("INTENT_EXTRA_CHAIN");
        View root = getLayoutInflater().inflate(R.layout.activity_chain_settings, null);
        // The root is inflated and bound first, and that same root then goes to setContentView.
        // That call triggers setupViews only after binding is set.
        binding = ActivityChainSettingsBinding.bind(root, null);
        binding.setModel(new ChainModel(chain));
        setContentView(root);
    }

    @Override
    public void setupViews() {
        // The adapter is given chain.getSharedData() itself, the same map the dialog writes to
        // before notifying it.
        adapter = new ParameterAdapter(this, chain.getSharedData());
        binding.parameterListView.setAdapter(adapter);
        binding.addParameterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addParameter();
            }
        });
    }

    private void addParameter() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_parameter, null);
        new MaterialDialog.Builder(this)
                .title(R.string.add_parameter)
                .customView(view, false)
                .positiveText(R.string.add)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String key = ((EditText) view.findViewById(R.id.key)).getText().toString();
                        String value = ((EditText) view.findViewById(R.id.value)).getText().toString();
                        // Map.put replaces the value of a key already present, so entering a key
                        // twice keeps one entry with the last value. An empty key is stored as
                        // typed.
                        chain.getSharedData().put(key, value);
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back is the only way out and always reports RESULT_OK, so every parameter added here is
        // sent back.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("INTENT_EXTRA_CHAIN", chain);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
