package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.bean.EventBean;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a module's screen as a fragment: reads the module of the sign in its arguments, gives
 * it the action bar, the request helper and the cache, and places the content under the bar or
 * beneath it (isBelowActionBar).
 */
public abstract class BaseSimpleFragment extends Fragment implements HogeActionBar.OnMenuClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected HogeActionBar actionBar;
    protected View mContentView;
    protected LayoutInflater mLayoutInflater;
    /** The tab a module with tabs starts on. */
    protected int index;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /** The colour the status bar is tinted with, the app's main colour (Util.enabledSystemBarTintManager). */
    protected int tintManager;
    /** The fragment's root view, under the status bar. */
    protected View layout_4;

    protected abstract View getContentView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, while the fragment is attached. mContext is the activity
        // itself, not the application.
        mActivity = getActivity();
        mContext = mActivity;
        fdb = FinalDb.create(mContext);
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        tintManager = Variable.MAIN_COLOR;
        // Module data is read before initLocation, so an override of initLocation can use sign and
        // module_data.
        getModuleData();
        initLocation(mContext, mSharedPreferenceService);
    }

    protected void getModuleData() {
        // Without arguments sign is null. If no module data is found, api_data falls back to an
        // empty map.
        sign = getArguments() != null ? getArguments().getString("sign") : null;
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : new HashMap<String, String>();
    }

    /** Where a module needs the location, it asks for it here when it is created. */
    protected void initLocation(Context context, SharedPreferenceService preferences) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // A view can have only one parent, so each new layout gets a new bar; adding the old one
        // again would throw.
        actionBar = new HogeActionBar(mContext);
        actionBar.setOnMenuClickListener(this);
        // This runs before getContentView, so the content can rely on a bar that is already set
        // up.
        initActionBar();
        View content = getContentView(inflater);
        ViewGroup root;
        if (isBelowActionBar()) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(actionBar);
            // Height 0 with weight 1 gives the content all the height left below the bar.
            layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            root = layout;
        } else {
            root = new FrameLayout(mContext);
            root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // The bar is added after the content, so it is drawn over it.
            root.addView(actionBar);
        }
        layout_4 = root;
        return root;
    }

    protected void initActionBar() {
        actionBar.setTitle(module_data != null ? module_data.get("name") : "");
    }

    /** Whether the content starts below the action bar, rather than beneath it. */
    protected boolean isBelowActionBar() {
        return true;
    }

    /** Finds the loading and failure views in the root, or adds them to it. */
    protected void initBaseViews(View root) {
        mRequestLayout = BaseViews.requestLayout(root);
        mLoadingFailureLayout = BaseViews.loadingFailureLayout(root);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == HogeActionBar.BACK) {
            goBack();
        }
    }

    /** Leaves the module: the screen goes back. */
    public void goBack() {
        // This goes through the activity's back handling, so a fragment back stack is popped
        // before the activity finishes.
        mActivity.onBackPressed();
    }

    /** The view of the id in the content view, or null before there is one. */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    /** Told of a swipe from left to right. */
    public void left2Right() {
    }

    /** Turns a view from fromDegrees to toDegrees about its centre, where it then stays. */
    protected Animation getRotateAnim(int fromDegrees, int toDegrees) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The animation lasts 300 ms. Fill-after keeps the end angle, so 0 to 180 leaves the view
        // upside down until the next animation.
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }

    public void showToast(String msg, int type) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId, int type) {
        showToast(mContext.getString(resId), type);
    }

    /**
     * A destroyed fragment that is added again (as a module keeps its tabs' fragments) is created
     * anew, so it builds its content again rather than keep the old one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContentView = null;
    }

    public void showToast(String msg) {
        showToast(msg, 0);
    }

    /** Told of an event of the EventUtil bus, once the fragment has registered for them. */
    public void onEventMainThread(EventBean event) {
    }
}
