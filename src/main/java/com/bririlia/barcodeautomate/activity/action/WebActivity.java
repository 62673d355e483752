/*
 * Loads the WebAction's URL into a full-screen WebView. The plain WebViewClient keeps followed
 * links inside the view rather than an outside browser. Back ends the page through
 * finishWithResult instead of going back in the page history.
 */
package com.bririlia.barcodeautomate.activity.action;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririlia.barcodeautomate.action.WebAction;

/**
 * Shows the action's URL, its $keys replaced; leaving the page returns the action to the chain.
 */
public class WebActivity extends ActionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(((WebAction) action).getUrl());
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
