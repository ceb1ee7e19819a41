/*
 * Hosts the main screen inside a right-side sliding menu. onCreate builds the menu, putting a tab
 * fragment in the behind view and a template-dependent fragment in the secondary menu, and may
 * schedule the content to show after a configured delay. Each onResume reads the "extra" bundle
 * from the current intent and passes it to the tab fragment to switch modules, then replaces it
 * with an empty bundle. The HomeEvent callbacks let other screens show the content, open the
 * secondary menu or switch to a child module.
 */
package com.zenbefen.android.factory.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.application.MainApplication;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSlidingActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.main.menu.TopTabMenuFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.UmengUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.slidingmenu.lib.SlidingMenu;

public class MainSlideOnlyRightActivity extends BaseSlidingActivity implements HomeEvent {

    /**
     * Static so that isMenuOpen and the delayed runnable reach the same menu; it points at the
     * instance from the latest onCreate.
     */
    public static SlidingMenu mSlidingMenu;
    public TopTabMenuFragment tabFragment;
    Handler handler = new Handler();
    private int time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_slide);
        mSlidingMenu = getSlidingMenu();
        initSlidingMenu();
        MainApplication.getInstance().setActivity(this);//设置主界面
        // menuFirstShowTime is in seconds: a value of "3" posts showContent after 3000 ms, and 0
        // or a missing key schedules nothing.
        time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "menuFirstShowTime", "0"));
        if (time > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingMenu.showContent();
                }
            }, time * 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets the next onResume read its "extra" bundle instead of the one
        // the activity was started with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getModuleDate();
        UmengUtil.onResume(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengUtil.onPause(mContext);
    }

    private void getModuleDate() {
        bundle = getIntent().getBundleExtra("extra");
        gotoChild(bundle);
        // Replacing the bundle with an empty one keeps later resumes from repeating the same
        // navigation; tabFragment must already exist, which initSlidingMenu in onCreate ensures.
        getIntent().putExtra("extra", new Bundle());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void initSlidingMenu() {
        Fragment rightFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        setBehindContentView(R.layout.menu_frame);
        SlidingMenu menu = getSlidingMenu();
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setBehindOffset(ConfigureUtils.getSlideMenuWidth());
        // The secondary menu leaves 20 percent of the screen width uncovered, e.g. 216 of 1080.
        menu.setBehindSecondaryOffset((int) (Variable.WIDTH * 0.20));
        menu.setSecondaryMenu(R.layout.menu_frame_two);
        menu.setSecondaryShadowDrawable(com.zenbefen.android.factory.R.drawable.homepage_shadow_right); // 阴影
        menu.setBehindScrollScale(0.43f);
        menu.setShadowWidth(20);
        menu.setFadeEnabled(true);
        menu.setFadeDegree(0.66f);
        menu.invalidate(); //强制刷新slidinmenu

        tabFragment = new TopTabMenuFragment();
        ft.add(R.id.sild_menu, tabFragment);

        String userTemplateString = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "userTemplateSet", "templateset");
        // Only templateset1 and templateset2 get the new WX right fragment; the default
        // "templateset" and any other value fall back to the default one.
        if("templateset1".equals(userTemplateString)||"templateset2".equals(userTemplateString)){
            rightFragment = new MineRightForNewWXFragment(menu);
        }else {
            rightFragment = new MineRightForDefaultFragment(menu);
        }
        ft.add(R.id.menu_frame_two, rightFragment);

        // Allowing state loss lets the commit go through even if the activity state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back while no menu shows goes to the default handling; back while a menu shows asks
            // to exit the app and consumes the key.
            if (getSlidingMenu().isMenuShowing() == false) {
                return super.onKeyDown(keyCode, event);
            } else {
                BaseApplication.getInstance().exitApp(this, getString(R.string.confirm_exit_system), getString(R.string.app_name));
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSlidingMenu().isMenuShowing()) {
                toggle();
            } else {
                showMenu();
            }

        }
        // The menu key and all other keys return false here, leaving them unconsumed.
        return false;
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void toHome() {
        getSlidingMenu().showContent();
    }

    @Override
    public void rightClick() {
        showSecondaryMenu();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        tabFragment.switchModualBySign(bundle);
    }

    @Override
    public boolean isMenuOpen() {
        return mSlidingMenu.isMenuShowing();
    }

}
