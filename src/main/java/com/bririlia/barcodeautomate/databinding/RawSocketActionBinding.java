/*
 * Shows a RawSocketModel in a socket-action layout. Each of the model's four TextBinding fields
 * (name, address, toastMessage, port) is watched and pushed into its own text view. setModel,
 * invalidateAll and onFieldChange only set bits in mDirtyFlags under the object lock and ask for a
 * rebind. executeBindings later takes and clears those bits and refreshes only the fields whose
 * bits are set.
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
import com.bririlia.barcodeautomate.binding.RawSocketModel;
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

public class RawSocketActionBinding extends ViewDataBinding {
  
  private static final IncludedLayouts sIncludes = null;
  
  /**
   * Maps the four label view ids to slots 5-8 of the bindings array; executeBindings never touches
   * these views.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static  {
    sViewsWithIds.put(R.id.label_name, 5);
    sViewsWithIds.put(R.id.label_address, 6);
    sViewsWithIds.put(R.id.label_port, 7);
    sViewsWithIds.put(R.id.label_toast_message, 8);
  }
  
  // views
  public final HashTagAutoCompleteTextView addressField;
  public final TextView labelAddress;
  public final TextView labelName;
  public final TextView labelPort;
  public final TextView labelToastMessage;
  private final LinearLayout socketLayout;
  public final EditText socketInput;
  public final HashTagAutoCompleteTextView portField;
  public final HashTagAutoCompleteTextView nameField;
  // variables
  private RawSocketModel model;
  // 0x1-0x8: observed model fields, 0x10: model, 0x20: invalidate all
  private long mDirtyFlags = -1L;
  
  public RawSocketActionBinding(DataBindingComponent bindingComponent, View root) {
    // The 4 is the number of observed-field slots, matching localFieldId 0-3 in updateRegistration
    // and onFieldChange.
    super(bindingComponent, root, 4);
    // Slots 0-4 are the root and the four views that receive model values.
    final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
    this.addressField = (HashTagAutoCompleteTextView) bindings[2];
    this.addressField.setTag(null);
    this.labelAddress = (TextView) bindings[6];
    this.labelName = (TextView) bindings[5];
    this.labelPort = (TextView) bindings[7];
    this.labelToastMessage = (TextView) bindings[8];
    this.socketLayout = (LinearLayout) bindings[0];
    this.socketLayout.setTag(null);
    this.socketInput = (EditText) bindings[1];
    this.socketInput.setTag(null);
    this.portField = (HashTagAutoCompleteTextView) bindings[3];
    this.portField.setTag(null);
    this.nameField = (HashTagAutoCompleteTextView) bindings[4];
    this.nameField.setTag(null);
    setRootTag(root);
    // Starting fully dirty makes the first pass read every field even before setModel; with no
    // model each view is bound to null.
    invalidateAll();
  }
  
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, because 0x20 alone matches every field mask in executeBindings.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Bit 0x10 is in every field mask, so all four fields are re-read from the new model and
   * re-registered.
   */
  public void setModel(RawSocketModel Model) {
    this.model = Model;
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration: 0 name, 1 address, 2 toastMessage, 3
    // port; returning true requests a rebind.
    switch (localFieldId) {
        case 0 :
            return onChangeModelName((TextBinding) object, fieldId);
        case 1 :
            return onChangeModelAddress((TextBinding) object, fieldId);
        case 2 :
            return onChangeModelInput((TextBinding) object, fieldId);
        case 3 :
            return onChangeModelPort((TextBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0 marks name dirty; any other id returns false and causes no rebind.
   */
  private boolean onChangeModelName(TextBinding ModelName, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeModelAddress(TextBinding ModelAddress, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeModelInput(TextBinding ModelInput, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeModelPort(TextBinding ModelPort, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits for
      // another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    TextBinding modelName = null;
    TextBinding modelAddress = null;
    RawSocketModel model = this.model;
    TextBinding modelInput = null;
    TextBinding modelPort = null;

    if ((dirtyFlags & 0x3fL) != 0) {

        // Example: a port change sets 0x8; 0x8 & 0x31, 0x32 and 0x34 are zero while 0x8 & 0x38 is
        // not, so only port is read and only portField rebound.
        if (((dirtyFlags & 0x31L) != 0)) {

                if (model != null) {
                    // read model.name
                    modelName = model.name;
                }
                // Runs even when modelName is null, so a null model drops the observer on the old
                // field.
                updateRegistration(0, modelName);
        }
        if (((dirtyFlags & 0x32L) != 0)) {

                if (model != null) {
                    // read model.address
                    modelAddress = model.address;
                }
                updateRegistration(1, modelAddress);
        }
        if (((dirtyFlags & 0x34L) != 0)) {

                // toastMessage is held in modelInput and bound to socketInput.
                if (model != null) {
                    // read model.toastMessage
                    modelInput = model.toastMessage;
                }
                updateRegistration(2, modelInput);
        }
        if (((dirtyFlags & 0x38L) != 0)) {

                if (model != null) {
                    // read model.port
                    modelPort = model.port;
                }
                updateRegistration(3, modelPort);
        }
    }
    // batch finished
    if ((dirtyFlags & 0x32L) != 0) {

        TextBinding.bind(this.addressField, modelAddress);
    }
    if ((dirtyFlags & 0x34L) != 0) {

        TextBinding.bind(this.socketInput, modelInput);
    }
    if ((dirtyFlags & 0x38L) != 0) {

        TextBinding.bind(this.portField, modelPort);
    }
    if ((dirtyFlags & 0x31L) != 0) {

        TextBinding.bind(this.nameField, modelName);
    }
  }
  public static RawSocketActionBinding bind(View view, DataBindingComponent component) {
    // Any other tag, including none, throws before any view lookup.
    if (!"layout/activity_raw_socket_action_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new RawSocketActionBinding(component, view);
  }
}
