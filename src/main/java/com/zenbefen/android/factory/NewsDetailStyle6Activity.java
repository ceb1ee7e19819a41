/*
 * Style-6 news detail screen that reuses its base class's setup and finds the web view, the
 * style-6 bottom bar and the audio container in its own layout. It also supplies that layout id
 * and the HTML template path through overrides.
 */
package com.zenbefen.android.factory;

import android.widget.AbsoluteLayout;

import com.zenbefen.android.factory.compnewsdetailstyle6.R;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle6;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;

public class NewsDetailStyle6Activity extends NewsDetailSimpleBaseActivity {


    @Override
    protected void initView() {
        initBaseViews();
        mWebView = (SimpleBridgeWebView) this.findViewById(R.id.webView);
        detailBottomView = (NewsDetailBottomStyle6) findViewById(R.id.detail_bottom_layout6);
        audioContainer = (AbsoluteLayout) findViewById(R.id.audio_container);
        // setView runs only after initBaseViews and all three lookups have assigned their fields.
        setView();
    }

    @Override
    protected String getTemplate() {
        return "newstemplate/newspage_new.html";
    }

    @Override
    protected int getResId() {
        return R.layout.news_detail_layout_style6;
    }
}
