package com.zenbefen.android.factory.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * The style-6 bar under a news page: a box to write a comment, the item's comment count and its
 * share. The box and the count open the comment composer on the item; the share opens the share
 * panel with the item's title, brief, link and picture. Until setData the bar does nothing.
 */
public class NewsDetailBottomStyle6 extends LinearLayout {

    private final TextView commentNumView;
    private String sign;
    private NewsDetailBean bean;

    public NewsDetailBottomStyle6(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.news_detail_bottom_style6, this);
        commentNumView = (TextView) findViewById(R.id.news_detail_bottom_comment_num);
        View.OnClickListener comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goComment();
            }
        };
        findViewById(R.id.news_detail_bottom_comment).setOnClickListener(comment);
        // The count opens the composer too, through the same listener.
        commentNumView.setOnClickListener(comment);
        findViewById(R.id.news_detail_bottom_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goShare();
            }
        });
    }

    /** Shows the item's comment count; the bar then acts on the item for the module of the sign. */
    public void setData(String sign, NewsDetailBean bean) {
        // Each call replaces the item; taps after it act on the newest one.
        this.sign = sign;
        this.bean = bean;
        // A null or empty comm_num shows as "0".
        commentNumView.setText(TextUtils.isEmpty(bean.getComm_num()) ? "0" : bean.getComm_num());
    }

    private void goComment() {
        // Taps before setData land here and do nothing.
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_id", bean.getId());
        bundle.putString("column_id", bean.getColumn_id());
        bundle.putString("content_title", bean.getTitle());
        // An item without its own bundle or module id falls back to the sign for both.
        bundle.putString("app_uniqueid", TextUtils.isEmpty(bean.getBundle_id()) ? sign : bean.getBundle_id());
        bundle.putString("mod_uniqueid", TextUtils.isEmpty(bean.getModule_id()) ? sign : bean.getModule_id());
        Go2Util.goToComment(getContext(), sign, true, bundle);
    }

    private void goShare() {
        if (bean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", bean.getTitle());
        bundle.putString("content", bean.getBrief());
        bundle.putString("content_url", bean.getContent_url());
        bundle.putString("pic_url", bean.getIndexpic());
        // The sign goes into the bundle as "module" and is passed to goShareActivity too.
        bundle.putString("module", sign);
        Go2Util.goShareActivity(getContext(), sign, bundle, null);
    }
}
