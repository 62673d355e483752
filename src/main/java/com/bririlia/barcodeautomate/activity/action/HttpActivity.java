/*
 * Sends the action's data as an HTTP request in a background AsyncTask, optionally through the
 * configured proxy, and stores the response body as return data. The task survives configuration
 * changes as the retained non-configuration instance, and its activity field always points at the
 * screen now showing. On success a toast is shown and the action is returned. On failure an error
 * dialog cancels the step.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.proxy.ProxyConfig;
import com.bririlia.barcodeautomate.services.ChainStore;

import java.net.Proxy;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpActivity extends ActionActivity {
    private HttpTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A request still running when the screen is recreated is not sent again: this screen takes
        // over its action and its result.
        task = (HttpTask) getLastCustomNonConfigurationInstance();
        if (task == null) {
            task = new HttpTask();
            task.execute();
        } else {
            // The task writes into the action of the screen that created it, so the new screen
            // adopts that same object instead of its restored copy.
            action = task.activity.action;
        }
        // Set for new and retained tasks alike. onPostExecute runs on the main thread, so it
        // cannot be delivered before onCreate returns.
        task.activity = this;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return task;
    }

    private class HttpTask extends AsyncTask<Void, Void, ActionResult> {
        /**
         * Screen that receives the result. It is replaced on each recreation.
         */
        private HttpActivity activity;

        @Override
        protected ActionResult doInBackground(Void... params) {
            return performRequest(params);
        }

        @Override
        protected void onPostExecute(ActionResult actionResult) {
            handleResult(actionResult);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            reportProgress(values);
        }

        protected ActionResult performRequest(Void... params) {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (ChainStore.getInstance().isProxyEnabled()) {
                    ProxyConfig proxyConfig = ChainStore.getInstance().getProxyConfig();
                    builder.proxy(new Proxy(Proxy.Type.HTTP, proxyConfig.getSocketAddress()));
                    // Authentication is added only when the proxy config asks for it, and a plain
                    // proxy gets no authenticator.
                    if (proxyConfig.isAuth())
                        builder.proxyAuthenticator(proxyConfig.getAuthenticator());
                }

                OkHttpClient client = builder.build();

                FormBody.Builder formBuilder = new FormBody.Builder();

                // Every entry of the action's data becomes a form field. With GET the form is
                // built but never sent.
                for (Map.Entry<String, String> pair : getHttpAction().getData().entrySet())
                    formBuilder.add(pair.getKey(), pair.getValue());

                Request.Builder requestBuilder = new Request.Builder()
                        .url(getHttpAction().compileString(getHttpAction().getEntryPoint()));

                // GET sends no body, anything else posts the form data
                Request request = getHttpAction().getType() == HttpAction.GET ?
                        requestBuilder.get().build() : requestBuilder.post(formBuilder.build()).build();

                Response response = client.newCall(request).execute();
                // The body is read fully as a string and stored under the first mapped key.
                getHttpAction().addReturnData(action.getMappedData()[0], response.body().string());
                publishProgress();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes a failed result whose message is shown in the error
                // dialog. This includes network errors, a bad URL and a missing mapped key.
                return new ActionResult(false, e.getMessage());
            }
            return new ActionResult(true, "");
        }

        protected void reportProgress(Void... values){
            super.onProgressUpdate(values);
        }

        protected void handleResult(ActionResult result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                // UI calls go to activity, the current screen, because the screen that created the
                // task may already be destroyed.
                activity.showToast(getHttpAction().compileString(getHttpAction().getToastMessage()), Toast.LENGTH_SHORT);
                activity.finishWithResult();
            } else {
                activity.showErrorDialog(result.getMessage());
            }
        }
    }

    private HttpAction getHttpAction() {
        return (HttpAction) action;
    }
}
