/*
 * Declares the callback that UndoStack runs after every change to its list.
 */
package com.bririlia.barcodeautomate.undo;

public interface ChangeNotifier {
    public interface ChangeListener {
        void onChanged();
    }
}
