/*
 * Adds a web action's URL to the action model, bound with a URL pattern so only matching edits
 * reach the action; validity depends on the URL alone.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.WebAction;
import com.bririlia.barcodeautomate.chain.Chain;

public class WebModel extends ActionModel {
    public TextBinding url;

    public WebModel(Action action, final Chain chain, String variableNameErrorMessage, String urlErrorMessage) {
        super(action, chain, variableNameErrorMessage);
        this.url = new TextBinding(getWebAction().getUrl());
        // Same pattern as the HTTP entry point: a scheme of http, https or ftp and at least two
        // characters after "://".
        this.url.setPattern("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", urlErrorMessage);
        this.url.addListener(new Listener() {
            @Override
            public void onChange(Object newValue) {
                getWebAction().setUrl((String) newValue);
            }
        });
    }

    @Override
    public boolean isValid() {
        return url.isValid();
    }

    public WebAction getWebAction() {
        return (WebAction) action;
    }
}
