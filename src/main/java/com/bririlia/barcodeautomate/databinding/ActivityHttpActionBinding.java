/*
 * Binds the HTTP action layout to an HttpModel, linking four model fields to views: toastMessage
 * to toastMessageInput, type to methodSpinner, entryPoint to entryPointInput and name to
 * nameInput. Each field is observed in its own slot (0 to 3); the model itself is not observed, so
 * replacing it is signalled only through setModel. Dirty flags use bits 1, 2, 4 and 8 for those
 * four fields, 0x10 for a new model and 0x20 for a full invalidation. executeBindings clears the
 * flags under a lock, re-registers observers for each dirty field and then writes the values into
 * their views.
 */
package com.bririlia.barcodeautomate.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.HttpModel;
import com.bririlia.barcodeautomate.binding.SpinnerBinding;
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

public class ActivityHttpActionBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps IDs of the views with no binding expression to slots 5 to 10; slots 0 to 4 are the root
     * and the four bound views.
     */
    private static final SparseIntArray sViewsWithIds;
    public final HashTagAutoCompleteTextView entryPointInput;
    public final TextView labelEntryPoint;
    public final TextView labelMethod;
    public final TextView labelName;
    public final TextView labelPostedVariables;
    public final TextView labelToastMessage;
    private final LinearLayout rootLayout;
    public final EditText nameInput;
    public final Spinner methodSpinner;
    public final TextView postedVariablesText;
    public final HashTagAutoCompleteTextView toastMessageInput;
    private HttpModel mModel;
    /**
     * Starts with every bit set; the constructor then calls invalidateAll, which sets the flags to
     * 32.
     */
    private long mDirtyFlags = -1L;

    public ActivityHttpActionBinding(DataBindingComponent bindingComponent, View root) {
        // 4 observed local fields: 0 toastMessage, 1 type, 2 entryPoint, 3 name.
        super(bindingComponent, root, 4);
        // 11 views in all, the size of the bindings array.
        Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.entryPointInput = (HashTagAutoCompleteTextView) bindings[3];
        this.entryPointInput.setTag(null);
        this.labelEntryPoint = (TextView) bindings[7];
        this.labelMethod = (TextView) bindings[5];
        this.labelName = (TextView) bindings[6];
        this.labelPostedVariables = (TextView) bindings[9];
        this.labelToastMessage = (TextView) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameInput = (EditText) bindings[2];
        this.nameInput.setTag(null);
        this.methodSpinner = (Spinner) bindings[1];
        this.methodSpinner.setTag(null);
        this.postedVariablesText = (TextView) bindings[10];
        this.toastMessageInput = (HashTagAutoCompleteTextView) bindings[4];
        this.toastMessageInput.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 32 is 0x20, included in all four per-field masks, so every field is refreshed.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void setModel(HttpModel model)
    {
        this.mModel = model;
        synchronized(this) {
            // 0x10 is also part of each per-field mask, so a new model rereads all four fields.
            this.mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot given to updateRegistration; unknown slots return false and cause
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelToastMessage((TextBinding) object, fieldId);
            case 1 :
                return onChangeModelMethod((SpinnerBinding) object, fieldId);
            case 2 :
                return onChangeModelEntryPoint((TextBinding) object, fieldId);
            case 3 :
                return onChangeModelName((TextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelToastMessage(TextBinding ToastMessage, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a whole-object change, marks the field dirty; other ids return
            // false. The other three handlers follow the same rule with their own bits.
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelMethod(SpinnerBinding Method, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelEntryPoint(TextBinding EntryPoint, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelName(TextBinding Name, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 8;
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
            // Flags are copied and cleared under the lock so changes during this pass set new bits
            // and schedule another rebind instead of being lost.
            this.mDirtyFlags = 0;
        }
        TextBinding modelToastMessageBinding = null;
        SpinnerBinding modelMethodBinding = null;
        HttpModel model = this.mModel;
        TextBinding modelEntryPointBinding = null;
        TextBinding modelNameBinding = null;

        // 0x3f covers all six bits; with no bit set nothing is reread.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Each mask is one field bit plus 0x10 and 0x20: 0x31 toastMessage, 0x32 type, 0x34
            // entryPoint, 0x38 name. Example: an edit to the name binding sets 8; only 8 & 0x38 is
            // nonzero, so the other three fields are neither reread nor rebound.
            if ((dirtyFlags & 0x31L) != 0) {
                if (model != null) {
                    // read model.ToastMessage
                    modelToastMessageBinding = model.toastMessage;
                }
                updateRegistration(0, modelToastMessageBinding);
            }


            if ((dirtyFlags & 0x32L) != 0) {
                if (model != null) {
                    // read model.Method
                    modelMethodBinding = model.type;
                }
                // Moves the slot-1 observer to the current type binding; with a null model the
                // slot is left unobserved.
                updateRegistration(1, modelMethodBinding);
            }


            if ((dirtyFlags & 0x34L) != 0) {
                if (model != null) {
                    // read model.EntryPoint
                    modelEntryPointBinding = model.entryPoint;
                }
                updateRegistration(2, modelEntryPointBinding);
            }


            if ((dirtyFlags & 0x38L) != 0) {
                if (model != null) {
                    // read model.Name
                    modelNameBinding = model.name;
                }
                updateRegistration(3, modelNameBinding);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x34L) != 0) {

            TextBinding.bind(this.entryPointInput, modelEntryPointBinding);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            TextBinding.bind(this.nameInput, modelNameBinding);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The spinner is driven by the model's type field through SpinnerBinding rather than
            // TextBinding.
            SpinnerBinding.bind(this.methodSpinner, modelMethodBinding);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextBinding.bind(this.toastMessageInput, modelToastMessageBinding);
        }
    }
    public static ActivityHttpActionBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag, otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/activity_http_action_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHttpActionBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.label_method, 5);
        sViewsWithIds.put(R.id.label_name, 6);
        sViewsWithIds.put(R.id.label_entry_point, 7);
        sViewsWithIds.put(R.id.label_toast_message, 8);
        sViewsWithIds.put(R.id.label_posted_variables, 9);
        sViewsWithIds.put(R.id.text_posted_variables, 10);
    }
}
