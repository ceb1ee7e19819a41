/*
 * Each module detail screen is set up in onCreate. It resolves the module configuration from the
 * intent's sign, gets the shared request, cache and database helpers, and builds the action bar
 * before any subclass layout exists. Every setContentView overload goes through the two-argument
 * one, which stacks the bar over the content. dispatchTouchEvent feeds each touch to a
 * GestureDetector first, and its fling test calls left2Right. Subclasses must call super.onCreate
 * before setContentView, and call setContentView before initBaseViews.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a module's detail screens: reads the intent's sign and "extra" bundle and the module,
 * gives the screen the action bar above its content, the request helper and the cache. A swipe
 * from left to right goes back while mCanL2R is set.
 */
public class BaseSimpleActivity extends BaseActivity implements HogeActionBar.OnMenuClickListener {

    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    /**
     * Never null after onCreate: an intent without an "extra" bundle gets an empty one, so keys
     * can be read without a null check.
     */
    protected Bundle bundle;
    protected String sign;
    /**
     * Null when ConfigureUtils.getModuleData returns null for sign; api_data is then an empty map
     * rather than null.
     */
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    protected HogeActionBar actionBar;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /**
     * A subclass can clear this to stop the left-to-right fling from closing the screen; it is
     * read on every fling.
     */
    protected boolean mCanL2R = true;
    private GestureDetector gestureDetector;
    /**
     * Callbacks waiting for a permission answer, keyed by request code. A second request with the
     * same code before the answer replaces the first callback, and the first is then never told.
     */
    private final SparseArray<PermissionUtil.IPermissionCallBack> permissionCallBacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        bundle = getIntent().getBundleExtra("extra");
        if (bundle == null) {
            bundle = new Bundle();
        }
        sign = getIntent().getStringExtra("sign");
        module_data = ConfigureUtils.getModuleData(sign);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : new HashMap<String, String>();
        fdb = FinalDb.create(this);
        mDataRequestUtil = DataRequestUtil.getInstance(this);
        mSharedPreferenceService = SharedPreferenceService.getInstance(this);
        // Built before initActionBar and before any setContentView, because both the hook and the
        // layout wrapper use it.
        actionBar = new HogeActionBar(this);
        actionBar.setOnMenuClickListener(this);
        initActionBar();
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Worked example: a fling from x 50 to x 350 with a vertical drift of 100 gives dx
                // 300. It passes if 300 is above Util.toDip(100), since 300 > 2 × 100. A drift of
                // 160 fails, because 300 < 320. A right-to-left fling has a negative dx and always
                // fails.
                float dx = e2.getX() - e1.getX();
                if (mCanL2R && dx > Util.toDip(100) && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
                    left2Right();
                    // Returning true makes dispatchTouchEvent keep this event from the views.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hook run inside onCreate once actionBar exists; fields a subclass sets after its
     * super.onCreate call are not yet ready here.
     */
    protected void initActionBar() {
    }

    /** Readies the action bar's progress line, hidden until setProgress. */
    protected void initActionBarProgressBar() {
        actionBar.hideProgress();
    }

    /** Puts the content under the action bar. */
    public void setContentView(View content, boolean flag) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(actionBar);
        // Height 0 with weight 1 makes the content fill whatever height the action bar leaves.
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(layout);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, false);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout params are dropped; the
        // wrapper supplies new ones.
        setContentView(mLayoutInflater.inflate(layoutResID, null), false);
    }

    /** Finds the loading and failure views in the root, or adds them to it. */
    protected void initBaseViews(View root) {
        // Call after setContentView, since root must already hold the screen's views for their ids
        // to be found.
        mRequestLayout = BaseViews.requestLayout(root);
        mLoadingFailureLayout = BaseViews.loadingFailureLayout(root);
    }

    protected void initBaseViews() {
        // android.R.id.content is the frame that holds the wrapper, so any views added here sit in
        // that frame over the whole layout, action bar included.
        initBaseViews(findViewById(android.R.id.content));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture detector before the views.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the back item is handled; other menu ids do nothing unless a subclass overrides
        // this.
        if (mid == HogeActionBar.BACK) {
            finish();
        }
    }

    /** Told of a swipe from left to right: goes back. */
    protected void left2Right() {
        finish();
    }

    public void showToast(String msg, int type) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        showToast(msg, 0);
    }

    public void showToast(int resId, int type) {
        showToast(getString(resId), type);
    }

    /** Leaves the screen. */
    public void goBackFI_SR() {
        finish();
    }

    /**
     * Tells the callback at once when every permission is already granted; otherwise asks for them
     * and tells it the answer once it comes to onRequestPermissionsResult.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        // An empty permissions array leaves granted true, so the callback fires at once with no
        // dialog and nothing stored.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callBack.permissionsGranted();
            return;
        }
        // Stored before asking, so the answer can find it.
        permissionCallBacks.put(requestCode, callBack);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.IPermissionCallBack callBack = permissionCallBacks.get(requestCode);
        // Codes that were not asked for through requestPermission, or were already answered, are
        // ignored.
        if (callBack == null) {
            return;
        }
        // Removed before the callback runs, so each callback is told at most once.
        permissionCallBacks.remove(requestCode);
        // An empty result array counts as denied, as does any single denied permission in the loop
        // below.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callBack.permissionsGranted();
        } else {
            callBack.permissionsDenied();
        }
    }

    /** Shows or hides the action bar. */
    public void enabledActionBar(boolean enabled) {
        // GONE rather than INVISIBLE, so the weighted content also takes the bar's height.
        actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Told of an event of the EventUtil bus, once the screen has registered for them. */
    public void onEventMainThread(EventBean event) {
    }
}
