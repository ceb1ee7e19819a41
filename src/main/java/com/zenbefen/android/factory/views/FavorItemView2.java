/*
 * A favourites row that inflates usercenter0_favor_list_item2, sizes its picture to a 1.85:1 box
 * across the width and adds a picture count under the base row's fields.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

public class FavorItemView2 extends FavorBaseItemView {

	public static FavorItemView2 getInstance(Context mContext) {
		return new FavorItemView2(mContext);
	}

	public FavorItemView2(Context context) {
		super(context);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.usercenter0_favor_list_item2, null);
		this.addView(view);
	}

	@Override
	public void setImageSize() {
		super.setImageSize();
		// The width is Variable.WIDTH less 24dp in pixels; the height truncates width/1.85, e.g. a
		// width of 1000 px gives 540 (1000 / 1.85 = 540.5).
		index_pic_width = Variable.WIDTH - SizeUtils.dp2px(24);
		index_pic_height = (int) (index_pic_width / 1.85);
	}

	/**
	 * 初始化赋值
	 */
	public void setData(RVBaseViewHolder holder, FavorBean item_bean) {
		// The base fills title, time, picture and play icon first; the count view is then set
		// without a null check, so the layout must contain it.
		super.setData(holder, item_bean);
		// Without extra the picture count is blank.
		holder.setTextView(R.id.user_center_favor_pic_num_tv, item_bean.getExtra() != null ? item_bean.getExtra().getTuji_Count() : "");
	}

}
