/*
 * Adds a raw socket action's address, port and toast message to the action model, each bound so
 * edits flow back to the action. The port is edited as text and converted to an integer only after
 * a digit-only validator accepts it.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.bririlia.barcodeautomate.chain.Chain;

public class RawSocketModel extends ActionModel {
    public TextBinding address;
    public TextBinding port;
    public TextBinding toastMessage;

    public RawSocketModel(Action action, Chain chain, String errorMessage, String portErrorMessage) {
        super(action, chain, errorMessage);
        this.address = new TextBinding(getRawSocketAction().getAddress());
        this.address.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getRawSocketAction().setAddress((String) newValue);
            }

        });
        // getPort() must not be null, since toString is called on it.
        this.port = new TextBinding(getRawSocketAction().getPort().toString());
        TextBinding.Validator validator = new TextBinding.Validator() {
            @Override
            public boolean validate(String text) {
                // Accepts one to five ASCII digits: "8080" passes, while "", "80a" and "123456"
                // fail.
                return text.matches("\\d+") && text.length() < 6 && text.length() > 0;
            }
        };
        this.port.setValidator(validator, portErrorMessage);
        this.port.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                // Only text that passed the validator gets here, so parseInt sees at most five
                // digits and cannot fail.
                getRawSocketAction().setPort(Integer.parseInt((String) newValue));
            }

        });
        this.toastMessage = new TextBinding(getRawSocketAction().getToastMessage());
        this.toastMessage.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getRawSocketAction().setToastMessage((String) newValue);
            }

        });
    }

    private RawSocketAction getRawSocketAction() {
        return (RawSocketAction) action;
    }

    @Override
    public boolean isValid() {
        return address.isValid();
    }
}
