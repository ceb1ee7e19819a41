/*
 * List adapter that binds ContributeBean items to a contribution row: author avatar and name,
 * relative or formatted time, optional audit status, title, category tag, and either a video cover
 * or up to three pictures. The constructor reads a highlight colour and a show-status flag from
 * the module configuration for sign. getView reuses rows through ViewHolder and rebinds every
 * field on each call because rows are recycled. Picture sizes come from getPicWidth and
 * getPicHeigth, which divide the screen width by picture count, and tapping a row opens the detail
 * page for the item's id under the same sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle2.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContributeStyle2Adapter extends DataListAdapter {

    /**
     * Caches a row's child views so recycled rows skip findViewById; filled once per inflated row
     * and stored as the view's tag.
     */
    class ViewHolder {
        RoundedImageView contribute_all_head_img;
        LinearLayout contribute_style2_layout;
        LinearLayout contribute_style2_name_layout;
        TextView contribute_style2_all_name;
        TextView contribute_style2_all_tag;
        RelativeLayout contribute_style2_video_layout;
        ImageView contribute_style2_video_img;
        LinearLayout contribute_list_img_layout;
        ImageView contribute_list_img_1, contribute_list_img_2, contribute_list_img_3;
        RelativeLayout contribute_list_img3_layout;
        TextView contribute_list_img_3_num;
        TextView contribute_style2_content;
        TextView contribute_all_time;
        TextView contribute_all_reply;
        View contribute2_bottom_line;
        View contribute2_bottom_space;
    }

    private int selectColor;
    private Context mContext;
    private String sign;
    private boolean list_show_left_state;
    private Map<String, String> module_data;

    public ContributeStyle2Adapter(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // Text colour for the audit status when an item has an audit value.
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#3d9ac6");
        // Read with default "1"; decides whether the audit status view is shown in getView.
        list_show_left_state = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/list_show_left_state", "1"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style2_item_layout, null);
            holder.contribute_all_head_img = (RoundedImageView) convertView.findViewById(R.id.contribute_style2_all_head_img);
            holder.contribute_style2_layout = (LinearLayout) convertView.findViewById(R.id.contribute_style2_layout);
            holder.contribute_style2_name_layout = (LinearLayout) convertView.findViewById(R.id.contribute_style2_name_layout);
            holder.contribute_style2_all_name = (TextView) convertView.findViewById(R.id.contribute_style2_all_name);
            holder.contribute_style2_all_tag = (TextView) convertView.findViewById(R.id.contribute_style2_all_tag);
            holder.contribute_style2_video_layout = (RelativeLayout) convertView.findViewById(R.id.contribute_style2_video_layout);
            holder.contribute_style2_video_img = (ImageView) convertView.findViewById(R.id.contribute_style2_video_img);
            holder.contribute_list_img_layout = (LinearLayout) convertView.findViewById(R.id.contribute_list_img_layout);
            holder.contribute_list_img_1 = (ImageView) convertView.findViewById(R.id.contribute_list_img_1);
            holder.contribute_list_img_2 = (ImageView) convertView.findViewById(R.id.contribute_list_img_2);
            holder.contribute_list_img_3 = (ImageView) convertView.findViewById(R.id.contribute_list_img_3);
            holder.contribute_list_img3_layout = (RelativeLayout) convertView.findViewById(R.id.contribute_list_img3_layout);
            holder.contribute_list_img_3_num = (TextView) convertView.findViewById(R.id.contribute_list_img_3_num);
            holder.contribute_style2_content = (TextView) convertView.findViewById(R.id.contribute_style2_content);
            holder.contribute_all_time = (TextView) convertView.findViewById(R.id.contribute_all_time);
            holder.contribute_all_reply = (TextView) convertView.findViewById(R.id.contribute_all_reply);
            holder.contribute2_bottom_line = convertView.findViewById(R.id.contribute2_bottom_line);
            holder.contribute2_bottom_space = convertView.findViewById(R.id.contribute2_bottom_space);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The last row hides its separator line, and every row keeps the bottom space visible.
        if (position == getItems().size() - 1) {
            ResourceUtils.setVisibility(holder.contribute2_bottom_line, View.GONE);
            ResourceUtils.setVisibility(holder.contribute2_bottom_space, View.VISIBLE);
        } else {
            ResourceUtils.setVisibility(holder.contribute2_bottom_line, View.VISIBLE);
            ResourceUtils.setVisibility(holder.contribute2_bottom_space, View.VISIBLE);

        }

        // These rounded backgrounds are rebuilt on every bind, including for recycled rows.
        holder.contribute_style2_name_layout.setBackgroundDrawable(ContributeJsonUtil.getGradientDrawable(Color.parseColor("#eef2f3"), Util.toDip(12)));
        holder.contribute_style2_all_tag.setBackgroundDrawable(getDrawableOfStroke(Color.parseColor("#999999"), Util.toDip(3)));
        holder.contribute_list_img_3_num.setBackgroundDrawable(getDrawableOfPicNumStroke(0xb2000000, Util.toDip(9)));

        final ContributeBean bean = (ContributeBean) items.get(position);
        ImageData imageData = bean.getAvatarUrl();
        // The avatar is requested at 26 by 26 dip; with no avatar data the default icon is set
        // directly.
        if (imageData != null)
            ImageLoaderUtil.loadingImg(mContext, imageData.url, holder.contribute_all_head_img, R.drawable.modcontributestyle2_user_default_icon, Util.toDip(26), Util.toDip(26));
        else holder.contribute_all_head_img.setImageResource(R.drawable.modcontributestyle2_user_default_icon);

        holder.contribute_style2_all_name.setText(ContributeJsonUtil.getUNameText(bean.getNickName(), bean.getUserName(), bean.getTel(), bean.getClient()));

        // update_time holds seconds and is multiplied by 1000 for milliseconds. It must parse as a
        // long, or Long.parseLong throws. When getTibetanTime gives an empty string, the absolute
        // month, day, hour and minute format is used.
        String timeStr = Util.getTibetanTime(Long.parseLong(bean.getUpdate_time()) * 1000);

        if (!TextUtils.isEmpty(timeStr)) {
            holder.contribute_all_time.setText(timeStr);
        } else {
            holder.contribute_all_time.setText(DataConvertUtil.timestampToString(Long.parseLong(bean.getUpdate_time()) * 1000, "MM月dd日 HH:mm"));
        }

        // With the flag off the status view is removed. With it on, an audit value is shown in
        // selectColor, and a missing one shows the no-reply string in a fixed colour.
        if (list_show_left_state) {//判断是否显示审核状态
            holder.contribute_all_reply.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getAudit())) {
                holder.contribute_all_reply.setText(bean.getAudit());
                holder.contribute_all_reply.setTextColor(selectColor);
            } else {
                holder.contribute_all_reply.setText(R.string.contribute_no_reply);
                holder.contribute_all_reply.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            holder.contribute_all_reply.setVisibility(View.GONE);
        }

        Util.setText(holder.contribute_style2_content, bean.getTitle());

        if (!Util.isEmpty(bean.getName())) {
            Util.setVisibility(holder.contribute_style2_all_tag, View.VISIBLE);
            Util.setText(holder.contribute_style2_all_tag, bean.getName());
        } else Util.setVisibility(holder.contribute_style2_all_tag, View.GONE);

        // Video mode needs both videolog equal to "1" and a non-empty cover picture; otherwise the
        // row uses the picture grid.
        if (TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) {//视频
            Util.setVisibility(holder.contribute_style2_video_layout, View.VISIBLE);
            Util.setVisibility(holder.contribute_list_img_layout, View.GONE);
            if (holder.contribute_style2_video_layout.getLayoutParams() != null) {
                // The cover spans the screen width minus 20 dp and is 150 dip high, and the image
                // loader is asked for the same size.
                holder.contribute_style2_video_layout.getLayoutParams().width = Variable.WIDTH - Util.dip2px(20);
                holder.contribute_style2_video_layout.getLayoutParams().height = Util.toDip(150);
            }
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), holder.contribute_style2_video_img, Variable.WIDTH - Util.dip2px(20), Util.toDip(150));
        } else {//三图状态，最多显示3张
            Util.setVisibility(holder.contribute_style2_video_layout, View.GONE);
            // Every branch sets visibility explicitly because a recycled row may still show the
            // previous item's layout.
            if (bean.getPicsList() != null && bean.getPicsList().size() > 0) {
                Util.setVisibility(holder.contribute_list_img_layout, View.VISIBLE);
                ArrayList<String> imgUrls = bean.getPicsList();
                // One picture takes the full-width slot, while two share the row in halves and the
                // third slot is hidden.
                if (imgUrls.size() == 1) {
                    show(imgUrls.get(0), holder.contribute_list_img_1, getPicWidth(1), getPicHeigth(1));
                    Util.setVisibility(holder.contribute_list_img_2, View.GONE);
                    Util.setVisibility(holder.contribute_list_img3_layout, View.GONE);
                } else if (imgUrls.size() == 2) {
                    show(imgUrls.get(0), holder.contribute_list_img_1, getPicWidth(2), getPicHeigth(2));
                    show(imgUrls.get(1), holder.contribute_list_img_2, getPicWidth(2), getPicHeigth(2));
                    Util.setVisibility(holder.contribute_list_img3_layout, View.GONE);
                } else {
                    // Three or more pictures show only the first three; beyond three the badge on
                    // the third reads the total, so 5 pictures give "5图".
                    if (imgUrls.size() == 3) {
                        Util.setVisibility(holder.contribute_list_img_3_num, View.GONE);
                    } else {
                        Util.setVisibility(holder.contribute_list_img_3_num, View.VISIBLE);
                        holder.contribute_list_img_3_num.setText(imgUrls.size() + "图");
                    }
                    show(imgUrls.get(0), holder.contribute_list_img_1, getPicWidth(3), getPicHeigth(3));
                    show(imgUrls.get(1), holder.contribute_list_img_2, getPicWidth(3), getPicHeigth(3));
                    show(imgUrls.get(2), holder.contribute_list_img_3, getPicWidth(3), getPicHeigth(3));
                    Util.setVisibility(holder.contribute_list_img3_layout, View.VISIBLE);
                }
            } else Util.setVisibility(holder.contribute_list_img_layout, View.GONE);
        }

        // A new listener is bound on each call so it captures this position's bean. The target is
        // built by Go2Util.join from sign, the detail module name and a map holding only the id.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String, String> tempMap = new HashMap<String, String>();
                tempMap.put("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle2Detail1", tempMap),
                        "", "", null);
            }
        });
        return convertView;
    }

    /**
     * Sets the layout size before loading so the image is requested at the size it is drawn, then
     * makes the view visible again in case a recycled row hid it. The view must already have
     * layout params from inflation.
     */
    private void show(String url, ImageView imageView, int width, int height) {
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        ImageLoaderUtil.loadingImg(mContext, url, imageView, width, height);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Width per picture for 1, 2 or any other count. Example: if Variable.WIDTH is 1080 and
     * dip2px(30) returns 90, the three-up width is (1080 - 90) / 3 = 330.
     */
    private int getPicWidth(int num) {
        return num == 1 ? Variable.WIDTH - Util.dip2px(20) : num == 2 ? (Variable.WIDTH - Util.dip2px(25)) / 2 : ((Variable.WIDTH - Util.dip2px((30))) / 3);
    }

    private int getPicHeigth(int num) {
        // One or two pictures are 150 dip high. Otherwise the height is 0.74 of a third of the
        // width minus 50 dp, with integer division before the multiply. Example: WIDTH 1080 and
        // dip2px(50) of 150 give 930 / 3 = 310, then 229 after truncation.
        return num == 1 || num == 2 ? Util.toDip(150) : (int) ((((Variable.WIDTH - Util.dip2px(50))) / 3) * 0.74);
    }


    /**
     * White fill and a 2 px stroke in strokeColor, with the same radius on all four corners
     * because the array holds an x and y radius per corner.
     */
    public Drawable getDrawableOfStroke(int strokeColor, int round) {
        GradientDrawable
                normal_drawable = new GradientDrawable();//创建drawable
        normal_drawable.setColor(Color.WHITE);
        normal_drawable.setCornerRadii(new float[]{round, round, round, round, round, round, round, round});
        normal_drawable.setStroke(2, strokeColor);
        return normal_drawable;
    }

    /**
     * Fill and stroke share one colour. Radii run top-left, top-right, bottom-right, bottom-left,
     * so only the left corners are rounded and the right edge stays square.
     */
    public Drawable getDrawableOfPicNumStroke(int strokeColor, int round) {
        GradientDrawable
                normal_drawable = new GradientDrawable();//创建drawable
        normal_drawable.setColor(strokeColor);
        normal_drawable.setCornerRadii(new float[]{round, round, 0, 0, 0,0,round,round});
        normal_drawable.setStroke(2, strokeColor);
        return normal_drawable;
    }

}
