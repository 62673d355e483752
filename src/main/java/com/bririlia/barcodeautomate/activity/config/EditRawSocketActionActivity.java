/*
 * Binds the raw-socket editor to a RawSocketModel given the name-in-use and port error texts. It
 * offers the $keys available before this action in the name, address and port fields.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.RawSocketModel;
import com.bririlia.barcodeautomate.databinding.RawSocketActionBinding;

public class EditRawSocketActionActivity extends EditActionActivity {
    private RawSocketActionBinding binding;

    @Override
    protected int getLayout() {
        return R.layout.activity_raw_socket_action;
    }

    @Override
    protected ActionModel bind(View root) {
        binding = RawSocketActionBinding.bind(root, null);
        // The error strings go in the constructor's order, name error first, then port error.
        RawSocketModel model = new RawSocketModel(action, chain, getString(R.string.error_name_used), getString(R.string.error_port));
        binding.setModel(model);
        return model;
    }

    @Override
    public void setupViews() {
        suggest(binding.nameField, binding.addressField, binding.portField);
    }
}
