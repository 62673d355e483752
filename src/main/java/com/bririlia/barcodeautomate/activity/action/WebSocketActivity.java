/*
 * Connects to the action's WebSocket URI, sends the action's data as one JSON message once the
 * connection opens, and closes it. The client's callbacks run off the main thread and post their
 * results to it. A separate thread reports an error unless the open or error callback interrupts
 * it first. Incoming messages and close events are ignored.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.os.Bundle;
import android.widget.Toast;

import com.bririlia.barcodeautomate.action.WebSocketAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketActivity extends ActionActivity {
    /**
     * Used by the client callbacks but assigned only after connect() has been called.
     */
    Thread timeoutThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            URI uri = getWebSocketAction().getUri();
            // A malformed URI throws URISyntaxException, which the catch below turns into an error
            // dialog.
            WebSocketClient mWs = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake serverHandshake) {
                    Gson gson = new GsonBuilder().create();

                    send(gson.toJson(getWebSocketAction().getData()));
                    // The data is sent before the close, which ends the connection.
                    close();

                    WebSocketActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Interrupting makes the waiting thread throw InterruptedException and
                            // exit without reporting a timeout.
                            timeoutThread.interrupt();
                            final String formatter = getWebSocketAction().getToastMessage();
                            String message = getWebSocketAction().compileString(formatter);
                            showToast(message, Toast.LENGTH_SHORT);
                            finishWithResult();
                        }
                    });
                }

                @Override
                public void onMessage(String s) {
                }

                @Override
                public void onClose(int i, String s, boolean b) {

                }

                @Override
                public void onError(final Exception e) {
                    WebSocketActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeoutThread.interrupt();
                            showErrorDialog(e.getMessage());
                        }
                    });
                }
            };

            mWs.connect();

            // Reports a timeout unless the connection opens or fails within ten seconds
            timeoutThread = new Thread() {
                public void run() {
                    try {
                        synchronized (this) {
                            // Nothing calls notify on this thread, so the wait ends only after
                            // 10000 ms or through an interrupt.
                            wait(10000L);
                        }

                        WebSocketActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onTimeout();
                            }
                        });
                    } catch (InterruptedException ignored) {
                    }
                }
            };
            timeoutThread.start();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            showErrorDialog(e.getMessage());
        }
    }

    private void onTimeout() {
        // Shows an error dialog, which cancels the step once it is acknowledged.
        showErrorDialog("Timeout Occured");
    }

    private WebSocketAction getWebSocketAction() {
        return (WebSocketAction) action;
    }
}
