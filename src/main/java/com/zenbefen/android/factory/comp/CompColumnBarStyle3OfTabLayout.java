/*
 * Tab-layout version of the style-three column bar. It reuses the same fade drawables and the same
 * title background, and sets its own padding and margins. It leaves out both the divider and the
 * sliding line indicator.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;

import com.zenbefen.android.factory.compcolumnbarstyle3.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CompColumnBarStyle3OfTabLayout extends CompColumnBarBaseViewOfTabLayout {

    public CompColumnBarStyle3OfTabLayout(Context context) {
        super(context);
        // Assigned after the base constructor has run, so these values replace any that the base
        // constructor gave these fields.
        paddingLeft = Util.toDip(5);
        marginLeft = Util.toDip(4);
        marginTop = Util.toDip(4);
    }

    public static CompColumnBarStyle3OfTabLayout getInstance(Context context) {
        // Unlike CompColumnBarStyle3.getInstance, this passes the given context through unchanged.
        return new CompColumnBarStyle3OfTabLayout(context);
    }

    @Override
    protected void addDivider() {
        //不需要分割线
    }

    @Override
    protected void initFadeView() {
        super.initFadeView();
        ThemeUtil.setImageResource(mContext, mFadeLeftView, R.drawable.comp_columebarstyle3_fadeleft_bg);
        ThemeUtil.setImageResource(mContext, mFadeRightView, R.drawable.comp_columebarstyle3_faderight_bg);
    }

    @Override
    protected SimplePagerTitleView getPagerTitleView() {
        // Each call makes a new color-transition title view. It uses the same background drawable
        // that CompColumnBarStyle3 gives its text items.
        SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(mContext);
        simplePagerTitleView.setBackgroundResource(R.drawable.mxu_jichu_sytle2_bg);
        return simplePagerTitleView;
    }

    @Override
    protected IPagerIndicator getPagerIndicator() {
        return null;//不需要滑动线指示器
    }

}
