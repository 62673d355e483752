/*
 * Base for models that edit one action of a chain: the action's name is wrapped in a TextBinding
 * whose listener writes each change to the action, and subclasses bind their other fields and
 * define validity.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.chain.Chain;

public abstract class ActionModel {
    public TextBinding name;
    protected Action action;
    protected Chain chain;

    public ActionModel(Action action, final Chain chain, final String errorMessage) {
        super();
        this.action = action;
        this.chain = chain;
        this.name = new TextBinding(action.getName());
        this.name.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                ActionModel.this.action.setName((String) newValue);
                // Set before the check so the chain sees the new name; getEditText stays null
                // until TextBinding.bind runs.
                if (ActionModel.this.chain.nameAlreadyUsed(ActionModel.this.getAction()))
                    name.getEditText().setError(errorMessage);
            }

        });
    }

    public abstract boolean isValid();

    public Action getAction() {
        return action;
    }
}
