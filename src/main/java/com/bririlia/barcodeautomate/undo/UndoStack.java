/*
 * Edits a list owned by the caller in place, with undo support. removeIndices first pushes a copy
 * of the list onto history. undo pops the latest copy and writes it back into the same list.
 * Listeners run after each change.
 */
package com.bririlia.barcodeautomate.undo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class UndoStack<T> implements ChangeNotifier {

    private List<T> items;
    private Stack<List<T>> history;
    private List<ChangeNotifier.ChangeListener> listeners;

    public UndoStack(List<T> items) {
        this.items = items;
        history = new Stack<>();
        listeners = new LinkedList<>();
    }

    public void removeIndices(int[] indices) {
        snapshot();
        // From the highest index down, so that each removal leaves the lower indices in place
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            // Passing an int selects List.remove(int), which removes by position, not by value.
            items.remove(sorted[i]);
        }
        notifyListeners();
    }

    public void undo() {
        // Throws EmptyStackException when history is empty.
        List<T> previousState = history.pop();
        restore(previousState);
    }

    protected void restore(List<T> state) {
        // Refills the same list object, so anyone holding it sees the restored items.
        items.clear();
        for (T item : state) {
            items.add(item);
        }
        notifyListeners();
    }

    protected void snapshot() {
        List<T> snapshot = new ArrayList<>();
        for (T item : items) {
            snapshot.add(item);
        }
        history.push(snapshot);
    }

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }
}
