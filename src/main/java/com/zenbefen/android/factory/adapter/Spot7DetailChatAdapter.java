/*
 * Binds Spot4LiveMessageBean items, in the order the base list holds them, to rows inflated from
 * spot7_chat_item. Each row shows a 36dp avatar with a default drawable, the user name, the create
 * time as month, day, hour and minute, and the text. Its reply view passes the message id to the
 * listener given to setOnReplyClickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.Spot4LiveMessageBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * Rows of a spot's live chat, newest first: the writer's avatar and name, the time and the text
 * of each Spot4LiveMessageBean, and a reply button that tells the listener the message's id.
 */
public class Spot7DetailChatAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;
    private FinalDb fdb;
    /**
     * May be null; reply taps do nothing until a listener is set.
     */
    private SetOnReplyClickListener onReplyClickListener;

    public interface SetOnReplyClickListener {
        void onReplyClickLsitener(String reply_id);
    }

    public Spot7DetailChatAdapter(Context context, String sign, FinalDb fdb) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        this.fdb = fdb;
    }

    public void setOnReplyClickListener(SetOnReplyClickListener listener) {
        this.onReplyClickListener = listener;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spot7_chat_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // The bean is final so the click listener below keeps this row's message, and every item
        // must be a Spot4LiveMessageBean for the cast to work.
        final Spot4LiveMessageBean bean = (Spot4LiveMessageBean) items.get(position);
        holder.setImageView(R.id.spot7_chat_item_avatar, bean.getAvatar(), Util.toDip(36), Util.toDip(36), R.drawable.comment_avatar_default);
        holder.setTextView(R.id.spot7_chat_item_name, bean.getUserName());
        holder.setTextView(R.id.spot7_chat_item_time, getTimeText(bean.getCreateTime()));
        holder.setTextView(R.id.spot7_chat_item_content, bean.getContent());
        // The click listener is replaced on each bind, so a reused row replies to its current
        // message. The listener field is read when the tap happens, so a listener set after
        // binding still receives the tap.
        holder.retrieveView(R.id.spot7_chat_item_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReplyClickListener != null) {
                    onReplyClickListener.onReplyClickLsitener(bean.getId());
                }
            }
        });
    }

    /**
     * createTime is unix seconds; text that is not a number gives no time.
     */
    private String getTimeText(String createTime) {
        try {
            // Example: "90" becomes 90000 ms. Unlike the comment list, the format leaves out the
            // year. Null or non-numeric text makes parseLong throw, and the method returns "".
            return DataConvertUtil.timestampToString(Long.parseLong(createTime) * 1000, "MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
