/*
 * Adds to the action model a barcode action's prompt, bound so edits reach the action, and the
 * wanted code types, which it can replace and print.
 */
package com.bririlia.barcodeautomate.binding;

import com.bririlia.barcodeautomate.action.Action;
import com.bririlia.barcodeautomate.action.BarcodeAction;
import com.bririlia.barcodeautomate.chain.Chain;

import java.util.Collection;

public class BarcodeModel extends ActionModel {
    public TextBinding prompt;
    public Collection<String> desiredCodeTypes;

    public BarcodeModel(Action action, Chain chain, String errorMessage) {
        super(action, chain, errorMessage);
        this.desiredCodeTypes = getBarcodeAction().getDesideredCodeTypes();
        this.prompt = new TextBinding(getBarcodeAction().getPrompt());
        this.prompt.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                getBarcodeAction().setPrompt((String) newValue);
            }

        });
    }

    private BarcodeAction getBarcodeAction() {
        return (BarcodeAction) action;
    }

    /**
     * Clears and refills the existing collection instead of replacing the field, so holders of
     * that collection see the new types.
     */
    public void setDesiredCodeTypes(Collection<String> codeTypes) {
        desiredCodeTypes.clear();
        desiredCodeTypes.addAll(codeTypes);
    }

    /**
     * Joins the types with commas in the collection's iteration order: {A, B} gives "A, B", and an
     * empty collection gives "ALL".
     */
    public String describeCodeTypes() {
        if (desiredCodeTypes.isEmpty())
            return "ALL";
        String responseString = "";
        String[] array = new String[desiredCodeTypes.size()];
        desiredCodeTypes.toArray(array);
        for (int i = 0; i < array.length - 1; i++) {
            responseString += array[i] + ", ";
        }
        responseString += array[array.length - 1];
        return responseString;

    }

    @Override
    public boolean isValid() {
        // Only the prompt counts; with its default validator this is false when the action's
        // prompt was null.
        return prompt.isValid();
    }
}
