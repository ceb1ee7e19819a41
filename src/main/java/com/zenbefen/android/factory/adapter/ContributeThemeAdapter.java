/*
 * Shows topic tags as fixed-width outlined cells. While collapsed, at most five cells appear and
 * the fifth is a fixed label. Tapping that label calls updateOrderList, which clears isClick and
 * refreshes the view, so getCount then returns the full list. Tapping any other cell opens the
 * module's list page with that tag's id and name in a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class ContributeThemeAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private String sign;
    private int width;

    public ContributeThemeAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // Five cells share the screen width after 60 dp is set aside. Example: 1080 px with 60 dp
        // at 180 px gives (1080 − 180) / 5 = 180 px per cell.
        width = (Variable.WIDTH - Util.dip2px(60)) / 5;
        // Used for both the stroke and the text of each cell, with white as the default.
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
    }

    private int selectColor;
    /**
     * True while the list is collapsed to five cells. Only updateOrderList sets it to false in
     * this class.
     */
    public boolean isClick = true;

    public void updateOrderList() {
        this.isClick = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        if (items != null) {
            if (items.size() >= 5) {
                if (isClick) {
                    size = 5;
                } else {
                    size = items.size();
                }
            } else {
                size = items.size();
            }
        }
        return size;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_theme_item, null);
            holder.theme_text = (TextView) convertView.findViewById(R.id.theme_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Width, stroke and text color are set again on every bind because they do not depend on
        // the row.
        holder.theme_text.getLayoutParams().width = width;
        ThemeUtil.setStrokeBg(holder.theme_text, selectColor, Util.toDip(3));
        holder.theme_text.setTextColor(selectColor);
        final ContributeTagBean bean = (ContributeTagBean) items.get(position);
        // In the collapsed state the fifth cell shows the label in place of its tag name, even
        // when the list has exactly five items.
        if (position == 4 && isClick) {
            holder.theme_text.setText("更多");
        } else {
            holder.theme_text.setText(bean.getName());

        }
        convertView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // Only the fifth cell of the collapsed list expands the list; every other tap,
                // including taps after expanding, opens the list page.
                if ((position == 4) && (getCount() == 5) && isClick) {
                    updateOrderList();

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getDataId());
                    bundle.putString("title", bean.getName());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle4List", null), "",
                            "", bundle);
                }
            }
        });

        return convertView;
    }


    class ViewHolder {
        TextView theme_text;

    }
}
