/*
 * Adds a WebSocket action's URI and toast message to the action model; the URI must match a ws or
 * wss pattern before it reaches the action, and validity depends on the URI alone.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.bririlia.barcodeautomate.chain.Chain;

public class WebSocketModel extends ActionModel {
    public TextBinding uri;
    public TextBinding toastMessage;

    public WebSocketModel(Action action, Chain chain, String errorMessage, String uriErrorMessage) {
        super(action, chain, errorMessage);
        this.uri = new TextBinding(getWebSocketAction().getUriAsString());
        this.uri.setPattern("wss?:\\/\\/[^:]*:\\d+.*", uriErrorMessage);
        this.uri.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getWebSocketAction().setUri((String) newValue);
            }

        });
        this.toastMessage = new TextBinding(getWebSocketAction().getToastMessage());
        this.toastMessage.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getWebSocketAction().setToastMessage((String) newValue);
            }

        });
    }



    private WebSocketAction getWebSocketAction() {
        return (WebSocketAction) action;
    }

    @Override
    public boolean isValid() {
        return uri.isValid();
    }
}
