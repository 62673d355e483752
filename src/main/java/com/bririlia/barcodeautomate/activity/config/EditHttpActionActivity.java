/*
 * Binds the HTTP editor to an HttpModel given the name-in-use and URL error texts. It offers $keys
 * in the entry point and toast message fields and lists the keys the request carries.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.text.TextUtils;
import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.HttpModel;
import com.bririlia.barcodeautomate.databinding.ActivityHttpActionBinding;

public class EditHttpActionActivity extends EditActionActivity {
    private ActivityHttpActionBinding binding;

    @Override
    protected int getLayout() {
        return R.layout.activity_http_action;
    }

    @Override
    protected ActionModel bind(View root) {
        binding = ActivityHttpActionBinding.bind(root, null);
        HttpModel model = new HttpModel(action, chain, getString(R.string.error_name_used), getString(R.string.error_url));
        binding.setModel(model);
        return model;
    }

    @Override
    public void setupViews() {
        // Both fields take $keys, the same ones the posted-keys text below lists.
        suggest(binding.entryPointInput, binding.toastMessageInput);
        // The request carries the action's data, which is what the chain holds when it runs.
        binding.postedVariablesText.setText(TextUtils.join(", ", chain.getMappedData(action)));
    }
}
