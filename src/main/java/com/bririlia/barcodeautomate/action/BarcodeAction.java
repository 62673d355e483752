/*
 * Describes a scan step that holds a prompt and a list of wanted code types. It is run by
 * BarcodeScannerActivity and configured by EditBarcodeActionActivity. It declares one produced
 * key, "barcode", which the base class prefixes. Its parcel form is the base fields, then the
 * prompt, the type count and each type.
 */
package com.bririlia.barcodeautomate.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.bririlia.barcodeautomate.activity.action.BarcodeScannerActivity;
import com.bririlia.barcodeautomate.activity.config.EditBarcodeActionActivity;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A class representing barcode actions
 */
public class BarcodeAction extends Action {

    protected String prompt;
    /**
     * Has no setter; callers fill it through the list returned by the getter. Insertion order is
     * kept and duplicates are allowed.
     */
    protected Collection<String> desideredCodeTypes;

    public BarcodeAction(String name, String prompt) {
        super(name);
        this.prompt = prompt;
        desideredCodeTypes = new LinkedList<>();
    }

    public BarcodeAction(Parcel p) {
        super(p);
        prompt = p.readString();
        desideredCodeTypes = new LinkedList<>();
        // The count comes before the entries, matching writeToParcel; an empty list is written and
        // read back as count 0.
        int desideredCodeTypesSize = p.readInt();
        for(int i = 0; i < desideredCodeTypesSize; i++) {
            desideredCodeTypes.add(p.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(prompt);
        dest.writeInt(desideredCodeTypes.size());
        for(String type : desideredCodeTypes) {
            dest.writeString(type);
        }
    }

    @Override
    public String compileSummary(String summary) {
        // No placeholders are filled; the template is returned unchanged.
        return summary;
    }

    @Override
    public Class<?> getExecuteActivity() {
        return BarcodeScannerActivity.class;
    }

    @Override
    public Class<?> getEditActivity() {
        return EditBarcodeActionActivity.class;
    }

    @Override
    public Class<?> getCreateActivity() {
        return EditBarcodeActionActivity.class;
    }

    public Collection<String> getDesideredCodeTypes() {
        return desideredCodeTypes;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    protected void loadMappedData() {
        // With name "Scan" this becomes "scan_barcode" once the base constructor adds the prefix.
        mappedData = new String[]{"barcode"};
    }

    /**
     * Declared as a Creator of Action yet builds BarcodeAction; Android looks up this static field
     * on the concrete class when unparceling.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public BarcodeAction createFromParcel(Parcel in) {
            return new BarcodeAction(in);
        }

        @Override
        public BarcodeAction[] newArray(int size) {
            return new BarcodeAction[size];
        }
    };
}
