/*
 * Binds contribution rows for a list adapter. Each row shows the author's avatar, display name,
 * comment count, update time and a "#topic#title" text, plus a wide picture block when the item
 * has a video cover or pictures. The constructor reads the module configuration once to get the
 * topic color. getView reuses rows through a ViewHolder stored as the view tag. Tapping a row
 * opens the module's detail page and passes the item id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class ContributeStyle4Adapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    /**
     * Module sign: it selects the configuration in the constructor and is joined into the
     * detail-page route on click.
     */
    private String sign;
    /**
     * Color for the "#topic#" prefix, resolved once in the constructor.
     */
    private int selectColor;

    public ContributeStyle4Adapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        this.module_data = ConfigureUtils.getModuleData(sign);
        // Takes the module's button background color; if that is not set, uses the app-wide
        // colorScheme value, and if that is missing too, the literal default.
        this.selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "colorScheme", "#3d9ac6"));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout parameters checked below may be null; that
            // is why the margin step tests for them first.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_item_layout, null);
            holder.item_pic_layout = (FrameLayout) convertView.findViewById(R.id.contribute_style4_item_pic_layout);
            holder.img = (ImageView) convertView.findViewById(R.id.contribute_style4_list_img);
            holder.img_statue1 = (ImageView) convertView.findViewById(R.id.contribute_style4_list_img_statue1);
            holder.username = (TextView) convertView.findViewById(R.id.contribute_style4_item_username);
            holder.address = (TextView) convertView.findViewById(R.id.contribute_style4_item_address);
            holder.contribute_item_time = (TextView) convertView.findViewById(R.id.contribute_item_time);
            holder.photo = (RoundedImageView) convertView.findViewById(R.id.contribute_style4_all_head_img);
            holder.content = (TextView) convertView.findViewById(R.id.contribute_style4_item_content);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.contribute_style4_layout);
            holder.contribute_all_commentnum = (TextView) convertView.findViewById(R.id.contribute_all_commentnum);
            // The 9-unit bottom margin (scaled by parseSize320) is applied only when the row is
            // first inflated, because a recycled row already has it.
            if (holder.item_layout.getLayoutParams() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.item_layout.getLayoutParams();
                lp.setMargins(0, 0, 0, Util.parseSize320(9));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContributeBean bean = (ContributeBean) items.get(position);

        ImageData imageData = bean.getAvatarUrl();
        if (imageData != null) {
            ImageLoaderUtil.loadingImg(mContext, imageData.url, holder.photo, R.drawable.modcontributestyle4_user_default_icon, Util.toDip(26), Util.toDip(26));
        } else {
            holder.photo.setImageResource(R.drawable.modcontributestyle4_user_default_icon);
        }

        Util.setText(holder.contribute_all_commentnum, bean.getComm_num());
        holder.username.setText(ContributeJsonUtil.getUNameText(bean.getNickName(), bean.getUserName(), bean.getTel(), bean.getClient()));
        // update_time holds seconds, so it is multiplied by 1000 to get the milliseconds the
        // formatter takes, then shown as month, day, hour and minute.
        holder.contribute_item_time.setText(DataConvertUtil.timestampToString(Long.parseLong(bean.getUpdate_time()) * 1000, "MM月dd日 HH:mm"));

        // The topic name is wrapped in # marks and placed directly before the title, so one
        // TextView holds both.
        String tag_name = "#" + bean.getName() + "#";
        SpannableString ss = new SpannableString(tag_name + bean.getTitle());

        // If the topic color span cannot be applied, the error is printed and the row still shows,
        // with the prefix in the default text color.
        try {
            ss.setSpan(new ForegroundColorSpan(selectColor), 0, tag_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dark title span starts after the prefix. Example: name "Ab", title "xyz" gives
        // "#Ab#xyz", with the topic span at 0..4 and the title span at 4..7.
        int topic_l = tag_name.length();
        int title_l = TextUtils.isEmpty(bean.getTitle()) ? 0 : bean.getTitle().length();
        ss.setSpan(new ForegroundColorSpan(0xFF333333), topic_l, topic_l + title_l, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps the TextView from tinting its text when it is pressed.
        holder.content.setHighlightColor(0);
        holder.content.setText(ss);
        // The picture block is shown for a video item that has a cover image, or for any item with
        // at least one picture.
        if ((TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) || bean.getPicsList() != null && bean.getPicsList().size() > 0) {
            // Over the picture the name and address use light colors; the else branch sets dark
            // ones back, because a recycled row may keep either set.
            holder.username.setTextColor(Color.parseColor("#ffffff"));
            holder.address.setTextColor(Color.parseColor("#cccccc"));
            holder.item_pic_layout.setVisibility(View.VISIBLE);
            // The block spans the full screen width and is half as tall. Example: a width of 1080
            // px gives 1080 × 0.5 = 540 px.
            holder.item_pic_layout.getLayoutParams().height = (int) (Variable.WIDTH * 0.5);
            holder.item_pic_layout.getLayoutParams().width = Variable.WIDTH;
            holder.img.getLayoutParams().height = (int) (Variable.WIDTH * 0.5);
            holder.img.getLayoutParams().width = Variable.WIDTH;
            // Loads the index picture at the block's size, even when the row was chosen only
            // because it has pictures.
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), holder.img, Variable.WIDTH, (int) (Variable.WIDTH * 0.5));
            // The video marker is shown only for the video case; it is hidden otherwise so a
            // recycled row does not keep it.
            if (TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) {
                holder.img_statue1.setVisibility(View.VISIBLE);
            } else {
                holder.img_statue1.setVisibility(View.GONE);
            }
        } else {
            holder.item_pic_layout.setVisibility(View.GONE);
            holder.username.setTextColor(Color.parseColor("#333333"));
            holder.address.setTextColor(Color.parseColor("#999999"));
        }

        // A new listener is set on each bind so that it captures the bean at the current position,
        // not one from an earlier use of the row.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String, String> _extraMapData = new HashMap<>();
                _extraMapData.put("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle4Detail1", _extraMapData), "",
                        "", null);

            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so that binding skips findViewById after the row is first
     * inflated.
     */
    class ViewHolder {
        ImageView img, img_statue1;
        TextView username, address, contribute_item_time, content, contribute_all_commentnum;
        RoundedImageView photo;
        LinearLayout item_layout;
        FrameLayout item_pic_layout;
    }
}
