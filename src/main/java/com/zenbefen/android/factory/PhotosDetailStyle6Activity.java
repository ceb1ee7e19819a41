/*
 * Style-6 photo detail screen that keeps the base class's view setup and only swaps in the style-6
 * photo layout.
 */
package com.zenbefen.android.factory;

import com.zenbefen.android.factory.compnewsdetailstyle6.R;

public class PhotosDetailStyle6Activity extends PhotosDetailSimpleBaseActivity {


    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getResId() {
        return R.layout.photo_detail_style6;
    }
}
