/*
 * Builds a settings screen whose switches and action rows are shown or hidden by configuration
 * flags, and passes each tap to a UserSettingUtil helper. onCreate reads the module's "ui" value
 * and copies the shared Variable.solidify list. It then removes entries from the shared list for
 * some ui variants, inflates the layout, fills the annotated view fields and runs initView.
 * initView colours the texts, loads current state and wires the listeners. The trimmed shared list
 * stays in place while this activity lives, and onDestroy puts the saved copy back.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class SettingForCZActivity extends BaseSimpleActivity {
    /**
     * Created in initView before setListener runs, so every click handler can use it without a
     * null check.
     */
    private UserSettingUtil settingUtil;
    @InjectByName
    private RadioGroup font_radiogroup;
    @InjectByName
    private RadioButton font_big_rb;
    @InjectByName
    private RadioButton font_normal_rb;
    @InjectByName
    private RadioButton font_small_rb;

    @InjectByName
    private LinearLayout setting_notify_btn;
    @InjectByName
    private CheckBox setting_notify;// 消息推送开关
    @InjectByName
    private LinearLayout setting_loadimg_btn;

    /**
     * Opaque ARGB colour applied to every label and button in initView; the "MineForBX" branch
     * changes it before initView reads it.
     */
    private int textColor = 0xff999999;

    @InjectByName
    private CheckBox setting_loadimg;// 无图模式开关
    @InjectByName
    private CheckBox setting_neight;// 新闻列表页是否为夜间模式开关
    @InjectByName
    private LinearLayout setting_font_btn;
    @InjectByName
    private View setting_font_btn_line;
    @InjectByName
    private LinearLayout setting_neight_btn;
    @InjectByName
    private View setting_neight_btn_line;
    @InjectByName
    private LinearLayout setting_clear_btn;
    @InjectByName
    private View setting_notify_btn_line;
    @InjectByName
    private View setting_loadimg_btn_line;

    @InjectByName
    private TextView setting_clear_cache_size;// 缓存数据大小

    @InjectByName
    private Button setting_new_lead_btn;//新手指导
    @InjectByName
    private Button setting_feedback_btn;// 意见反馈
    @InjectByName
    private Button setting_update_btn;// 版本更新
    @InjectByName
    private Button setting_aboutus_btn;// 关于我们
    @InjectByName
    private Button setting_score_btn;// 每日一评
    @InjectByName
    private Button setting_recommend_btn;// 推荐应用

    @InjectByName
    private LinearLayout setting_clear_btn_layout;
    @InjectByName
    private TextView setting_clear_cache_text;
    @InjectByName
    private LinearLayout setting_new_lead_layout;
    @InjectByName
    private LinearLayout setting_feedback_btn_layout;
    @InjectByName
    private LinearLayout setting_update_btn_layout;
    @InjectByName
    private LinearLayout setting_score_btn_layout;

    @InjectByName
    private TextView setting_neight_text;
    @InjectByName
    private TextView setting_notify_text;
    @InjectByName
    private TextView setting_loadimg_text;
    @InjectByName
    private TextView font_radiogroup_text;

    /**
     * Holds the module's "ui" setting, which selects which Variable.solidify entries are removed
     * for this screen.
     */
    private String module_ui;

    /**
     * Snapshot of Variable.solidify taken before any removal; it is null only when the shared list
     * itself was null.
     */
    public List<String> solidify_this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The default is "", which matches none of the branches below, so a module without a "ui"
        // value leaves the shared list untouched.
        module_ui = ConfigureUtils.getMultiValue(module_data,"ui","");
        // keep a copy so the entries removed below can be restored in onDestroy
        solidify_this = Variable.solidify == null ? null : new ArrayList<String>(Variable.solidify);
        // List.remove(Object) drops only the first equal entry and quietly returns false when the
        // key is absent, so removing a missing key is harmless.
        if("MineForXZ".equals(module_ui)){
            Variable.solidify.remove("pingfen");
            Variable.solidify.remove("yijian");
            Variable.solidify.remove("tuijian");
            Variable.solidify.remove("inviterUser");
        }else if("MineForCZ".equals(module_ui)){
            Variable.solidify.remove("gengxin");
        }else if("MineForBX".equals(module_ui)){
            Variable.solidify.remove("pingfen");
            Variable.solidify.remove("tuijian");
            // Besides trimming the list, this variant switches every label to a darker text
            // colour.
            textColor = 0xff333333;
        }else if("MineForHoge".equals(module_ui)){
            Variable.solidify.remove("pingfen");
            Variable.solidify.remove("tuijian");
            Variable.solidify.remove("recommendUser");//我要推荐
            Variable.solidify.remove("inviterUser");
        }
        // Layout, then injection, then initView: the annotated fields are empty until
        // Injection.init runs on the inflated layout, so initView would fail if called earlier.
        setContentView(R.layout.set_activity_cz);
        Injection.init(this);
        initView();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Sets the action bar title after the base class has prepared the action bar.
        actionBar.setTitle(getString(R.string.user_setting));
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Colours all labels first, then creates the helper from base-class state (fdb,
     * mSharedPreferenceService, sign), fills current values, applies visibility flags, and only
     * then attaches listeners.
     */
    private void initView(){

        setting_notify_text.setTextColor(textColor);
        setting_loadimg_text.setTextColor(textColor);
        setting_neight_text.setTextColor(textColor);
        font_radiogroup_text.setTextColor(textColor);
        setting_clear_cache_text.setTextColor(textColor);
        setting_new_lead_btn.setTextColor(textColor);
        setting_feedback_btn.setTextColor(textColor);
        setting_update_btn.setTextColor(textColor);
        setting_aboutus_btn.setTextColor(textColor);
        setting_score_btn.setTextColor(textColor);
        setting_recommend_btn.setTextColor(textColor);

        settingUtil = new UserSettingUtil(mContext,fdb,mSharedPreferenceService,sign);
        // The helper writes the computed cache size directly into the given TextView, and the
        // clear-cache click later updates the same view.
        settingUtil.getCacheSize(setting_clear_cache_size);
        // Font size and night mode are loaded by the helper into their controls, while the
        // no-picture and push switches below are read straight from global Variable flags.
        settingUtil.setNewsDetailFont(font_radiogroup);
        settingUtil.setNewsDetailNeight(setting_neight);

        setting_loadimg.setChecked(Variable.NO_WIFI_NO_PIC);
        setting_notify.setChecked(Variable.IS_RECEIVE_NOTIFY);

        // Each row and its divider line are driven by the same flag, so both show or hide
        // together; a row hidden this way gets no taps, though its listener is still attached.
        setting_font_btn.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_font_btn_line.setVisibility(ConfigureUtils.isNewsFont() ? View.VISIBLE : View.GONE);
        setting_neight_btn.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);
        setting_neight_btn_line.setVisibility(ConfigureUtils.isNeightStyle() ? View.VISIBLE : View.GONE);

        // The clear-cache flag hides the outer layout, not just the clickable row inside it.
        setting_clear_btn_layout.setVisibility(ConfigureUtils.isHasClearCache() ? View.VISIBLE : View.GONE);
        setting_notify_btn.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_notify_btn_line.setVisibility(ConfigureUtils.isHasPush() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);
        setting_loadimg_btn_line.setVisibility(ConfigureUtils.isLoadImg() ? View.VISIBLE : View.GONE);

        setting_new_lead_layout.setVisibility(ConfigureUtils.isHasGuide() ? View.VISIBLE : View.GONE);
        setting_aboutus_btn.setVisibility(ConfigureUtils.isHasAboutUs() ? View.VISIBLE : View.GONE);
        setting_feedback_btn.setVisibility(ConfigureUtils.isHasFeedback() ? View.VISIBLE : View.GONE);
        setting_score_btn_layout.setVisibility(ConfigureUtils.isHasScore() ? View.VISIBLE : View.GONE);
        setting_recommend_btn.setVisibility(ConfigureUtils.isHasRecommend() ? View.VISIBLE : View.GONE);
        setting_update_btn_layout.setVisibility(ConfigureUtils.isHasUpdate() ? View.VISIBLE : View.GONE);

        setListener();
    }

    /**
     * Both the row container and the checkbox route to the same helper call with the checkbox
     * passed in, so a tap on either one toggles the same setting.
     */
    private void setListener(){
        setting_loadimg_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        setting_loadimg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setNoWifiNoPic(setting_loadimg);
            }
        });

        //通知栏设置
        setting_notify.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Push uses the same pattern: the switch and its row both call setPushSwitcher2
                // with the switch.
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });

        setting_notify_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.setPushSwitcher2(setting_notify);
            }
        });

        setting_clear_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the size label so the helper can refresh the shown cache size after
                // clearing.
                settingUtil.clearCacheSize(setting_clear_cache_size);
            }
        });

        setting_new_lead_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goGuide();
            }
        });

        setting_aboutus_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goAboutUs();
            }
        });

        setting_feedback_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Feedback opens through Go2Util with the "yijian" key rather than through the
                // helper; that is the same key the "MineForXZ" variant removes from
                // Variable.solidify.
                Go2Util.goTo(mContext, "", "yijian", "", null);
            }
        });

        setting_score_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goScoreAction();
            }
        });

        //推荐应用
        setting_recommend_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goRecommendbyShare();
            }
        });

        //检测更新
        setting_update_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                settingUtil.goCheckUpdate();
            }
        });
    }


    /**
     * Restores the shared list by swapping in the snapshot before the base teardown runs, which
     * undoes the removals from onCreate; when the snapshot is null, the shared list is left as it
     * is.
     */
    @Override
    protected void onDestroy() {
        if(null != solidify_this){
            Variable.solidify = solidify_this;
        }
        super.onDestroy();
    }
}
