/*
 * Shows a WebModel in a web-action layout. The model's url and name TextBinding fields are each
 * watched and bound to a text view. Changes only set bits in mDirtyFlags under the lock and
 * request a rebind. executeBindings takes and clears those bits and refreshes the matching fields.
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
import com.bririlia.barcodeautomate.binding.WebModel;
import com.bririlia.barcodeautomate.views.HashTagAutoCompleteTextView;

public class WebActionBinding extends ViewDataBinding {
  
  private static final IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static  {
    // The two labels get slots 3 and 4; executeBindings never touches them.
    sViewsWithIds.put(R.id.label_name, 3);
    sViewsWithIds.put(R.id.label_url, 4);
  }
  
  // views
  public final TextView labelName;
  public final TextView labelUrl;
  private final LinearLayout nameField;
  public final EditText editText;
  public final HashTagAutoCompleteTextView urlField;
  // variables
  private WebModel model;
  // 0x1-0x2: observed model fields, 0x4: model, 0x8: invalidate all
  private long mDirtyFlags = -1L;
  
  public WebActionBinding(DataBindingComponent bindingComponent, View root) {
    // Two observed-field slots: 0 for url, 1 for name.
    super(bindingComponent, root, 2);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
    this.labelName = (TextView) bindings[3];
    this.labelUrl = (TextView) bindings[4];
    this.nameField = (LinearLayout) bindings[0];
    this.nameField.setTag(null);
    this.editText = (EditText) bindings[1];
    this.editText.setTag(null);
    this.urlField = (HashTagAutoCompleteTextView) bindings[2];
    this.urlField.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 alone matches both field masks, so assigning it forces a full refresh.
      mDirtyFlags = 0x8L;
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
   * Bit 0x4 is in both field masks, so both fields are re-read from the new model and
   * re-registered.
   */
  public void setModel(WebModel Model) {
    this.model = Model;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(
      int localFieldId, Object object, int fieldId) {
    // A true result tells the base class to schedule a rebind.
    switch (localFieldId) {
        case 0 :
            return onChangeModelUrl((TextBinding) object, fieldId);
        case 1 :
            return onChangeModelInput((TextBinding) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0 sets the url bit; any other id is ignored.
   */
  private boolean onChangeModelUrl(TextBinding ModelUrl, int fieldId) {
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
  private boolean onChangeModelInput(TextBinding ModelInput, int fieldId) {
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

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taken and cleared under the lock so changes during the pass trigger another one.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    TextBinding modelUrl = null;
    WebModel model = this.model;
    TextBinding modelInput = null;

    if ((dirtyFlags & 0xfL) != 0) {

        // Example: a url change sets 0x1; 0x1 & 0xd is nonzero and 0x1 & 0xe is zero, so only url
        // is read and only urlField rebound.
        if (((dirtyFlags & 0xdL) != 0)) {

                if (model != null) {
                    // read model.url
                    modelUrl = model.url;
                }
                // Runs with a null value too, which drops the observer on the old model's field.
                updateRegistration(0, modelUrl);
        }
        if (((dirtyFlags & 0xeL) != 0)) {

                if (model != null) {
                    // read model.name
                    modelInput = model.name;
                }
                updateRegistration(1, modelInput);
        }
    }
    // batch finished
    if ((dirtyFlags & 0xeL) != 0) {

        TextBinding.bind(this.editText, modelInput);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        TextBinding.bind(this.urlField, modelUrl);
    }
  }
  public static WebActionBinding bind(View view, DataBindingComponent component) {
    // Rejects any root not tagged with this layout's key.
    if (!"layout/activity_web_action_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new WebActionBinding(component, view);
  }
}
