/*
 * Robolectric tests of the user centre in the main activity's right-hand menu: each test builds
 * the main activity, with an optional module sign, opens the menu and acts on the menu's frame.
 * The settings screen is built from the intent that the menu's "Settings" entry fires, since the
 * tests start activities themselves. Settings rows and the grid layout are driven by the static
 * ConfigureUtils maps, which tests change before starting the activity. tearDown restores the
 * token and the two static switches that the settings screen can change.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.share.SharePanel;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.stubserver.StubServer;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user centre: its settings screen, opened from the menu, and the grid's badges. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ActivityController<MainSlideOnlyRightActivity> main;
    /**
     * Kept so that reopenSettings can destroy the current settings screen before building a new
     * one.
     */
    private ActivityController<SettingForCZActivity> settings;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void tearDown() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.NO_WIFI_NO_PIC = false;
        Variable.IS_RECEIVE_NOTIFY = true;
    }

    /** Changes a global setting object of configure.json. */
    private static void configure(String setting, String key, String value) {
        JSONObject object = JSON.parseObject(ConfigureUtils.config_map.get(setting));
        object.put(key, value);
        ConfigureUtils.config_map.put(setting, object.toJSONString());
    }

    private View startMain(String sign) {
        Intent intent = new Intent(app, MainSlideOnlyRightActivity.class);
        if (sign != null) {
            Bundle extra = new Bundle();
            extra.putString("sign", sign);
            intent.putExtra("extra", extra);
        }
        main = Robolectric.buildActivity(MainSlideOnlyRightActivity.class, intent).setup();
        // The 2000 ms lets the main activity finish loading before rightClick opens the right-hand
        // menu.
        AppRun.run(2000);
        main.get().rightClick();
        return main.get().findViewById(R.id.menu_frame_two);
    }

    /** Taps the user centre's "Settings" entry and gives the screen it opens. */
    private View openSettings(View menu) {
        AbsListView list = (AbsListView) menu.findViewById(R.id.mine_right_list);
        // The check that entry 0 is "Settings" makes sure the click at position 0 opens the right
        // screen; no view is passed for the click.
        assertEquals("Settings", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingForCZActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is built into the activity here, because Robolectric records started
        // activities without creating them.
        settings = Robolectric.buildActivity(SettingForCZActivity.class, next).setup();
        AppRun.run(200);
        return settings.get().getWindow().getDecorView();
    }

    private View reopenSettings(View menu) {
        // The old screen is destroyed first so that the new one reads every choice back from
        // storage rather than from live views.
        settings.pause().stop().destroy();
        return openSettings(menu);
    }

    @Test
    public void settingsOpenWithTheConfiguredRowsLessThoseOfTheUiStyleUntilLeft() {
        // The "guide" flag set to "0" hides the Guide row; the update row is also absent because
        // of the UI style.
        configure("setting", "guide", "0");
        View screen = openSettings(startMain(null));
        List<String> texts = AppRun.texts(screen);
        assertTrue(texts.containsAll(Arrays.asList("Settings", "News text size", "Night mode for news",
                "Push notifications", "No images off Wi-Fi", "Clear cache", "Feedback", "About us", "Rate the app",
                "Recommend to friends")));
        assertFalse(texts.contains("Guide"));
        assertFalse(texts.contains("Check for updates"));
        // The solidify list holds these four entries, in this order, only after the screen has
        // been destroyed.
        assertFalse(Variable.solidify.contains("gengxin"));

        settings.pause().stop().destroy();
        assertEquals(Arrays.asList("pingfen", "yijian", "tuijian", "gengxin"), Variable.solidify);
    }

    @Test
    public void clearingTheCacheEmptiesTheCachedAnswersAndImages() {
        // Opening the second-hand module first fills both the image cache and the database of
        // cached list answers.
        View menu = startMain("secondhand");
        File images = ImageLoaderUtil.getCacheDir(app);
        assertTrue(images.list().length > 0);
        FinalDb fdb = FinalDb.create(app);
        assertFalse(fdb.findAll(DBListBean.class).isEmpty());

        TextView size = (TextView) openSettings(menu).findViewById(R.id.setting_clear_cache_size);
        // The size text must be a number followed by B, kB or MB, and not zero.
        assertTrue(size.getText().toString(), size.getText().toString().matches("[0-9.,]+ (B|kB|MB)"));
        assertNotEquals("0 B", size.getText().toString());

        // A single tap empties the image cache directory and every stored DBListBean row, and
        // resets the shown size to "0 B".
        settings.get().findViewById(R.id.setting_clear_btn).performClick();
        assertEquals("0 B", size.getText().toString());
        assertEquals(0, images.list().length);
        assertTrue(fdb.findAll(DBListBean.class).isEmpty());
    }

    @Test
    public void choicesAreKeptOnReopeningAndNoImageModeStopsLoadsOffWifi() {
        View menu = startMain(null);
        View screen = openSettings(menu);
        // Four taps choose big news text, turn on night mode, turn on no images off Wi-Fi and turn
        // off push notifications; the reopened screen must show all four.
        screen.findViewById(R.id.font_big_rb).performClick();
        screen.findViewById(R.id.setting_neight).performClick();
        // Tapping the row's button is what toggles the setting_loadimg check box that is read
        // below.
        screen.findViewById(R.id.setting_loadimg_btn).performClick();
        screen.findViewById(R.id.setting_notify).performClick();

        screen = reopenSettings(menu);
        assertTrue(((RadioButton) screen.findViewById(R.id.font_big_rb)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.setting_neight)).isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.setting_loadimg)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.setting_notify)).isChecked());
        assertEquals(UserSettingUtil.FONT_BIG, SharedPreferenceService.getInstance(app).get(UserSettingUtil.NEWS_DETAIL_FONT, ""));

        String url = server.getUrl() + "images/photo_gate.png";
        // With no-image mode on and no Wi-Fi, the image load fails; once Wi-Fi is the active
        // connected network, the same URL loads.
        assertEquals("failed", load(url));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("loaded", load(url));
    }

    private String load(String url) {
        // A one-element array lets the anonymous listener write the outcome back to this method.
        final String[] result = {null};
        ImageLoaderUtil.loadingImg(app, url, new ImageLoaderUtil.LoadingImageListener() {
            @Override
            public void onLoadFailed() {
                result[0] = "failed";
            }

            @Override
            public <T> void onResourceReady(T resource) {
                result[0] = "loaded";
            }
        });
        // The loop waits at most 40 × 50 ms = 2 s, and returns null if neither callback fired in
        // that time.
        for (int i = 0; i < 40 && result[0] == null; i++) {
            AppRun.run(50);
        }
        return result[0];
    }

    @Test
    public void aboutGuideRateRecommendAndUpdateOpenOrTellWhatTheyShould() throws Exception {
        // An empty usercenter ui keeps the Guide and update rows on the settings screen.
        configure("usercenter", "ui", "");
        View screen = openSettings(startMain(null));

        screen.findViewById(R.id.setting_aboutus_btn).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // About and Guide both pass their page URL in the "url" entry of the "extra" bundle.
        assertEquals(server.getUrl() + "pages/about.html", about.getBundleExtra("extra").getString("url"));
        screen.findViewById(R.id.setting_new_lead_btn).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(server.getUrl() + "pages/guide.html", guide.getBundleExtra("extra").getString("url"));
        AboutActivity page = AppRun.start(guide);
        assertEquals(server.getUrl() + "pages/guide.html",
                shadowOf(AppRun.views(page.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());

        screen.findViewById(R.id.setting_score_btn).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zenbefen.android.dachaowang", market.getDataString());

        screen.findViewById(R.id.setting_recommend_btn).performClick();
        AppRun.run(200);
        GridView panel = null;
        // The share panel is found among all shown dialogs as the one that is a SharePanel and
        // still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SharePanel && dialog.isShowing()) {
                panel = (GridView) dialog.findViewById(R.id.share_panel_grid);
            }
        }
        // The SMS entry's position is taken from its index among the grid's texts, and the same
        // number is passed as both position and id.
        int sms = AppRun.texts(panel).indexOf("SMS");
        panel.performItemClick(panel.getChildAt(sms), sms, sms);
        Intent text = shadowOf(app).getNextStartedActivity();
        assertTrue(text.getStringExtra("sms_body"), text.getStringExtra("sms_body")
                .startsWith("I use Dachaowang for local news, car parks, second-hand deals and more. Try it!"));

        screen.findViewById(R.id.setting_update_btn).performClick();
        AppRun.run(1000);
        // The update check asks the server, and the toast gives the newer version's number and
        // notes.
        assertEquals("Version 1.1 is out: Faster pictures and a settings screen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdatesSaysTheLatestWhenTheServerHasNoNewerVersion() throws Exception {
        configure("usercenter", "ui", "");
        // Setting the installed versionCode to 2 means the server's version is not newer, so the
        // check reports the latest.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        openSettings(startMain(null)).findViewById(R.id.setting_update_btn).performClick();
        AppRun.run(1000);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
    }

    /** Each grid entry's title and badge: the number, "dot", or nothing. */
    private List<String> badges(GridView grid) {
        List<String> badges = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is inflated afresh with no view to reuse, so the badges reflect the data
            // and not a recycled view.
            View cell = adapter.getView(i, null, grid);
            TextView number = (TextView) cell.findViewById(R.id.mine_item_lable_num);
            // A visible number wins; otherwise a visible dot gives "dot"; otherwise the badge is
            // empty, giving for example "Reports:99+" or "Settings:".
            String badge = number.getVisibility() == View.VISIBLE ? number.getText().toString()
                    : cell.findViewById(R.id.mine_item_lable).getVisibility() == View.VISIBLE ? "dot" : "";
            badges.add(((TextView) cell.findViewById(R.id.mine_item_title)).getText() + ":" + badge);
        }
        return badges;
    }

    @Test
    public void theGridShowsTheSignedInUsersBadgesAndNoneSignedOut() {
        // templateset1 makes the user centre a grid of five entries with badge views.
        ConfigureUtils.template_map.put("userTemplateSet", "templateset1");
        View menu = startMain(null);
        GridView grid = (GridView) menu.findViewById(R.id.mine_right_list);
        List<String> none = Arrays.asList("Settings:", "Second hand:", "Reports:", "Shake:", "Community:");
        assertEquals(none, badges(grid));

        // Tapping the user header while signed out logs in; after 2000 ms the header shows the
        // user's name and the grid shows that user's badges.
        menu.findViewById(R.id.mine_right_user).performClick();
        AppRun.run(2000);
        assertEquals("Zhang San", ((TextView) menu.findViewById(R.id.mine_right_user)).getText().toString());
        assertEquals(Arrays.asList("Settings:", "Second hand:5", "Reports:99+", "Shake:dot", "Community:"), badges(grid));

        Variable.SETTING_USER_TOKEN = "";
        // With the token cleared, a pause and resume is enough for the grid to drop back to no
        // badges.
        main.pause().resume();
        assertEquals(none, badges(grid));
    }
}
