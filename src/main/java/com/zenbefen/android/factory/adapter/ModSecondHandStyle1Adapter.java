/*
 * Binds second-hand listing cards in a RecyclerView. Each card shows the seller's avatar, name,
 * date, title, price, an optional video cover and up to three pictures. Sizes come from two pairs
 * of helpers: one pair sizes the video cover from the number of pictures, the other sizes each
 * picture from a column count. The layout branch depends on whether the video block is visible, so
 * that block's visibility must be set before the picture branches read it. Tapping a card opens
 * the detail page with the item id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SecondHandBean;
import com.zenbefen.android.factory.modsecondhandstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SecondHandJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModSecondHandStyle1Adapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;

    public ModSecondHandStyle1Adapter(Context context, String sign) {
        super(context);
        this.mContext = context;
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return super.getAdapterItemViewType(position);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every card uses the same layout, so viewType and isItem are not used here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.second_hand1_list_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Positions beyond the list, or a null list, are skipped after the base bind.
        if (items == null || items.size() <= position) return;
        final SecondHandBean bean = (SecondHandBean) items.get(position);
        ImageData imageData = bean.getAvatarUrl();
        if (imageData != null) {
            holder.setImageView(R.id.second_hand1_all_head_civ, imageData.url, Util.toDip(40), Util.toDip(40), R.drawable.second_hand1_user_default_icon);
        } else {
            holder.setImageResource(R.id.second_hand1_all_head_civ, R.drawable.second_hand1_user_default_icon);
        }
        holder.setTextView(R.id.second_hand1_all_name_tv, SecondHandJsonUtil.getUNameText(bean.getNickName(), bean.getUserName(), bean.getTel(), bean.getClient()));
        // update_time is in seconds; an item without one shows no date.
        holder.setTextView(R.id.second_hand1_all_time_tv, Util.isEmpty(bean.getUpdate_time()) ? "" : DataConvertUtil.getRefrshTime(Long.parseLong(bean.getUpdate_time()) * 1000, "yyyy-MM-dd"));
        holder.setTextView(R.id.second_hand1_content_tv, bean.getTitle());
        // The price gets a currency sign prefix and the app's main color.
        holder.setTextView(R.id.second_hand1_price_tv, "￥" + bean.getPrice());
        holder.setTexColor(R.id.second_hand1_price_tv, Variable.MAIN_COLOR);
        // The video block is used only when the item is marked as a video and has a cover image.
        // It takes the size that getPicWidth/getPicHeight give for the item's picture count.
        if (TextUtils.equals("1", bean.getVideolog()) && !TextUtils.isEmpty(bean.getIndexPic())) {
            if (holder.retrieveView(R.id.second_hand1_video_rl).getLayoutParams() != null) {
                holder.retrieveView(R.id.second_hand1_video_rl).getLayoutParams().width = getPicWidth(bean.getPicsList());
                holder.retrieveView(R.id.second_hand1_video_rl).getLayoutParams().height = getPicHeight(bean.getPicsList());
            }
            holder.setImageView(R.id.second_hand1_list_video_iv, bean.getIndexPic(), getPicWidth(bean.getPicsList()), getPicHeight(bean.getPicsList()));
            holder.setVisibility(R.id.second_hand1_video_rl, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.second_hand1_video_rl, View.GONE);
        }
        if (bean.getPicsList() != null && bean.getPicsList().size() > 0) {
            ArrayList<String> imgUrls = bean.getPicsList();
            // A single picture takes the full row when there is no video and half the row when
            // there is one.
            if (imgUrls.size() == 1) {
                // Beside the half-width video, the one picture takes the half width too.
                int columns = holder.retrieveView(R.id.second_hand1_video_rl).getVisibility() == View.VISIBLE ? 2 : 1;
                show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_1), getPicWidth(columns), getPicHeigth(columns));
                holder.setVisibility(R.id.second_hand1_list_iv_2, View.GONE);
                holder.setVisibility(R.id.second_hand1_list_iv_3, View.GONE);
            } else if (imgUrls.size() == 2) {
                // Beside a video, two pictures drop to the third-width size so that three items
                // fit in one row; without a video they each take half the row.
                if (holder.retrieveView(R.id.second_hand1_video_rl).getVisibility() == View.VISIBLE) {
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_1), getPicWidth(3), getPicHeigth(3));
                    show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_2), getPicWidth(3), getPicHeigth(3));
                } else {
                    show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_1), getPicWidth(2), getPicHeigth(2));
                    show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_2), getPicWidth(2), getPicHeigth(2));
                }

                holder.setVisibility(R.id.second_hand1_list_iv_3, View.GONE);
            } else if (imgUrls.size() >= 3 && holder.retrieveView(R.id.second_hand1_video_rl).getVisibility() != View.VISIBLE) {
                show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_1), getPicWidth(3), getPicHeigth(3));
                show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_2), getPicWidth(3), getPicHeigth(3));
                show(imgUrls.get(2), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_3), getPicWidth(3), getPicHeigth(3));


            } else if (imgUrls.size() >= 3 && holder.retrieveView(R.id.second_hand1_video_rl).getVisibility() == View.VISIBLE) {
                show(imgUrls.get(0), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_1), getPicWidth(3), getPicHeigth(3));
                show(imgUrls.get(1), (ImageView) holder.retrieveView(R.id.second_hand1_list_iv_2), getPicWidth(3), getPicHeigth(3));
                // the video takes the third slot, so a recycled third image must not stay visible
                holder.setVisibility(R.id.second_hand1_list_iv_3, View.GONE);
            }
        } else {
            // With no pictures, all three slots are hidden so a recycled card does not show images
            // from another item.
            holder.setVisibility(R.id.second_hand1_list_iv_1, View.GONE);
            holder.setVisibility(R.id.second_hand1_list_iv_2, View.GONE);
            holder.setVisibility(R.id.second_hand1_list_iv_3, View.GONE);
        }

        // The listener is reset on each bind so that it captures this position's bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> _extraMapData = new HashMap<>();
                _extraMapData.put("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSecondHandStyle1Detail1", _extraMapData), "",
                        "", null);

            }
        });
    }

    /**
     * Sets the slot's size before loading so the loader and the layout agree. It also makes the
     * slot visible again, because other branches may have hidden it on a recycled card.
     */
    private void show(String url, ImageView imageView, int picWidth, int picHieht) {
        imageView.getLayoutParams().width = picWidth;
        imageView.getLayoutParams().height = picHieht;
        ImageLoaderUtil.loadingImg(mContext, url, imageView, picWidth, picHieht);
        imageView.setVisibility(View.VISIBLE);
    }

    //图片的显示
    private int getPicWidth(ArrayList<String> picList) {
        if (picList != null && picList.size() > 0) {
            if (picList.size() >= 2) {
                return (Variable.WIDTH - Util.dip2px(34)) / 3;
            } else {
                return (Variable.WIDTH - Util.dip2px(29)) / 2;
            }
        } else {
            return Variable.WIDTH - Util.dip2px(24);
        }
    }

    /**
     * Height matching getPicWidth(list). The third-width case is divided as an int before scaling.
     * Example: 1080 px and 102 px of gaps give (1080 − 102) / 3 = 326, then (int)(326 × 0.74) =
     * 241 px.
     */
    private int getPicHeight(ArrayList<String> picList) {
        if (picList != null && picList.size() > 0) {
            if (picList.size() >= 2) {
                return (int) (((Variable.WIDTH - Util.dip2px(34)) / 3) * 0.74);
            } else {
                return Util.toDip(150);
            }
        } else {
            return Util.toDip(150);
        }
    }

    /**
     * Slot width by column count: 1 for the full row, 2 for half, and any other value for a third,
     * with 24, 29 or 34 dp taken off for gaps.
     */
    private int getPicWidth(int picNum) {
        if (picNum == 1) {
            return Variable.WIDTH - Util.dip2px(24);
        } else if (picNum == 2) {
            return (Variable.WIDTH - Util.dip2px(29)) / 2;
        } else {
            return (Variable.WIDTH - Util.dip2px(34)) / 3;
        }
    }

    /**
     * Slot height by column count: 150 dp for one or two columns, and 0.74 of the third width for
     * any other value, the same as getPicHeight.
     */
    private int getPicHeigth(int picNum) {
        if (picNum == 1 || picNum == 2) {
            return Util.toDip(150);
        } else {
            return (int) (((Variable.WIDTH - Util.dip2px(34)) / 3) * 0.74);
        }
    }
}
