/*
 * Links a fixed list of label/value pairs to a Spinner: the spinner shows the labels, the binding
 * tracks the selected index, and listeners receive the value paired with it. bind installs one
 * selection listener per spinner and then moves the spinner to the binding's index when the shown
 * label differs.
 */
package com.bririlia.barcodeautomate.binding;

import android.databinding.BaseObservable;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bririlia.barcodeautomate.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SpinnerBinding extends BaseObservable {
    /**
     * Row positions in the adapter match indexes in this list, which is how a selected position
     * maps back to its value.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, Object>> entries;
    /**
     * -1 means no selection.
     */
    private Integer selectedIndex;
    private List<Listener> listeners;
    private ArrayAdapter<String> adapter;

    public SpinnerBinding(Object initialValue, ArrayList<AbstractMap.SimpleEntry<String, Object>> entries) {
        super();
        this.entries = entries;
        this.selectedIndex = -1;
        this.listeners = new LinkedList<>();
        // Picks the first entry whose value equals initialValue; a null initialValue or no match
        // leaves -1, and every entry value must be non-null.
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getValue().equals(initialValue)) {
                this.selectedIndex = i;
                break;
            }
        }
    }

    public static void bind(final Spinner spinner, final SpinnerBinding binding) {
        // The tag holds the binding currently attached to the spinner and its listener
        Pair<?, ?> oldPair;
        // Only a spinner with no tag or another binding's tag gets a new listener and adapter;
        // rebinding the same binding just resyncs the selection.
        if ((oldPair = (Pair<?, ?>) spinner.getTag(R.id.watcher)) == null || oldPair.first != binding) {
            if (oldPair != null)
                spinner.setOnItemSelectedListener(null);
            // Built once per binding and reused by every spinner it is bound to, with labels added
            // in entry order.
            if (binding.adapter == null) {
                binding.adapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_list_item_1);
                for (Map.Entry<String, Object> entry : binding.entries) {
                    binding.adapter.add(entry.getKey());
                }
            }
            spinner.setAdapter(binding.adapter);
            AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    binding.setSelectedIndex(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    binding.clearSelection();
                }
            };
            spinner.setTag(R.id.watcher, new Pair<>(binding, selectListener));
            spinner.setOnItemSelectedListener(selectListener);
        }
        AbstractMap.SimpleEntry<String, Object> selectedItem = binding.getSelectedEntry();
        // The spinner holds the labels, so the selected label is compared with the entry's label.
        if (selectedItem == null || !spinner.getSelectedItem().equals(selectedItem.getKey()))
            spinner.setSelection(binding.selectedIndex);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyListeners(Object object) {
        for (Listener listener : listeners) {
            listener.onChange(object);
        }
    }

    public AbstractMap.SimpleEntry<String, Object> getSelectedEntry() {
        return selectedIndex == -1 ? null : entries.get(selectedIndex);
    }

    /**
     * Unlike the text and boolean bindings, this notifies even when the index is unchanged.
     */
    public void setSelectedIndex(int idx) {
        this.selectedIndex = idx;
        notifyChange();
        notifyListeners(getSelectedValue());
    }

    /**
     * Listeners receive null as the new value.
     */
    public void clearSelection() {
        this.selectedIndex = -1;
        notifyChange();
        notifyListeners(getSelectedValue());
    }

    /**
     * Returns the paired value, while getSelectedEntry returns the whole label/value entry.
     */
    private Object getSelectedValue() {
        return (selectedIndex == -1) ? null : entries.get(selectedIndex).getValue();
    }
}
