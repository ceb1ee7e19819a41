/*
 * Lists related videos one to a row: getView reuses or inflates a vod_related_item row and hands
 * it to setVodView with a 120 by 90 dp picture. setVodView is static and package-visible so the
 * two-a-row adapter can fill its cells with the same code. It loads the picture, sets the title
 * and the play count, and sets a click that opens the video's detail page through Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Related videos, one a row: picture, title and play count; a tap opens the video's page.
 */
public class VodNewSingleListAdapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;

    public VodNewSingleListAdapter(Context context, Map<String, String> module_data) {
        this.mContext = context;
        this.module_data = module_data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_related_item, parent, false);
        }
        // Every item must be a VodBean for this cast to work.
        setVodView(mContext, module_data, convertView, (VodBean) items.get(position), Util.toDip(120), Util.toDip(90));
        return convertView;
    }

    /** Shows the video in the view of a related video, its picture sized width x height px. */
    static void setVodView(final Context context, final Map<String, String> module_data, View view,
                           final VodBean bean, int width, int height) {
        ImageView pic = (ImageView) view.findViewById(R.id.vod_related_pic);
        // width and height go to the image loader as the target size, with loading_50 shown as the
        // placeholder.
        ImageLoaderUtil.loadingImg(context, bean.getIndexpic(), pic, ImageLoaderUtil.loading_50, width, height);
        ((TextView) view.findViewById(R.id.vod_related_title)).setText(bean.getTitle());
        ((TextView) view.findViewById(R.id.vod_related_plays)).setText(
                context.getString(R.string.vod_related_plays, bean.getClick_num()));
        view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A new parameter map is built on every tap, holding the video's id under "id".
                Map<String, String> params = new HashMap<>();
                params.put("id", bean.getId());
                // The target is built from the "sign" entry of module_data and the name
                // VodDetailsTypeTwoPlayer, and the video title is passed along.
                Go2Util.goTo(context, Go2Util.join(module_data.get("sign"), "VodDetailsTypeTwoPlayer", params),
                        null, bean.getTitle(), null);
            }
        });
    }
}
