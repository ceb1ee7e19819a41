package com.zenbefen.android.factory.views.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The detail screens' web view. Their plain template calls no native code, so the view offers the
 * page no bridge.
 */
public class SimpleBridgeWebView extends WebView {

    /**
     * Layout inflation builds the view through this (Context, AttributeSet) form.
     */
    public SimpleBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
