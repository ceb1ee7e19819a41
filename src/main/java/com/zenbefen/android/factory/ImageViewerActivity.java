/*
 * Shows a full-screen gallery that the user swipes through. The bundle's url array feeds a
 * PagerAdapter that builds one ImageView per page when the pager asks for it and removes it when
 * the pager drops the page. The page-change listener and the first call in onCreate both go
 * through showTitle, so the counter in the action bar follows the visible page.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Shows the pictures of the bundle's "urls" one a page, starting at "position"; the title is the
 * page of pages, e.g. "2/5".
 */
public class ImageViewerActivity extends BaseSimpleActivity {
    private ViewPager mViewPager;
    private String[] mUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        // The bundle must hold a String array under urls, because getCount and showTitle both read
        // its length.
        mUrls = (String[]) bundle.getSerializable("urls");
        mViewPager = (ViewPager) findViewById(R.id.image_viewer_pager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so
                // comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, mUrls[position], imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // ViewPager does not report a selection when the item is already current, such as position
        // 0, so the title is set by hand next. Reading getCurrentItem back gives the position the
        // pager clamped to its page range.
        int position = bundle.getInt("position");
        mViewPager.setCurrentItem(position);
        showTitle(mViewPager.getCurrentItem());
    }

    private void showTitle(int position) {
        // Positions are zero-based, so the third of five pages shows 3/5.
        actionBar.setTitle((position + 1) + "/" + mUrls.length);
    }
}
