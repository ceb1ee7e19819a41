/*
 * Feeds a grid of module tiles, filling each tile's title, icon and badge from a ModuleBean. Tile
 * width is the screen width divided by the column count given to the constructor. The comment
 * module's badge follows the NEW_COMMENT_CHECKED preference that setCommentNum updates. Every
 * other module matches its module id against the reminder list of the UserBean passed to
 * setDataBean. Neither setter refreshes the grid, while appentItem calls notifyDataSetChanged
 * itself.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.MineRemindBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends BaseAdapter {
	public ArrayList<ModuleBean> modulelList = new ArrayList<>();
	private Context mContext;
	/**
	 * Column count used to split Variable.WIDTH into tile widths; the constructor value replaces
	 * the default of 3.
	 */
	private int colunm = 3;
	private int commentNum = 0;
	/**
	 * Reminder source for setMyData; while it is null, every non-comment module hides both badges.
	 */
	private UserBean dataBean;

	public MineAdapter(Context mContext, int colunm) {
		this.mContext = mContext;
		this.colunm = colunm;
	}

	/**
	 * The old list is emptied before the field is pointed at mineList, and mineList itself is kept
	 * rather than copied, so later changes the caller makes to it appear on the next refresh.
	 */
	public void appentItem(ArrayList<ModuleBean> mineList) {
		this.modulelList.clear();
		this.modulelList = mineList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return modulelList.size();
	}

	@Override
	public ModuleBean getItem(int position) {
		return modulelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataBean(UserBean dataBean) {
		this.dataBean = dataBean;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new tile is inflated on every call and convertView is never reused, so the holder is
		// filled here and not stored as a tag.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_wx_grid_item, null);
		holder.mine_item_layout = (RelativeLayout) convertView.findViewById(R.id.mine_item_layout);
		holder.item_text = (TextView) convertView.findViewById(R.id.mine_item_title);
		holder.item_image = (ImageView) convertView.findViewById(R.id.mine_item_image);
		holder.item_lable = (ImageView) convertView.findViewById(R.id.mine_item_lable);
		holder.mine_item_lable_num = (TextView) convertView.findViewById(R.id.mine_item_lable_num);
		setItemData(position, holder);
		// Width is an equal share of the screen: with Variable.WIDTH at 1080 and 3 columns, each
		// tile is 360 wide.
		convertView.setLayoutParams(new AbsListView.LayoutParams(Variable.WIDTH / colunm, Util.toDip(100)));
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mine_item_layout;
		ImageView item_image;
		TextView item_text;
		ImageView item_lable;
		TextView mine_item_lable_num;
	}

	/**
	 * This method only resets the stored NEW_COMMENT_NUM to 0 and clears NEW_COMMENT_CHECKED; it
	 * never stores the new count. Example: stored 5 and number 3 resets the stored value to 0,
	 * then 0 < 3 sets the flag false so the dot shows; stored 5 and number 5 changes nothing;
	 * number 0 never clears the flag.
	 */
	public void setCommentNum(int number) {
		commentNum = number;
		int savedNum = SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_NUM", 0);
		if (commentNum < savedNum) {
			savedNum = 0;
			SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_NUM", savedNum);
		}
		if (commentNum != 0 && savedNum < commentNum) {
			SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_CHECKED", false);
		}
	}

	/**
	 * 设置item数据
	 *
	 * @param position
	 * @param holder
	 */
	private void setItemData(int position, ViewHolder holder) {
		ModuleBean moduleBean = getItem(position);
		// Every entry but the default last button (id "-1", title "null") is styled as a module.
		if (moduleBean != null && (!TextUtils.equals(moduleBean.getId(), "-1") || !TextUtils.equals(moduleBean.getTitle(), "null"))) {

			ThemeUtil.setBackground(mContext, holder.mine_item_layout,R.drawable.card_list_item_selected_bg);


			String module_name = moduleBean.getTitle();
			holder.item_text.setText(module_name);
			// A non-empty user token selects icon2, otherwise icon1.
			if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, moduleBean.getIcon2(), holder.item_image);
			} else {
				ImageLoaderUtil.loadingImgWithOutAnim(mContext, moduleBean.getIcon1(), holder.item_image);
			}

			//评论模块的提醒单独处理
			if (TextUtils.equals(moduleBean.getModule_id(), "pinglun")) {
				Util.setVisibility(holder.mine_item_lable_num, View.GONE);
				boolean isCheck = SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_CHECKED", true);
				// The dot shows only when the flag has been set false and a user token exists; the
				// preference defaults to true, so with nothing stored no dot appears.
				if (isCheck == true || TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
					Util.setVisibility(holder.item_lable, View.GONE);
				} else {
					Util.setVisibility(holder.item_lable, View.VISIBLE);
				}
			} else {
				setMyData(holder.item_lable, holder.mine_item_lable_num, moduleBean);
			}
		} else {//说明是最后一个默认的按钮
			// The placeholder tile only gets a white background and keeps whatever text, image and
			// badges the layout defines.
			holder.mine_item_layout.setBackgroundColor(Color.WHITE);
		}
	}

	/***
	 * 根据提醒数据设置角标
	 * @param item_lable
	 * @param mine_item_lable_num
	 * @param moduleBean
	 */

	private void setMyData(ImageView item_lable, TextView mine_item_lable_num, ModuleBean moduleBean) {
		// Only reminder beans whose mark equals the module id change the badges; with several
		// matches the last one wins, and with none the badges keep their inflated state.
		if (dataBean != null) {
			// Any exception while reading the reminders, including the one a null list raises in
			// the for-each, is swallowed and leaves the badges as already set.
			try {
				List<MineRemindBean> data = dataBean.getMyDate();
				for (MineRemindBean bean : data) {
					if (TextUtils.equals(bean.getMark(), moduleBean.getModule_id())) {
						if (!TextUtils.isEmpty(bean.getTotal())) {
							// The total picks the badge: 0 hides both, 1 to 99 shows the number,
							// 100 or more shows "99+", and a negative value shows only the dot
							// image.
							int total = ConvertUtils.toInt(bean.getTotal());
							Util.setVisibility(item_lable, View.VISIBLE);
							if (total == 0) {
								Util.setVisibility(item_lable, View.GONE);
								Util.setVisibility(mine_item_lable_num, View.GONE);
								continue;
							} else if (total >= 100) {
								Util.setVisibility(item_lable, View.GONE);
								Util.setVisibility(mine_item_lable_num, View.VISIBLE);
								mine_item_lable_num.setText("99+");
								continue;
							} else if (total < 0) {
								Util.setVisibility(item_lable, View.VISIBLE);
								Util.setVisibility(mine_item_lable_num, View.GONE);
								continue;
							} else {
								Util.setVisibility(item_lable, View.GONE);
								Util.setVisibility(mine_item_lable_num, View.VISIBLE);
								mine_item_lable_num.setText(total + "");
								continue;
							}
						} else {
							Util.setVisibility(item_lable, View.GONE);
							Util.setVisibility(mine_item_lable_num, View.GONE);
						}
					}
				}
			} catch (Exception e) {

			}

		} else {
			Util.setVisibility(item_lable, View.GONE);
			Util.setVisibility(mine_item_lable_num, View.GONE);
		}

	}

}
