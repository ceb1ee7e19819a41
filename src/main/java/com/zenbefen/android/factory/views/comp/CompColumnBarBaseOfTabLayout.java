/*
 * An abstract RelativeLayout template for a content page header that combines an action bar, a tab
 * column bar and a column-sort popup. Subclasses supply nearly every behaviour: navigation data
 * loading, tab and ViewPager binding, title and colour changes, and the sort popup's setup, data
 * and open/close. A few members have defaults here: action bar visibility always reports true and
 * the notification hooks do nothing. Two callback interfaces report page selection and the result
 * of loading navigation data.
 */
package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.navigator.bean.NavBean;
import com.zenbefen.android.factory.views.tab.TabSortBaseViewNew;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 内容页头部模板
 */
public abstract class CompColumnBarBaseOfTabLayout extends RelativeLayout {

    /**
     * Both constructors only forward to RelativeLayout; no content is inflated here, so each
     * subclass builds its own views.
     */
    public CompColumnBarBaseOfTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompColumnBarBaseOfTabLayout(Context context) {
        super(context);
    }

    /**
     * 设置数据
     */
    public abstract void setModuleData(Map<String, String> map);

    /**
     * The sign string and listener are passed in for loading navigation data, and the result is
     * reported through IColumnNavigatorListener.
     */
    public abstract CompColumnBarBaseOfTabLayout initNavigatorData(Context context, String sign, IColumnNavigatorListener listener);

    /**
     * 点直播 咨询设置actionbar颜色之类的效果
     */
    public abstract void changeCompBarBg(boolean isLive, String action, int backgroundColor, int textColor);

    /**
     * 更新actionbar标题
     */
    public abstract void updateTitleText(String title);

    /**
     * 更新ViewPager
     */
    public abstract void updateViewPager(boolean isClick);

    /**
     * 当actionbar菜单处于visible状态时，如果app被挂起（ 如分享）重新回来的界面的时候，要通知app隐藏菜单
     */
    public boolean getActionBarVisibility() {
        // The default always reports visible; subclasses with a menu override this to report its
        // real state.
        return true;
    }

    /**
     * 设置顶部actionbar相关数据
     */
    public abstract void setActionBar(HogeActionBar hogeActionBar);

    public abstract void setFadeView(boolean isFade, boolean needFading);

    public abstract CommonNavigator getCommonNavigator();

    public abstract MagicIndicator getTabLayout();

    /**
     * The bar is handed the ViewPager and a page-change listener so tab selection and paging can
     * be kept in step.
     */
    public abstract void setCompBar(ViewPager viewPager, ViewPager.OnPageChangeListener onPageChangeListener);

    /**
     * Receives the index of the page that was selected.
     */
    public interface IPagerSelectedListener {
        void setOnPagerSelectListener(int position);
    }

    public abstract void setPagerSelectedListener(IPagerSelectedListener listener);

    /**
     * 按钮栏高度
     */
    public abstract int getColumnBarHeight();

    /**
     * 频道页地址
     */
    public abstract void setTagBeanList(List<TagBean> tagBeanList);

    /**
     * 判断频道是否为外链接
     */
    public abstract boolean isOutLinkTag();

    /**
     * 判断当前是否显示专题另类的栏目按钮
     */
    public abstract boolean getTabSortVibility();


    /**
     * Both notification hooks are empty by default, so subclasses without notifications need not
     * override them.
     */
    public void requestNotification() {
    }

    public void hideNotifications() {
    }

    /**
     * 有的需要根据首页配置自己给自己修改图标之类的
     */
    public abstract void refreshSortLogo();

    /**
     * 初始化tabsort布局
     */
    public abstract void initTabSortView();

    /**
     * 初始化popupwindow
     */
    public abstract void initColumnSortLayout(RelativeLayout sort_layout);

    /**
     * 设置popupwindow数据
     */
    public abstract void setColumnSortParams(List<TagBean> initialList, List<TagBean> subscriptionList, int position, FinalDb dbFactory);

    /**
     * 监听tabSort回调
     */
    public abstract void setTabSortListener(TabSortBaseViewNew.ITabSort tabSortListener);

    /**
     * 设置栏目按钮点击
     */
    public abstract void openColumnSort(boolean anim, int currentItem);

    /**
     * 关闭栏目按钮弹窗
     */
    public abstract void closeColumnSort();


    /**
     * Loading navigation data ends in either success, with the parsed NavBean and a type string,
     * or error, which carries no detail.
     */
    public interface IColumnNavigatorListener {
        void success(NavBean navBean, String type);

        void error();
    }

}
