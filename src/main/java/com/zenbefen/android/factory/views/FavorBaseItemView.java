/*
 * A LinearLayout base for rows in a favourites list, driven through an RVBaseViewHolder.
 * setModuleDate reads the module's uniqueid and the global cloudCollection flag. initView stores
 * the adapter, holder and database and routes taps on the row to setListener, and setData fills
 * the title, time, picture and play icon. The cloud flag decides which bean fields feed the
 * picture, the play icon and the navigation target, and setData sizes the picture from
 * index_pic_width and index_pic_height, which stay 0 unless a subclass's setImageSize sets them
 * first.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.UserCenterFavorAdapter;
import com.zenbefen.android.factory.bean.ExtraBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class FavorBaseItemView extends LinearLayout {

	protected int index_pic_width;
	protected int index_pic_height;

	protected Context mContext;

	protected FavorBean item_bean = null;

	protected Map<String, String> module_data;
	protected String sign;
	protected boolean isCloudCollection = false;
	/**
	 * As an ARGB colour int, -1 is opaque white; initView applies it to this view.
	 */
	protected int default_background_color = -1;
	protected UserCenterFavorAdapter adapter;
	protected FinalDb fdb;
	protected RVBaseViewHolder holder;
	protected LayoutInflater mInflater;

	public FavorBaseItemView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Leaves the picture size at 0 by 0; subclasses override this to fill index_pic_width and
	 * index_pic_height before setData reads them.
	 */
	public void setImageSize() {
	}

	public void setModuleDate(Map<String, String> module_data) {
		this.module_data = module_data;
		// An absent uniqueid yields an empty sign rather than null.
		sign = ConfigureUtils.getMultiValue(module_data, "uniqueid", "");
		// The flag comes from the global config map, not from module_data, and defaults to "0"
		// when the key is absent, so every view reading the same config gets the same mode.
		isCloudCollection = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0"), false);
	}

	public void initView(UserCenterFavorAdapter adapter, RVBaseViewHolder holder, FinalDb fdb) {
		this.adapter = adapter;
		this.fdb = fdb;
		this.holder = holder;
		this.setBackgroundColor(default_background_color);

		// setListener dereferences item_bean, so a tap does something only once setData has stored
		// the bean.
		if (holder.itemView != null) {
			holder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setListener();
				}
			});

		}

	}

	/**
	 * 初始化赋值
	 */
	public void setData(RVBaseViewHolder holder, FavorBean item_bean) {
		this.item_bean = item_bean;
		// Each view is optional: a layout without a given id simply skips that field.
		if (holder.retrieveView(R.id.user_center_favor_title_tv) != null) {
			holder.setTextView(R.id.user_center_favor_title_tv, item_bean.getTitle());
		}
		if (holder.retrieveView(R.id.user_center_favor_time_tv) != null) {
			holder.setTextView(R.id.user_center_favor_time_tv, getFormatTime(item_bean));
		}
		if (holder.retrieveView(R.id.user_center_favor_index_pic_iv) != null) {
			// The picture and, below, its container are both forced to the subclass's size so the
			// image request and the layout agree.
			if (holder.retrieveView(R.id.user_center_favor_index_pic_iv).getLayoutParams() != null) {
				holder.retrieveView(R.id.user_center_favor_index_pic_iv).getLayoutParams().width = index_pic_width;
				holder.retrieveView(R.id.user_center_favor_index_pic_iv).getLayoutParams().height = index_pic_height;
			}
			// Cloud favourites take the picture from indexpic, local ones from pic1; an empty URL
			// leaves the image view untouched.
			if (isCloudCollection) {
				if (item_bean.getIndexpic() != null && !TextUtils.isEmpty(item_bean.getIndexpic().getUrl())) {
					holder.setImageView(R.id.user_center_favor_index_pic_iv, item_bean.getIndexpic().getUrl(), index_pic_width, index_pic_height);
				}
			} else {
				if (!TextUtils.isEmpty(item_bean.getPic1())) {
					holder.setImageView(R.id.user_center_favor_index_pic_iv, item_bean.getPic1(), index_pic_width, index_pic_height);
				}
			}
		}
		if (holder.retrieveView(R.id.user_center_favor_index_pic_rl) != null && holder.retrieveView(R.id.user_center_favor_index_pic_rl).getLayoutParams() != null) {
			holder.retrieveView(R.id.user_center_favor_index_pic_rl).getLayoutParams().width = index_pic_width;
			holder.retrieveView(R.id.user_center_favor_index_pic_rl).getLayoutParams().height = index_pic_height;
		}

		if (holder.retrieveView(R.id.user_center_favor_play_iv) != null) {
			// This local sign shadows the field, which keeps the module's uniqueid.
			String sign;
			if (isCloudCollection) {
				sign = item_bean.getApp_uniqueid();
			} else {
				sign = item_bean.getModule_id();
			}
			// Only "video" and "wzxc" show the play icon; "news", "tuji" and every other value
			// hide it.
			if ("video".equals(sign) || "wzxc".equals(sign)) {
				holder.setVisibility(R.id.user_center_favor_play_iv, View.VISIBLE);
			} else if ("news".equals(sign) || "tuji".equals(sign)) {
				holder.setVisibility(R.id.user_center_favor_play_iv, View.GONE);
			} else {
				holder.setVisibility(R.id.user_center_favor_play_iv, View.GONE);
			}

		}

	}

	public void setListener() {
		ExtraBean extraBean = item_bean.getExtra();

		// A cloud favourite without extra, or whose app_uniqueid is not news, tuji, video or wzxc,
		// ignores the tap.
		if (isCloudCollection) {
			if (extraBean != null) {
				Map<String, String> map = new HashMap<String, String>();
				if ("news".equals(item_bean.getApp_uniqueid()) || "tuji".equals(item_bean.getApp_uniqueid())) {
					// The id prefers content_id and falls back to data_id when it is empty; the
					// target module prefers extra's module_id and falls back to mod_uniqueid.
					map.put("id", TextUtils.isEmpty(item_bean.getContent_id()) ? item_bean.getData_id() : item_bean.getContent_id());
					Go2Util.goTo(mContext, Go2Util.join(TextUtils.isEmpty(extraBean.getModule_id()) ? item_bean.getMod_uniqueid() : extraBean.getModule_id(), "", map), item_bean.getOutlink(), "", null);
				} else if ("video".equals(item_bean.getApp_uniqueid())) {
					map.put("id", TextUtils.isEmpty(item_bean.getContent_id()) ? item_bean.getData_id() : item_bean.getContent_id());
					// tv_play is "1" only when the chosen module is itself "tv_play".
					map.put("tv_play", "tv_play".equals(TextUtils.isEmpty(extraBean.getModule_id()) ? item_bean.getMod_uniqueid() : extraBean.getModule_id()) ? "1" : "0");
					Go2Util.goTo(mContext, Go2Util.join(TextUtils.isEmpty(extraBean.getModule_id()) ? item_bean.getMod_uniqueid() : extraBean.getModule_id(), "", map), item_bean.getOutlink(), "", null);
				} else if ("wzxc".equals(item_bean.getApp_uniqueid())) {
					map.put("id", TextUtils.isEmpty(item_bean.getContent_id()) ? item_bean.getData_id() : item_bean.getContent_id());
					// Unlike the other types, wzxc passes a fixed second argument to join and
					// takes the outlink from extra rather than from the bean.
					Go2Util.goTo(mContext, Go2Util.join(TextUtils.isEmpty(extraBean.getModule_id()) ? item_bean.getMod_uniqueid() : extraBean.getModule_id(), "ModSpotStyle7LiveDetail2", map), extraBean.getOutLink(), "", null);
				}

			}
		} else {

			// A local video favourite opens in the vod module; the bean keeps its own module_id.
			String module_id = item_bean.getModule_id();
			if (!TextUtils.isEmpty(module_id) && TextUtils.equals(module_id, "video")) {
				module_id = "vod";
			}

			Map<String, String> map = new HashMap<>();
			// The id travels both in the joined map and in a Bundle.
			map.put("id", item_bean.getContent_id());
			Bundle bundle = new Bundle();
			bundle.putString("id", item_bean.getContent_id());
			Go2Util.goTo(mContext, Go2Util.join(module_id, "", map), item_bean.getOutlink(), "", bundle);
		}
	}

	public String getFormatTime(FavorBean bean) {
		String time = "";
		try {
			// The check is on create_time, but the value formatted is update_time; an empty
			// create_time yields the label alone.
			if (!TextUtils.isEmpty(bean.getCreate_time())) {
				time = bean.getUpdate_time();
				// A 10-character value is taken as seconds and padded with three zeros to the
				// 13-digit millisecond form the formatter expects.
				if (!TextUtils.isEmpty(time) && time.length() == 10) {
					time = bean.getUpdate_time() + "000";
				}
				time = DataConvertUtil.timestampToString(ConvertUtils.toLong(time), "yyyy-MM-dd HH:mm");
			}

		} catch (Exception e) {
		}
		// If conversion throws, time keeps whatever it held then, so the label may be followed by
		// the raw, unformatted value.
		return this.getResources().getString(R.string.ucenter_store_time) + time;
	}

	public void setVideoListener(OnClickListener listener, int postion) {
	}

}
