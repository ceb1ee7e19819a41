/*
 * Binds CommentBean items, held in the base adapter's items list, to rows inflated from
 * new_comment_list_item. Each bind runs the base class bind first, then fills a 40dp square avatar
 * with a default drawable, the name, the publish time and the comment text. setBundleData records
 * the content the comments belong to, and the time text comes from getTimeText, which turns unix
 * seconds into a date string.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * Recycler adapter of the comments on one content: avatar, name, time and text of each
 * CommentBean.
 */
public class NewCommentListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private DataRequestUtil mDataRequestUtil;
    private String sign;
    private FinalDb fdb;

    private String contentId;
    private String appUniqueid;
    private String modUniqueid;
    private String columnId;
    private String title;

    public NewCommentListAdapter(Context context, DataRequestUtil dataRequestUtil, String sign, FinalDb fdb) {
        super(context);
        this.mContext = context;
        this.mDataRequestUtil = dataRequestUtil;
        this.sign = sign;
        this.fdb = fdb;
    }

    /**
     * The content the comments belong to.
     */
    public void setBundleData(String sign, String id, String contentId, String appUniqueid, String modUniqueid,
                              String columnId, String title, String sourceId) {
        // This sign replaces the one given to the constructor.
        this.sign = sign;
        this.contentId = contentId;
        this.appUniqueid = appUniqueid;
        this.modUniqueid = modUniqueid;
        this.columnId = columnId;
        this.title = title;
    }

    /**
     * Whether opening one row's actions closes those of the others. These rows open no actions,
     * so there is nothing to close either way.
     */
    public void setCloseOther(boolean closeOther) {
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // The row is inflated with the parent's layout params but is not attached to it, because
        // the list adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_comment_list_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Every item must be a CommentBean, or the cast throws.
        CommentBean bean = (CommentBean) items.get(position);
        holder.setImageView(R.id.comment_item_avatar, bean.getAvatar(), Util.toDip(40), Util.toDip(40), R.drawable.comment_avatar_default);
        // TextUtils.isEmpty treats both null and "" as empty, so the user name is shown whenever
        // the nickname is null or blank.
        holder.setTextView(R.id.comment_item_name, TextUtils.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName());
        holder.setTextView(R.id.comment_item_time, getTimeText(bean.getPubTime()));
        holder.setTextView(R.id.comment_item_content, bean.getContent());
    }

    /**
     * pubTime is unix seconds; text that is not a number gives no time.
     */
    private String getTimeText(String pubTime) {
        try {
            // Seconds become milliseconds: "1500000000" gives 1500000000000 ms. Long.parseLong
            // throws NumberFormatException for null as well as for non-numeric text, so a null
            // time also gives "".
            return DataConvertUtil.timestampToString(Long.parseLong(pubTime) * 1000, "yyyy-MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
