/*
 * Binds the WebSocket editor to a WebSocketModel given the name-in-use and URI error texts, and
 * offers the $keys available before this action in the name and URI fields.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.view.View;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ActionModel;
import com.bririlia.barcodeautomate.binding.WebSocketModel;
import com.bririlia.barcodeautomate.databinding.WebSocketActionBinding;

public class EditWebsocketActionActivity extends EditActionActivity {
    private WebSocketActionBinding binding;

    @Override
    protected int getLayout() {
        return R.layout.activity_websocket_action;
    }

    @Override
    protected ActionModel bind(View root) {
        binding = WebSocketActionBinding.bind(root, null);
        // The URI error is the text accept shows when the URI field is refused, even on an empty
        // field.
        WebSocketModel model = new WebSocketModel(action, chain, getString(R.string.error_name_used), getString(R.string.error_uri));
        binding.setModel(model);
        return model;
    }

    @Override
    public void setupViews() {
        suggest(binding.nameField, binding.uriField);
    }
}
