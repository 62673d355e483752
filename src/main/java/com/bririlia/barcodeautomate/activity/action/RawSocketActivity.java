/*
 * Opens a plain TCP connection to the action's address and port, writes the action's data as one
 * JSON object, then closes the connection. The network work runs on a new thread, and the outcome
 * is posted back to the main thread: a toast and finishWithResult, or an error dialog that
 * cancels. Nothing is read from the socket, so no return data is added. A new thread is started on
 * every onCreate, including after recreation.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.os.Bundle;
import android.widget.Toast;

import com.bririlia.barcodeautomate.action.RawSocketAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.PrintWriter;
import java.net.Socket;

public class RawSocketActivity extends ActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The socket is written on this thread; the toast and finish are posted from it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Gson gson = new GsonBuilder().create();
                    final Socket socket = new Socket(RawSocketActivity.this.getRawSocketAction().getAddress(),
                            RawSocketActivity.this.getRawSocketAction().getPort());
                    // With auto-flush, only println flushes, so the explicit flush below is what
                    // pushes the JSON out before the close.
                    final PrintWriter printWriter = new PrintWriter(socket.getOutputStream(), true);
                    printWriter.print(gson.toJson(getRawSocketAction().getData()));
                    printWriter.flush();
                    socket.close();

                    RawSocketActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String formatter = RawSocketActivity.this.getRawSocketAction().getToastMessage();
                            String message = getRawSocketAction().compileString(formatter);
                            RawSocketActivity.this.showToast(message, Toast.LENGTH_SHORT);
                            RawSocketActivity.this.finishWithResult();
                        }
                    });
                } catch (final Exception e) {
                    RawSocketActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RawSocketActivity.this.showErrorDialog(e.getMessage());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

        thread.start();
    }

    private RawSocketAction getRawSocketAction() {
        return (RawSocketAction) action;
    }
}
