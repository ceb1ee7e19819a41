package com.zenbefen.android.factory.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.ItemBaseBean;

import net.tsz.afinal.db.FinalDb;

import java.util.Map;

/**
 * A list row made by name (com.zenbefen.android.factory.view.ItemView + cssid): it builds its
 * child views into itself and a ListViewHolder once, then binds one item at a time.
 */
public abstract class BaseItemView extends LinearLayout {
    protected Context mContext;
    protected Map<String, String> module_data;
    protected Map<String, String> list_data;
    protected String cssid;
    protected int position;
    /**
     * Both 0 until setImageSize sets them.
     */
    protected int imgWidth;
    protected int imgHeight;

    public BaseItemView(Context context) {
        super(context);
        mContext = context;
        // Children stack top to bottom as each subclass inflates into this view.
        setOrientation(VERTICAL);
    }

    /**
     * Builds the row's child views into view and keeps them in holder.
     */
    public abstract void initView(ListViewHolder holder, BaseItemView view, FinalDb fdb);

    /**
     * The module's settings and its list style settings (_listStyleSet).
     */
    public void setModuleData(Map<String, String> moduleData, Map<String, String> listData) {
        // Kept as given, not copied, so later changes to the maps show here.
        module_data = moduleData;
        list_data = listData;
    }

    /**
     * Works out imgWidth and imgHeight, the size of the row's picture.
     */
    public abstract void setImageSize();

    /**
     * Brings the row's child views to their size and state before any item is bound.
     */
    public abstract void resetView(ListViewHolder holder, BaseItemView view);

    /**
     * Called again for each item a reused row shows, so every view's state must be set here, not
     * only the ones an item changes.
     */
    public abstract void setData(ListViewHolder holder, ItemBaseBean bean);

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }
}
