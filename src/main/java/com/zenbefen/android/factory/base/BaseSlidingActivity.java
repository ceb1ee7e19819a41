package com.zenbefen.android.factory.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Base of the screens with a sliding menu: the layout given to setContentView is the content of
 * the menu, and setBehindContentView sets the menu behind it.
 */
public class BaseSlidingActivity extends BaseActivity {

    protected Context mContext;
    protected Bundle bundle;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        slidingMenu = new SlidingMenu(this);
        // This must run before setContentView(int) or setBehindContentView, which put their views
        // into slidingMenu.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated against slidingMenu for its layout params but not attached;
        // setContent does the attaching.
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(int layoutResID) {
        View menu = getLayoutInflater().inflate(layoutResID, slidingMenu, false);
        slidingMenu.setMenu(menu);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }
}
