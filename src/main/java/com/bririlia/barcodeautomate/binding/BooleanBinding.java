/*
 * Two-way link between a Boolean value and a CompoundButton: bind attaches one checked-change
 * listener per button that pushes user changes into the binding, and setValue notifies data
 * binding observers and registered listeners only when the value really changes.
 */
package com.bririlia.barcodeautomate.binding;

import android.databinding.BaseObservable;
import android.util.Pair;
import android.widget.CompoundButton;

import com.bririlia.barcodeautomate.R;

import java.util.LinkedList;
import java.util.List;

public class BooleanBinding extends BaseObservable {
    private Boolean value;
    private List<Listener> listeners;

    public BooleanBinding(Boolean value) {
        super();
        this.value = value;
        listeners = new LinkedList<>();
    }

    public static void bind(final CompoundButton button, final BooleanBinding binding) {
        // The tag holds the binding currently attached to the button and its listener
        Pair<?, ?> oldPair;
        // A listener is made only when the button has none or belongs to another binding;
        // rebinding the same binding just syncs the checked state.
        if ((oldPair = (Pair<?, ?>) button.getTag(R.id.watcher)) == null || oldPair.first != binding) {
            // Detaches the old binding's listener so it stops receiving this button's changes.
            if (oldPair != null)
                button.setOnCheckedChangeListener(null);
            CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    binding.setValue(checked);
                }
            };
            button.setTag(R.id.watcher, new Pair<>(binding, checkListener));
            button.setOnCheckedChangeListener(checkListener);
        }
        Boolean value = binding.getValue();
        // Unboxing means value must be non-null; setChecked calls the listener back, and
        // setValue's equality check ends that round trip.
        if (button.isChecked() != value)
            button.setChecked(value);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(Object object) {
        for (Listener listener : listeners) {
            listener.onChange(object);
        }
    }

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        if (!this.value.equals(value)) {
            this.value = value;
            notifyChange();
            notifyListeners(value);
        }
    }

}
