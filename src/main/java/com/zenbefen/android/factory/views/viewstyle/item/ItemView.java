package com.zenbefen.android.factory.views.viewstyle.item;

import android.content.Context;
import android.view.View;

/**
 * Binds one list row: a subclass creates its row view into holder once and fills it for each
 * item in setData. DataListAdapter keeps the ItemView with its row view and reuses both.
 */
public abstract class ItemView {
    protected Context mContext;
    protected View holder;

    public ItemView(Context context) {
        mContext = context;
    }

    /**
     * The context comes from the row view, so holder must not be null.
     */
    public ItemView(View holder) {
        this.holder = holder;
        mContext = holder.getContext();
    }

    /**
     * The row view this ItemView fills.
     */
    public View getHolder() {
        return holder;
    }

    /**
     * Called for every item shown in the row, so the row must be refilled completely each time.
     */
    public abstract void setData(int position, Object data);
}
