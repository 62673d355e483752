/*
 * Shows a WebSocketModel in a websocket-action layout. Three TextBinding fields (uri, name,
 * toastMessage) are each watched and bound to a text view. setModel, invalidateAll and field
 * changes only set bits in mDirtyFlags under the object lock and ask for a rebind. executeBindings
 * takes and clears the bits, re-reads and re-registers each field whose mask matches, then rebinds
 * those views.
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
import com.bririlia.barcodeautomate.binding.TextBinding;
import com.bririlia.barcodeautomate.binding.WebSocketModel;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

public class WebSocketActionBinding extends ViewDataBinding {
  
  private static final IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static  {
    // Labels take slots 4-6 and are found by id only; executeBindings never touches them.
    sViewsWithIds.put(R.id.label_name, 4);
    sViewsWithIds.put(R.id.label_uri, 5);
    sViewsWithIds.put(R.id.label_toast_message, 6);
  }
  
  // views
  public final TextView labelName;
  public final TextView labelToastMessage;
  public final TextView labelUri;
  private final LinearLayout urlLayout;
  public final EditText editText;
  public final HashTagAutoCompleteTextView uriField;
  public final HashTagAutoCompleteTextView nameField;
  // variables
  private WebSocketModel model;
  // 0x1-0x4: observed model fields, 0x8: model, 0x10: invalidate all
  private long mDirtyFlags = -1L;
  
  public WebSocketActionBinding(DataBindingComponent bindingComponent, View root) {
    // Three observed-field slots: 0 uri, 1 name, 2 toastMessage.
    super(bindingComponent, root, 3);
    // Slot 0 is the root, 1 editText, 2 nameField and 3 uriField.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.labelName = (TextView) bindings[4];
    this.labelToastMessage = (TextView) bindings[6];
    this.labelUri = (TextView) bindings[5];
    this.urlLayout = (LinearLayout) bindings[0];
    this.urlLayout.setTag(null);
    this.editText = (EditText) bindings[1];
    this.editText.setTag(null);
    this.uriField = (HashTagAutoCompleteTextView) bindings[3];
    this.uriField.setTag(null);
    this.nameField = (HashTagAutoCompleteTextView) bindings[2];
    this.nameField.setTag(null);
    setRootTag(root);
    // Fully dirty at the start, so the first pass binds every view, to null if no model has been
    // set.
    invalidateAll();
  }
  
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, since 0x10 alone matches all three field masks.
      mDirtyFlags = 0x10L;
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
   * Bit 0x8 is in every field mask, so all three fields are re-read from the new model and their
   * observers replaced.
   */
  public void setModel(WebSocketModel Model) {
    this.model = Model;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration; a true result schedules a rebind.
    switch (localFieldId) {
        case 0 :
            return onChangeModelUri((TextBinding) object, fieldId);
        case 1 :
            return onChangeModelName((TextBinding) object, fieldId);
        case 2 :
            return onChangeModelInput((TextBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0 marks uri dirty; any other id returns false.
   */
  private boolean onChangeModelUri(TextBinding ModelUri, int fieldId) {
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
  private boolean onChangeModelName(TextBinding ModelName, int fieldId) {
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

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock lets changes during the pass set fresh bits for a
      // later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    TextBinding modelUri = null;
    TextBinding modelName = null;
    WebSocketModel model = this.model;
    TextBinding modelInput = null;

    if ((dirtyFlags & 0x1fL) != 0) {

        // Example: a name change sets 0x2; 0x2 & 0x19 and 0x2 & 0x1c are zero and 0x2 & 0x1a is
        // not, so only name is read and nameField rebound.
        if (((dirtyFlags & 0x19L) != 0)) {

                if (model != null) {
                    // read model.uri
                    modelUri = model.uri;
                }
                // Called even for null, removing the observer from the previous model's field.
                updateRegistration(0, modelUri);
        }
        if (((dirtyFlags & 0x1aL) != 0)) {

                if (model != null) {
                    // read model.name
                    modelName = model.name;
                }
                updateRegistration(1, modelName);
        }
        if (((dirtyFlags & 0x1cL) != 0)) {

                if (model != null) {
                    // read model.toastMessage
                    modelInput = model.toastMessage;
                }
                updateRegistration(2, modelInput);
        }
    }
    // batch finished
    if ((dirtyFlags & 0x1cL) != 0) {

        // Each view uses the same mask as its read step, so it gets the value just read.
        TextBinding.bind(this.editText, modelInput);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        TextBinding.bind(this.uriField, modelUri);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        TextBinding.bind(this.nameField, modelName);
    }
  }
  public static WebSocketActionBinding bind(View view, DataBindingComponent component) {
    // Any other tag, including none, throws before any view lookup.
    if (!"layout/activity_websocket_action_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new WebSocketActionBinding(component, view);
  }
}
