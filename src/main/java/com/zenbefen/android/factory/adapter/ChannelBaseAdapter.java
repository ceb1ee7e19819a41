/*
 * Flattens the groups into one list of rows when the adapter is built, and keeps a second list,
 * groupOfRow, with the index of each row's group. Each channel of a group becomes a row, and a
 * group with a null or empty sub-list becomes one row of its own. getHeaderId returns the group
 * index, so the sticky list puts one header over the rows of the same group, and getHeaderView
 * reads the group's name through that same index. Rows and headers reuse convertView, and a tap on
 * a row reaches the handler as message 11.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ShakeBean;
import com.zenbefen.android.factory.bean.ShakeChannelBean;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The shake channels for a sticky-headers list: each group is a header over its channels, a group
 * without channels is a row of its own. A tap on a row sends the handler message 11 with the
 * channel.
 */
public class ChannelBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;
    private final Handler handler;
    private final List<ShakeBean> groups;
    /**
     * channels and groupOfRow are filled together and always have the same length, so index i in
     * one belongs to index i in the other.
     */
    private final List<ShakeChannelBean> channels = new ArrayList<>();
    /** The index in groups of each row's group. */
    private final List<Integer> groupOfRow = new ArrayList<>();

    /**
     * Rows are built only here, so the row count stays as the groups were at construction, while
     * header names are read from the same groups list each time a header is drawn.
     */
    public ChannelBaseAdapter(Context context, List<ShakeBean> groups, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            ShakeBean group = groups.get(i);
            // Example: group A with channels a1 and a2, then group B with none, gives rows [a1,
            // a2, B] and groupOfRow [0, 0, 1].
            if (group.getSubList() != null && !group.getSubList().isEmpty()) {
                for (ShakeChannelBean channel : group.getSubList()) {
                    channels.add(channel);
                    groupOfRow.add(i);
                }
            } else {
                // A group without channels is shown as one row that carries the group's id and
                // name, so a tap on it sends that id the same way as a channel's.
                ShakeChannelBean channel = new ShakeChannelBean();
                channel.setId(group.getId());
                channel.setName(group.getName());
                channels.add(channel);
                groupOfRow.add(i);
            }
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of both row layouts to be a TextView, or this throws a
        // ClassCastException.
        TextView row = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.shake_channel_item, parent, false));
        final ShakeChannelBean channel = channels.get(position);
        row.setText(channel.getName());
        // The listener is set again on every bind, so a reused row sends the channel it now shows
        // and not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message has what 11 and obj set to the tapped channel.
                Message message = handler.obtainMessage(11, channel);
                handler.sendMessage(message);
            }
        });
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.shake_channel_header, parent, false));
        header.setText(groups.get(groupOfRow.get(position)).getName());
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of the same group return the same id, which is what joins them under one header.
        return groupOfRow.get(position);
    }
}
