/*
 * Builds and fills one news row of list style 9 from a NewsBean. initView inflates the layout into
 * the row and keeps its views in the holder. setImageSize fixes the picture size in imgWidth and
 * imgHeight, which resetView and setData both read, so it must run before them or the picture gets
 * a size of 0.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * News row of list style 9: title, brief and time beside the index picture. A tap follows the
 * item's outlink with Go2Util (a link of this app, or a web address).
 */
public class ItemView9 extends BaseItemView {

    public ItemView9(Context context) {
        super(context);
    }

    @Override
    public void initView(ListViewHolder holder, BaseItemView view, FinalDb fdb) {
        // Attaching to view puts the children inside this row; the holder keeps them so each later
        // bind skips the lookups.
        LayoutInflater.from(mContext).inflate(R.layout.item_view_9, view, true);
        holder.index_layout = (RelativeLayout) view.findViewById(R.id.index_layout);
        holder.index_img = (ImageView) view.findViewById(R.id.index_img);
        holder.title_tv = (TextView) view.findViewById(R.id.title_tv);
        holder.brief_tv = (TextView) view.findViewById(R.id.brief_tv);
        holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
        holder.bottom_line = view.findViewById(R.id.bottom_line);
    }

    @Override
    public void setImageSize() {
        // The picture is 100 by 75, a 4:3 box. Util.toDip converts these numbers, and the image
        // loader decodes at the same size.
        imgWidth = Util.toDip(100);
        imgHeight = Util.toDip(75);
    }

    @Override
    public void resetView(ListViewHolder holder, BaseItemView view) {
        // Changes only the width and height on the picture's existing layout params, so the other
        // layout rules from the XML stay.
        ViewGroup.LayoutParams params = holder.index_img.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        holder.index_img.setLayoutParams(params);
    }

    /**
     * A missing brief, time or picture hides its view; a time that is no number of seconds is
     * hidden too.
     */
    @Override
    public void setData(ListViewHolder holder, ItemBaseBean bean) {
        // Holds only for NewsBean items; any other bean fails here with a ClassCastException.
        final NewsBean news = (NewsBean) bean;
        holder.title_tv.setText(news.getTitle());
        holder.brief_tv.setText(news.getBrief());
        holder.brief_tv.setVisibility(TextUtils.isEmpty(news.getBrief()) ? View.GONE : View.VISIBLE);
        String time;
        try {
            time = DataConvertUtil.getRefrshTime(news.getCreate_time(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            time = null;
        }
        holder.time_tv.setText(time);
        holder.time_tv.setVisibility(time == null ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(news.getIndexpic())) {
            holder.index_img.setVisibility(View.GONE);
        } else {
            holder.index_img.setVisibility(View.VISIBLE);
            // The loader gets the same width and height as the view, so the picture is loaded at
            // the size it is shown.
            ImageLoaderUtil.loadingImg(mContext, news.getIndexpic(), holder.index_img, imgWidth, imgHeight);
        }
        // Each bind replaces the row's listener, so a reused row opens the item bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outlink goes in as both of Go2Util's first two arguments, followed by the
                // title and null.
                Go2Util.goTo(mContext, news.getOutlink(), news.getOutlink(), news.getTitle(), null);
            }
        });
    }
}
