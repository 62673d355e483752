/*
 * Binds the chain settings layout to a ChainModel, linking the model's useLocation BooleanBinding
 * to enabledSwitch. The model is observed in slot 0 and useLocation in slot 1; dirty flags use bit
 * 1 for the model, 2 for useLocation and 4 for a full invalidation. Callbacks and setModel set
 * bits and request a rebind; executeBindings clears them, re-registers the useLocation observer
 * and pushes its value into the switch. The list, button and containers are only exposed as
 * fields.
 */
package com.bririlia.barcodeautomate.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.BooleanBinding;
import com.bririlia.barcodeautomate.binding.ChainModel;

public class ActivityChainSettingsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final Button addParameterButton;
    public final LinearLayout switchContainer;
    public final SwitchCompat enabledSwitch;
    private final RelativeLayout rootLayout;
    public final ListView parameterListView;
    public final LinearLayout parametersContainer;
    private ChainModel mModel;
    private long mDirtyFlags = -1L;

    public ActivityChainSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // 2 observed local fields: slot 0 is the model, slot 1 its useLocation binding.
        super(bindingComponent, root, 2);
        // 6 views in all; slots 0 and 1 are the root and the switch, 2 to 5 come from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.addParameterButton = (Button) bindings[5];
        this.switchContainer = (LinearLayout) bindings[2];
        this.enabledSwitch = (SwitchCompat) bindings[1];
        this.enabledSwitch.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.parameterListView = (ListView) bindings[4];
        this.parametersContainer = (LinearLayout) bindings[3];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 4 is the full-invalidation bit, covered by the 0x7 mask in executeBindings.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void setModel(ChainModel model)
    {
        // Observing the model lets a whole-object notification reach onChangeModel and reread
        // useLocation.
        updateRegistration(0, model);
        this.mModel = model;
        synchronized(this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot given to updateRegistration; unknown slots return false and cause
        // no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ChainModel) object, fieldId);
            case 1 :
                return onChangeModelSettings((BooleanBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModel(ChainModel Model, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelSettings(BooleanBinding Settings, int fieldId) {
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
            // Flags are copied and cleared under the lock so changes during this pass schedule
            // another rebind instead of being lost.
            this.mDirtyFlags = 0;
        }
        ChainModel model = this.mModel;
        BooleanBinding modelSettingsBinding = null;

        // With a single bound field, every bit leads to the same work: any pending bit rereads
        // useLocation and rebinds the switch.
        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.useLocation
                    modelSettingsBinding = model.useLocation;
                }
                // Moves the slot-1 observer to the current binding; a null model leaves it
                // unobserved.
                updateRegistration(1, modelSettingsBinding);
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // The switch receives null when there is no model.
            BooleanBinding.bind(this.enabledSwitch, modelSettingsBinding);
        }
    }
    public static ActivityChainSettingsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag, otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/activity_chain_settings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChainSettingsBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.e, 2);
        sViewsWithIds.put(R.id.settings_parameters_container, 3);
        sViewsWithIds.put(R.id.paramListView, 4);
        sViewsWithIds.put(R.id.btn_add_parameter, 5);
    }
}
