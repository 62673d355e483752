package com.bririlia.barcodeautomate.activity.action;

import a.ab;
import a.q;
import a.w;
import a.z;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.bririlia.barcodeautomate.action.HttpAction;
import com.bririlia.barcodeautomate.proxy.ProxyConfig;
import com.bririlia.barcodeautomate.services.ChainStore;

import java.net.Proxy;
import java.util.Map;

/**
 * Sends one HTTP request for an HttpAction and returns the response to the chain.
 */
public class HttpActivity extends ActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HttpTask().execute();
    }

    private class HttpTask extends AsyncTask<Void, Void, ActionResult> {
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

        /**
         * Runs off the UI thread; any exception becomes a failed result that carries its message
         * instead of ending the activity.
         */
        protected ActionResult performRequest(Void... params) {
            try {
                w.a_2 builder = new w.a_2();

                if (ChainStore.getInstance().isProxyEnabled()) {
                    ProxyConfig proxyConfig = ChainStore.getInstance().getProxyConfig();
                    // The authenticator is added only when the proxy is enabled and needs
                    // authentication.
                    builder.a(new Proxy(Proxy.Type.HTTP, proxyConfig.getSocketAddress()));
                    if (proxyConfig.isAuth())
                        builder.a(proxyConfig.getAuthenticator());
                }

                w client = builder.a();

                q.a_2 formBuilder = new q.a_2();

                // Every entry of the action's data becomes a form field.
                for (Map.Entry<String, String> pair : getHttpAction().getData().entrySet())
                    formBuilder.a(pair.getKey(), pair.getValue());

                z.a_2 requestBuilder = new z.a_2()
                        .a(getHttpAction().compileString(getHttpAction().getEntryPoint()));

                // Type 0 sends a plain GET, anything else posts the form data
                z request = getHttpAction().getType() == 0 ?
                        requestBuilder.a().b() : requestBuilder.a(formBuilder.a()).b();

                ab response = client.a(request).a();
                // The response is stored under the action's first mapped key only.
                getHttpAction().addReturnData(action.getMappedData()[0], response.e().e());
                publishProgress();
            } catch (Exception e) {
                e.printStackTrace();
                return new ActionResult(false, e.getMessage());
            }
            return new ActionResult(true, "");
        }

        protected void reportProgress(Void... values){
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread: success shows the compiled toast and returns the action, failure
         * shows a dialog that cancels the chain.
         */
        protected void handleResult(ActionResult result) {
            super.onPostExecute(result);
            if (result.isSuccess()) {
                showToast(getHttpAction().compileString(getHttpAction().getToastMessage()), Toast.LENGTH_SHORT);
                finishWithResult();
            } else {
                showErrorDialog(result.getMessage());
            }
        }
    }

    private HttpAction getHttpAction() {
        return (HttpAction) action;
    }
}
