/*
 * Binds the web editor to a WebModel given the name-in-use and URL error texts, and offers the
 * $keys available before this action in the URL field.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.WebModel;
import com.bririlia.barcodeautomate.databinding.WebActionBinding;

public class EditWebActionActivity extends EditActionActivity {
    private WebActionBinding binding;

    @Override
    protected int getLayout() {
        return R.layout.activity_web_action;
    }

    @Override
    protected ActionModel bind(View root) {
        binding = WebActionBinding.bind(root, null);
        WebModel model = new WebModel(action, chain, getString(R.string.error_name_used), getString(R.string.error_url));
        binding.setModel(model);
        return model;
    }

    @Override
    public void setupViews() {
        // Only the URL field gets suggestions here.
        suggest(binding.urlField);
    }
}
