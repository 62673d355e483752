/*
 * Stand-in for the app's secrets helper: it decodes nothing. The billing stand-in checks no key,
 * so no key is made here.
 */
package com.bririlia.barcodeautomate.util;

public class Secrets {
    public static String decodeKey(byte[] encodedKey) {
        return null;
    }

    public static String getPayload() {
        return "";
    }
}
