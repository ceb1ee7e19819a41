/*
 * Fetches one photo set, keeps its pictures in the photos list and shows them through a ViewPager
 * whose adapter reads that list directly. loadPhotos toggles the loading and failure layouts
 * around the request. On success it refills photos, tells the adapter, returns to the first page
 * and writes that page's index and text. Each page change calls showText, so the index and text
 * follow the visible picture.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.bean.PhotoBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.NewsJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Base of the photo-set detail screens. The screen's layout (getResId, holding photo_detail_pager,
 * photo_detail_index and photo_detail_brief) goes under the action bar; initView loads the set of
 * the bundle's "id" from the module's photos_detail api and shows its title in the action bar and
 * its pictures one a page from the first, each with the page of pages and its text. A swipe moves
 * between the pictures and does not leave the screen. An answer without the set shows the failure
 * layout, which a tap loads again.
 */
public abstract class PhotosDetailSimpleBaseActivity extends BaseSimpleActivity {

    private ViewPager mViewPager;
    private TextView indexView;
    private TextView briefView;
    /**
     * Shared with the pager adapter, which reads it on every call, so after any change the adapter
     * must be notified, as loadPhotos does.
     */
    private final ArrayList<PhotoBean> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCanL2R = false;
        setContentView(getResId());
        initView();
    }

    /** The screen's layout. */
    protected abstract int getResId();

    protected void initView() {
        // Called before loadPhotos and the failure listener below touch mRequestLayout and
        // mLoadingFailureLayout.
        initBaseViews();
        mViewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
        indexView = (TextView) findViewById(R.id.photo_detail_index);
        briefView = (TextView) findViewById(R.id.photo_detail_brief);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Zero until the first set arrives, so the pager shows no pages before then.
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page's ImageView itself as the key object, so view
                // and key are compared by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView, added to the container here and removed in
                // destroyItem. FIT_CENTER keeps the whole picture inside the page.
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                ImageLoaderUtil.loadingImgWithOutAnim(mContext, photos.get(position).getUrl(), imageView);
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
                // Keeps the index and text in step with the picture swiped to.
                showText(position);
            }
        });
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole request, showing the loading view again.
                loadPhotos();
            }
        });
        loadPhotos();
    }

    private void loadPhotos() {
        Util.setVisibility(mRequestLayout, View.VISIBLE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        String url = ConfigureUtils.getUrl(api_data, "photos_detail") + "&id=" + bundle.getString("id");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.setVisibility(mRequestLayout, View.GONE);
                NewsDetailBean set = ValidateHelper.isValidData(mActivity, response)
                        ? NewsJsonUtil.getNewsDetailBean(response) : null;
                // A rejected answer and a set with no pictures both give an empty list and both
                // show the failure layout, so past this check set is non-null.
                ArrayList<PhotoBean> list = set == null ? new ArrayList<PhotoBean>() : NewsJsonUtil.getPhotoList(response);
                if (list.isEmpty()) {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    return;
                }
                actionBar.setTitle(set.getTitle());
                // Refilled in place, because the adapter reads this same list.
                photos.clear();
                photos.addAll(list);
                mViewPager.getAdapter().notifyDataSetChanged();
                mViewPager.setVisibility(View.VISIBLE);
                // A reload goes back to the first picture. showText(0) is called directly rather
                // than left to the listener, since selecting the page already current need not
                // fire onPageSelected.
                mViewPager.setCurrentItem(0);
                showText(0);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
                Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    private void showText(int position) {
        // Positions count from 0 but the index counts from 1, so page 0 of 5 pictures reads "1/5".
        // position must be within photos.
        indexView.setText((position + 1) + "/" + photos.size());
        briefView.setText(photos.get(position).getBrief());
    }
}
