/*
 * Fills a grid of entry cells, each with a title and an icon loaded at 35 dp square. Tapping a
 * cell navigates by the cell's module id and passes its outlink, so the target depends only on
 * that item's data. Rows reuse a ViewHolder kept in the view tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

public class ContributeTopModuleAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private String contributeMoreLink;
    private String sign;

    public ContributeTopModuleAdapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        contributeMoreLink = ConfigureUtils.getMultiValue(module_data, "attrs/contributeMoreLink", "");

    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 cells, so no item is read.
        if (null == items || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_grid_item, null);
            holder.module_img = (ImageView) convertView.findViewById(R.id.contribute_module_image);
            holder.module_name = (TextView) convertView.findViewById(R.id.contribute_module_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContributeModuleBean bean = (ContributeModuleBean) items.get(position);
        holder.module_name.setText(bean.getTitle());
        // With no index picture, the cell shows none.
        if (bean.getIndexpic() != null) {
            // The icon is requested at 35 dp on each side.
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.module_img, Util.toDip(35), Util.toDip(35));

        } else {
            holder.module_img.setImageDrawable(null);
        }
        convertView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // The bean is read again by position when the tap happens; the route is built from
                // its module_id alone, with its outlink passed as the link.
                final ContributeModuleBean bean = (ContributeModuleBean) items.get(position);
                Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(),
                        "", null);
            }
        });

        return convertView;
    }


    class ViewHolder {
        ImageView module_img;
        TextView module_name;

    }
}
