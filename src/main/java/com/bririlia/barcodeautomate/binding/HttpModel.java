/*
 * Adds the fields of an HTTP action to the action model: the entry point, checked against a URL
 * pattern, a toast message, and a request type picked from a spinner. Each binding's listener
 * writes changes back to the action, and validity needs both text fields.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.chain.Chain;

import java.util.AbstractMap;
import java.util.ArrayList;

public class HttpModel extends ActionModel {
    public TextBinding entryPoint;
    public TextBinding toastMessage;
    public SpinnerBinding type;

    public HttpModel(Action action, Chain chain, String errorMessage, String entryPointErrorMessage) {
        super(action, chain, errorMessage);
        this.entryPoint = new TextBinding(getHttpAction().getEntryPoint());
        this.entryPoint.setPattern("^(https?|ftp)://[^\\s/$.?#].[^\\s]*$", entryPointErrorMessage);
        this.entryPoint.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getHttpAction().setEntryPoint((String) newValue);
            }

        });
        this.toastMessage = new TextBinding(getHttpAction().getToastMessage());
        this.toastMessage.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getHttpAction().setToastMessage((String) newValue);
            }

        });
        // Spinner labels map to the integer type codes. A stored type not in this list leaves no
        // row selected.
        ArrayList<AbstractMap.SimpleEntry<String, Object>> items = new ArrayList<>();
        items.add(new AbstractMap.SimpleEntry<String, Object>("GET", HttpAction.GET));
        items.add(new AbstractMap.SimpleEntry<String, Object>("POST", HttpAction.POST));
        this.type = new SpinnerBinding(getHttpAction().getType(), items);
        this.type.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                // A cleared spinner sends null here.
                getHttpAction().setType((Integer) newValue);
            }

        });
    }

    @Override
    public boolean isValid() {
        // The toast message keeps the default validator, so it fails when the action's toast
        // message was null.
        return entryPoint.isValid() && toastMessage.isValid();
    }

    private HttpAction getHttpAction() {
        return (HttpAction) action;
    }
}
