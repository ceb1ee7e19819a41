package com.zenbefen.android.factory;

import android.widget.ListAdapter;

import com.slidingmenu.lib.SlidingMenu;
import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.adapter.MineAdapter;
import com.zenbefen.android.factory.bean.ModuleBean;

import java.util.ArrayList;

/**
 * The user centre of templateset1 and templateset2: the entries as a grid of icons.
 */
public class MineRightForNewWXFragment extends MineRightForDefaultFragment {

    private static final int COLUMNS = 3;

    private MineAdapter adapter;

    public MineRightForNewWXFragment(SlidingMenu menu) {
        super(menu);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_right_wx;
    }

    @Override
    protected ListAdapter getAdapter() {
        adapter = new MineAdapter(mContext, COLUMNS);
        adapter.appentItem(new ArrayList<ModuleBean>(entries));
        return adapter;
    }

    /** The icons change with the sign-in. */
    @Override
    protected void showUser() {
        super.showUser();
        adapter.notifyDataSetChanged();
    }
}
