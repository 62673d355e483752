/*
 * Shows a plain ListView of five template actions, one per type, named from string resources and
 * left with empty addresses, URLs and messages. The pick leaves through ActionChooserAdapter, and
 * this screen only builds the list.
 */
package com.bririlia.barcodeautomate.activity.config;

import android.os.Bundle;
import android.widget.ListView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.activity.base.BaseActivity;
import com.bririlia.barcodeautomate.adapter.ActionChooserAdapter;

import java.util.Arrays;

/**
 * Lists one new action of each type; the adapter returns the pick as INTENT_EXTRA_CHOOSED_ACTION.
 */
public class ActionChooserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        // List order follows this array. The HTTP template starts as GET and the raw-socket
        // template on port 8080, and these become the first values its editor shows.
        listView.setAdapter(new ActionChooserAdapter(this, Arrays.<Action>asList(
                new BarcodeAction(getString(R.string.new_barcode_name), getString(R.string.new_barcode_prompt)),
                new HttpAction(getString(R.string.new_http_name), "", "", HttpAction.GET),
                new WebAction(getString(R.string.new_web_name), ""),
                new WebSocketAction(getString(R.string.new_websocket_name), "", ""),
                new RawSocketAction(getString(R.string.new_raw_socket_name), "", 8080, ""))));
        setContentView(listView);
    }
}
