/*
 * Binds the barcode action layout to a BarcodeModel, keeping the model's name field in sync with
 * formatsInput and its prompt field with promptInput. Dirty flags record what must be refreshed:
 * bit 1 for the name binding, 2 for the prompt binding, 4 for a new model and 8 for a full
 * invalidation. Change callbacks and setModel only set bits and request a rebind; executeBindings
 * later reads and clears the bits, moves observer registrations to the current TextBinding objects
 * and pushes them into the views. The static bind refuses a root view without the expected layout
 * tag.
 */
package com.bririlia.barcodeautomate.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.BarcodeModel;
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

public class ActivityBarcodeActionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps IDs of views with no binding expression to slots 3 to 6 of the bindings array; slots 0
     * to 2 hold the root and the two bound inputs.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView desiredCodeType;
    public final TextView labelAcceptedFormats;
    public final TextView labelName;
    public final TextView labelPrompt;
    private final LinearLayout rootLayout;
    public final EditText promptInput;
    public final HashTagAutoCompleteTextView formatsInput;
    private BarcodeModel mModel;
    /**
     * Starts with every bit set; the constructor then calls invalidateAll, which sets the flags to
     * 8.
     */
    private long mDirtyFlags = -1L;

    public ActivityBarcodeActionBinding(DataBindingComponent bindingComponent, View root) {
        // 2 is the number of observed local fields: slot 0 for model.name and slot 1 for
        // model.prompt, the same ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.desiredCodeType = (TextView) bindings[6];
        this.labelAcceptedFormats = (TextView) bindings[5];
        this.labelName = (TextView) bindings[3];
        this.labelPrompt = (TextView) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.promptInput = (EditText) bindings[1];
        this.promptInput.setTag(null);
        this.formatsInput = (HashTagAutoCompleteTextView) bindings[2];
        this.formatsInput.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 8 lies outside the per-field bits, and both masks 0xd and 0xe include it, so a full
            // invalidation refreshes both inputs.
            this.mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void setModel(BarcodeModel model)
    {
        this.mModel = model;
        synchronized(this) {
            // The model itself is not registered as observable here, so only a new model (bit 4)
            // or a change inside one of its TextBinding fields triggers a refresh.
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is the object bound to
        // formatsInput, 1 the one bound to promptInput.
        switch (localFieldId) {
            case 0 :
                return onChangeModelFormats((TextBinding) object, fieldId);
            case 1 :
                return onChangeModelPrompt((TextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelFormats(TextBinding Formats, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole object, marks the field dirty; any other id
            // returns false and causes no rebind.
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelPrompt(TextBinding Prompt, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and schedules another rebind instead of being lost.
            this.mDirtyFlags = 0;
        }
        TextBinding modelFormatsBinding = null;
        BarcodeModel model = this.mModel;
        TextBinding modelPromptBinding = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is bits 1, 4 and 8. Example: after setModel the flags hold 4; 4 & 0xd and 4 &
            // 0xe are both nonzero, so name and prompt are both reread.
            if ((dirtyFlags & 0xdL) != 0) {
                if (model != null) {
                    // read model.name
                    modelFormatsBinding = model.name;
                }
                // Moves the slot-0 observer to the current binding; with a null model the binding
                // is null and the slot is left unobserved.
                updateRegistration(0, modelFormatsBinding);
            }

            if ((dirtyFlags & 0xeL) != 0) {
                if (model != null) {
                    // read model.prompt
                    modelPromptBinding = model.prompt;
                }
                updateRegistration(1, modelPromptBinding);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {

            // Views are updated only after both registrations, and receive null when there is no
            // model.
            TextBinding.bind(this.promptInput, modelPromptBinding);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            TextBinding.bind(this.formatsInput, modelFormatsBinding);
        }
    }
    public static ActivityBarcodeActionBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag, otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/activity_barcode_action_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityBarcodeActionBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_name, 3);
        sViewsWithIds.put(R.id.label_prompt, 4);
        sViewsWithIds.put(R.id.label_accepted_formats, 5);
        sViewsWithIds.put(R.id.desidered_code_type, 6);
    }
}
