/*
 * Adapts a list of ItemBaseBean items into rows built by BaseItemView subclasses that are loaded
 * by class name. getItemViewType reports a type for each row. getView builds and sets up a view
 * only when no recycled one is passed in, and stores its ListViewHolder as the tag. It then
 * rebinds data and position on every call. The module and list maps and the FinalDb from the
 * constructor are handed to each new view.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ShakeNoticeListAdapter extends DataListAdapter {
	/**
	 * Declared view-type count; every type returned by getItemViewType must stay below 101 for the
	 * list to accept it.
	 */
	private static int MAX_ITEM_COUNT = 101;
	private int item_Type = 1;
	private Map<String, String> list_data;
	private Map<String, String> module_data;

	private FinalDb fdb;
	private Context mContext;

	public ShakeNoticeListAdapter(Context context, Map<String, String> moduleData,
								  Map<String, String> listData, ItemViewCallBack itemViewCallBack, FinalDb fdb, int isVideo) {
		super(itemViewCallBack);
		this.mContext = context;
		this.module_data = moduleData;
		this.list_data = listData;
		this.fdb = fdb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemBaseBean basebean = (ItemBaseBean) items.get(position);
		BaseItemView itemView = (BaseItemView) convertView;
		ListViewHolder listviewholder = null;
		// Setup runs only for a new view, in this order, before the tag is set; a recycled view
		// skips it and only gets its cached holder back.
		if (convertView == null) {
			itemView = getViewByCssid("9", basebean.getModule_id());
			listviewholder = new ListViewHolder(itemView);
			itemView.initView(listviewholder, itemView, fdb);
			itemView.setModuleData(module_data, list_data);
			itemView.setImageSize();
			itemView.resetView(listviewholder, itemView);
			itemView.setTag(listviewholder);
		} else {
			listviewholder = (ListViewHolder) itemView.getTag();
		}
		itemView.setData(listviewholder, basebean);
		itemView.setPosition(position);
		return itemView;
	}

	public BaseItemView getViewByCssid(String cssid, String moduleId) {
		BaseItemView temp = null;
		if (!TextUtils.isEmpty(cssid)) {
			// The view class is found by name at runtime: cssid "9" loads
			// com.zenbefen.android.factory.view.ItemView9.
			temp = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{mContext},
					"getInstance", new Class[]{Context.class}, new Object[]{mContext});
		}
		temp.setCssid(cssid);
		return temp;
	}

	@Override
	public int getItemViewType(int position) {
		ItemBaseBean basebean = (ItemBaseBean) items.get(position);
		String cssid = "9";
		// cssid is fixed at "9" just above, so this branch is not entered and every row reports
		// type 9.
		if (TextUtils.isEmpty(cssid) || TextUtils.equals("100", cssid)) {
			if (TextUtils.equals("tuji", basebean.getModule_id())) {
				cssid = "5";
			} else {
				cssid = "9";
			}
		}
		item_Type = ConvertUtils.toInt(cssid, 1);
		return item_Type;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_ITEM_COUNT;
	}

}
