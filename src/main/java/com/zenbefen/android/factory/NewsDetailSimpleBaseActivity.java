package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.view.NewsDetailBottomStyle6;
import com.zenbefen.android.factory.views.jswebview.SimpleBridgeWebView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.DataConvertUtil;

import java.io.IOException;

/**
 * Base of the news detail screens. The screen's layout (getResId) goes under the action bar and
 * initView binds its views, then calls setView, which loads the item of the bundle's "id" from the
 * module's news_detail api: its title, source, time and content fill the asset template
 * (getTemplate), shown in the web view at the news font size the settings keep, and the bottom bar
 * shows its comment count. A comment posted on it renews the count. An answer without the item
 * shows the failure layout, which a tap loads again.
 */
public abstract class NewsDetailSimpleBaseActivity extends BaseSimpleActivity {

    protected SimpleBridgeWebView mWebView;
    protected NewsDetailBottomStyle6 detailBottomView;
    protected AbsoluteLayout audioContainer;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which calls setView and so builds the request url from id.
        id = bundle.getString("id");
        setContentView(getResId());
        initView();
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no comment event reaches a destroyed screen.
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    /** Binds the layout's views, then calls setView. */
    protected abstract void initView();

    /** The asset path of the page's HTML template. */
    protected abstract String getTemplate();

    /** The screen's layout. */
    protected abstract int getResId();

    protected void setView() {
        // A tap retries the whole page, not just the count.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail(true);
            }
        });
        loadDetail(true);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only the count is refreshed, so the web view is not reloaded and keeps its scroll
        // position.
        if (EventUtil.isEvent(event, sign, "comment_action_comment")) {
            loadDetail(false);
        }
    }

    /** Loads the item: the page too when showPage is set, else only the bar's count. */
    private void loadDetail(final boolean showPage) {
        // A count-only refresh never shows the loading or failure layouts; its failures stay
        // silent.
        if (showPage) {
            Util.setVisibility(mRequestLayout, View.VISIBLE);
            Util.setVisibility(mLoadingFailureLayout, View.GONE);
        }
        String url = ConfigureUtils.getUrl(api_data, "news_detail") + "&id=" + id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // An invalid answer and an unparsable item both end as null.
                NewsDetailBean bean = ValidateHelper.isValidData(mActivity, response)
                        ? NewsJsonUtil.getNewsDetailBean(response) : null;
                if (bean == null) {
                    if (showPage) {
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    }
                    return;
                }
                if (showPage) {
                    // The template's asset path is the base URL, so relative links inside it
                    // resolve against the app's assets.
                    mWebView.loadDataWithBaseURL("file:///android_asset/" + getTemplate(), getPage(bean),
                            "text/html", "utf-8", null);
                }
                // The bar is shown only once an item has arrived.
                detailBottomView.setData(sign, bean);
                detailBottomView.setVisibility(View.VISIBLE);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                if (showPage) {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    ValidateHelper.showFailureError(mActivity, error);
                }
            }
        });
    }

    /** The template filled with the item; the content is HTML, the other fields text. */
    private String getPage(NewsDetailBean bean) {
        String html;
        try {
            // An unreadable template yields a blank page rather than an error.
            html = DataRequestUtil.read(getAssets().open(getTemplate()));
        } catch (IOException e) {
            return "";
        }
        String time;
        try {
            // publish_time is in seconds. "1500000000" becomes 1500000000000 ms. Non-numeric or
            // null text throws NumberFormatException and leaves the time blank.
            time = DataConvertUtil.timestampToString(Long.parseLong(bean.getPublish_time()) * 1000, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            time = "";
        }
        // Title and source are escaped because they go into HTML as text; the content is inserted
        // as HTML. The content is replaced last, so placeholder-like text inside the article is
        // left as it is.
        return html.replace("{{font_size}}", String.valueOf(getFontSize()))
                .replace("{{title}}", TextUtils.htmlEncode(bean.getTitle()))
                .replace("{{source}}", TextUtils.htmlEncode(bean.getSource()))
                .replace("{{time}}", time)
                .replace("{{content}}", bean.getContent());
    }

    /** The page's font size in pixels, from the settings screen's news font. */
    private int getFontSize() {
        // With nothing stored, the normal size applies.
        String size = mSharedPreferenceService.get(UserSettingUtil.NEWS_DETAIL_FONT, UserSettingUtil.FONT_NORMAL);
        if (UserSettingUtil.FONT_SMALL.equals(size)) {
            return 15;
        }
        // Small gives 15, big gives 20, and any other stored value gives 17.
        return UserSettingUtil.FONT_BIG.equals(size) ? 20 : 17;
    }
}
