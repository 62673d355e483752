/*
 * Callback that bindings fire with each new value, passed as Object.
 */
package com.bririlia.barcodeautomate.binding;

public interface Listener {
    void onChange(Object newValue);
}
