package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenbefen.android.factory.base.BaseSimpleActivity;

/**
 * A web page of the app, such as the shake module's rules: shows the bundle's "url", titled with
 * the bundle's "title", or else with the page's own title.
 */
public class AboutActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        final String title = bundle.getString("title");
        actionBar.setTitle(title);
        // With no WebViewClient set, tapping a link would hand the address to another app; this
        // keeps links inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The bundle's title wins. The page's own title fills in only when the bundle gave
                // none or an empty one.
                if (TextUtils.isEmpty(title)) {
                    actionBar.setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(bundle.getString("url"));
    }
}
