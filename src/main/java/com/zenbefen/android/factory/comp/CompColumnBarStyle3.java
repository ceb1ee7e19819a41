/*
 * Builds one style of column bar, where each tab title becomes a text view with a shared
 * background drawable. The bar either spreads the tabs evenly across the screen width, or lets
 * each tab wrap its text with the fade views shown. initTagWidth sets itemWidth and isHasFadeView,
 * and getItemView then reads itemWidth for each title it lays out.
 */
package com.zenbefen.android.factory.comp;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.compcolumnbarstyle3.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

public class CompColumnBarStyle3 extends CompColumnBarBaseView {
    /**
     * Reassigned on every getItemView call, so after a build it holds the parameters of the last
     * item made.
     */
    protected LinearLayout.LayoutParams tagviewpar;

    public CompColumnBarStyle3(Context context) {
        super(context);
    }

    public static CompColumnBarStyle3 getInstance(Context context) {
        // Builds the view on the application context rather than on the caller's own context.
        return new CompColumnBarStyle3(context.getApplicationContext());
    }

    @Override
    public CompColumnBarBase setIColumnBarCursor(IColumnBarCursor icolumnCursor) {
        return super.setIColumnBarCursor(icolumnCursor);
    }

    @Override
    protected void initFadeView() {
        super.initFadeView();
        ThemeUtil.setImageResource(mContext, mFadeLeftView, R.drawable.comp_columebarstyle3_fadeleft_bg);
        ThemeUtil.setImageResource(mContext, mFadeRightView, R.drawable.comp_columebarstyle3_faderight_bg);
    }

    @Override
    public IColumnBarItem getiColumnBarItem() {
        return new IColumnBarItem() {
            @SuppressWarnings("deprecation")
            @Override
            public View getItemView(int position, TabData bean) {
                TextView tv = Util.getNewTextView(mContext);
                tv.setBackgroundResource(R.drawable.mxu_jichu_sytle2_bg);
                tv.setText(bean.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, columnFontSize);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setTextColor(getColumnTextColor());
                tv.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
                tagviewpar = new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Only the first item gets a left margin, which is twice tagPading. Every item
                // gets that same amount as a right margin, so the gap before the first tab matches
                // each gap after one.
                tagviewpar.setMargins(position == 0 ? tagPading * 2 : 0, Util.toDip(10), tagPading * 2, Util.toDip(10));
                tv.setLayoutParams(tagviewpar);
                return tv;
            }
        };
    }

    @Override
    public void showColunmBar() {
        super.showColunmBar();
    }

    @Override
    protected void initTagWidth() {
        // Four or fewer tags always share the width evenly. With more tags, the configured
        // columnAverage value decides.
        columnAverage = tagsList.size() <= 4 ? true : columnAverage;
        if (columnAverage) {
            int count = maxCount < tagsList.size() ? maxCount : tagsList.size();
            // For example, WIDTH 1080, extraWidthPixels 0, tagPading 10, four tags and maxCount of
            // at least four give (1080 - 0 - 20) / 4 - 20 = 245. Each item plus its 20 right
            // margin takes 265, and four of those plus the first left margin of 20 fill exactly
            // 1080.
            itemWidth = ((Variable.WIDTH - extraWidthPixels - tagPading * 2) / count) - tagPading * 2;
            isHasFadeView = false;
        } else {
            // WRAP_CONTENT is negative, so the itemWidth > 0 test in getItemView fails and the
            // item falls back to WRAP_CONTENT as well.
            itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
            isHasFadeView = true;
        }
    }
}
