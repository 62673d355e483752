/*
 * Carries a success flag and a message from a background request to the code that chooses between
 * finishing and showing an error.
 */
package com.bririlia.barcodeautomate.activity.action;

public class ActionResult {
    private boolean success;
    private String message;

    ActionResult(boolean success, String message){
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
