/*
 * Binds the chain editing layout to a ChainModel, keeping the model's name and summary TextBinding
 * fields in sync with nameInput and summaryInput. Unlike the other bindings, the model itself is
 * also observed, so a whole-model notification rereads both fields. Dirty flags use bit 1 for the
 * name binding, 2 for the model, 4 for the summary binding and 8 for a full invalidation. setModel
 * and the change callbacks set bits and request a rebind; executeBindings reads and clears them,
 * re-registers observers on the current field objects and then writes the fields into the two
 * inputs. The other views are only exposed as fields.
 */
package com.bririlia.barcodeautomate.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlia.barcodeautomate.R;
import com.bririlia.barcodeautomate.binding.ChainModel;
import com.bririlia.barcodeautomate.binding.TextBinding;

public class ActivityChainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps IDs of the views with no binding expression to slots 3 to 9 of the bindings array;
     * slots 0 to 2 are the coordinator root and the two inputs.
     */
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final CollapsingToolbarLayout collapsingToolbar;
    public final CoordinatorLayout coordinator;
    public final FloatingActionButton fab;
    public final TextView labelName;
    public final TextView labelSummary;
    private final EditText nameInput;
    private final EditText summaryInput;
    public final RecyclerView recyclerView;
    public final Toolbar toolbar;
    private ChainModel mModel;
    /**
     * Starts with every bit set; the constructor then calls invalidateAll, which sets the flags to
     * 8.
     */
    private long mDirtyFlags = -1L;

    public ActivityChainBinding(DataBindingComponent bindingComponent, View root) {
        // 3 observed local fields: slot 0 is model.name, slot 1 the model, slot 2 model.summary.
        super(bindingComponent, root, 3);
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[3];
        this.collapsingToolbar = (CollapsingToolbarLayout) bindings[4];
        this.coordinator = (CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.fab = (FloatingActionButton) bindings[9];
        this.labelName = (TextView) bindings[6];
        this.labelSummary = (TextView) bindings[7];
        this.nameInput = (EditText) bindings[1];
        this.nameInput.setTag(null);
        this.summaryInput = (EditText) bindings[2];
        this.summaryInput.setTag(null);
        this.recyclerView = (RecyclerView) bindings[8];
        this.toolbar = (Toolbar) bindings[5];
        setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 8 is included in both masks 0xb and 0xe, so a full invalidation refreshes both
            // inputs.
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

    public void setModel(ChainModel model)
    {
        // Registering the model in slot 1 means a whole-object notification from the ChainModel
        // reaches onChangeModel, which sets bit 2 and rereads both name and summary.
        updateRegistration(1, model);
        this.mModel = model;
        synchronized(this) {
            this.mDirtyFlags |= 2;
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
                return onChangeModelName((TextBinding) object, fieldId);
            case 1 :
                return onChangeModel((ChainModel) object, fieldId);
            case 2 :
                return onChangeModelSummary((TextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeModelName(TextBinding Name, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModel(ChainModel Model, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a whole-object change, marks the model dirty; other ids return
            // false.
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeModelSummary(TextBinding Summary, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    this.mDirtyFlags |= 4;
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
            // Copying and clearing under the lock lets changes that arrive during this pass set
            // new bits and schedule another rebind rather than be lost.
            this.mDirtyFlags = 0;
        }
        TextBinding modelNameBinding = null;
        TextBinding modelSummaryBinding = null;
        ChainModel model = this.mModel;

        if ((dirtyFlags & 0xfL) != 0) {



            // 0xb is bits 1, 2 and 8 and 0xe is bits 2, 4 and 8. Example: a summary change sets 4;
            // 4 & 0xb is 0, so the name is left alone, while 4 & 0xe is nonzero and only the
            // summary is reread.
            if ((dirtyFlags & 0xbL) != 0) {
                if (model != null) {
                    // read model.Name
                    modelNameBinding = model.name;
                }
                // Moves the slot-0 observer to the current name binding; a null model leaves the
                // slot unobserved.
                updateRegistration(0, modelNameBinding);
            }

            if ((dirtyFlags & 0xeL) != 0) {
                if (model != null) {
                    // read model.Summary
                    modelSummaryBinding = model.summary;
                }
                updateRegistration(2, modelSummaryBinding);
            }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            // Runs after all registrations; nameInput receives null when there is no model.
            TextBinding.bind(this.nameInput, modelNameBinding);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            TextBinding.bind(this.summaryInput, modelSummaryBinding);
        }
    }
    public static ActivityChainBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag, otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/activity_chain_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChainBinding(bindingComponent, view);
    }
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 3);
        sViewsWithIds.put(R.id.collapsing_toolbar, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.label_name, 6);
        sViewsWithIds.put(R.id.label_summary, 7);
        sViewsWithIds.put(R.id.my_recycler_view, 8);
        sViewsWithIds.put(R.id.fab, 9);
    }
}
