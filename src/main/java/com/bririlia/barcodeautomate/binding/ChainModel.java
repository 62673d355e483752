/*
 * Wraps a chain's name, summary and location flag in bindings whose listeners write each change
 * straight back to the chain, so form edits update the chain object itself.
 */
package com.bririlia.barcodeautomate.binding;

import android.databinding.BaseObservable;

import com.bririlia.barcodeautomate.chain.Chain;

public class ChainModel extends BaseObservable {
    public TextBinding name;
    public TextBinding summary;
    public BooleanBinding useLocation;
    private Chain chain;
    public ChainModel(Chain chain) {
        super();
        this.chain = chain;
        this.name = new TextBinding(chain.getName());
        this.name.addListener(new Listener() {

            @Override
            public void onChange(Object newValue) {
                ChainModel.this.chain.setName((String) newValue);
            }

        });
        // The summary keeps the default validator; a null summary shows as empty text in a bound
        // field.
        this.summary = new TextBinding(chain.getSummary());
        this.summary.addListener(new Listener() {
            @Override
            public void onChange(Object newValue) {
                ChainModel.this.chain.setSummary((String) newValue);
            }
        });
        // BooleanBinding.setValue calls equals on the stored value, so useLocation() must not
        // return null here.
        this.useLocation = new BooleanBinding(chain.useLocation());
        this.useLocation.addListener(new Listener() {
            @Override
            public void onChange(Object newValue) {
                ChainModel.this.chain.setUseLocation((Boolean) newValue);
            }
        });
    }

}
