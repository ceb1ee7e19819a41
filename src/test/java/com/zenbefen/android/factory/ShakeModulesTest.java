/*
 * Robolectric tests that open the main activity on a shake module (its sign passed in a nested
 * "extra" bundle) against a local test server that each test starts fresh, then drive it the way a
 * user would. shake() feeds accelerometer readings to the shadow sensor manager, and the
 * assertions read the three wheel positions, the latest toast, the shown result dialog and the
 * activities started. Some tests edit the server's "store" object through reflection before
 * opening, which changes the channels the app loads. The token and user id are static globals, so
 * setUp and tearDown both clear them, and every test starts signed out.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.wheel.WheelView;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shake modules: the slot-machine draw of "shake", "yao" and the community home's shake tab
 * (channels, shakes on the accelerometer, the result dialog, the rules page) and its notices.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeModulesTest {

    /**
     * The server is replaced on each pass of job3, so tearDown stops whichever instance is current
     * at the end.
     */
    private StubServer server;
    /**
     * The decor view of the activity opened last; every open replaces it, so views looked up
     * earlier belong to an activity that is gone.
     */
    private View root;
    /**
     * This is null until the first open; open relies on that null check to skip the teardown on
     * its first call.
     */
    private ActivityController<MainSlideOnlyRightActivity> screen;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    /**
     * The accelerometer is added here, before any activity exists, so the activity finds a sensor
     * when it registers its listener during setup.
     */
    @Before
    public void setUp() throws Exception {
        signOut();
        server = AppRun.startServer();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        server.stop();
        signOut();
    }

    private static void signOut() {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    /** Opens the app on the module, closing the one opened before so that only this one hears shakes. */
    private void open(String sign) throws Exception {
        // Driving the old activity through pause, stop and destroy in Android's own order runs its
        // teardown; without it two activities would both react to the same shake.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        Bundle extra = new Bundle();
        extra.putString("sign", sign);
        screen = Robolectric.buildActivity(MainSlideOnlyRightActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class).putExtra("extra", extra)).setup();
        root = screen.get().getWindow().getDecorView();
        // The 3500 ms gives the channels and the background time to load; job1 relies on the
        // channel panel having opened by itself by then.
        AppRun.run(3500);
    }

    /** Shakes the phone: still, then two sharp moves. */
    private void shake() {
        // The three readings are x = 0, 25, -25 with y = x / 2.5 (0, 10, -10) and z fixed at 9.8,
        // so x jumps by 25 and then by 50 between readings 100 ms apart.
        for (float x : new float[] {0, 25, -25}) {
            // Sensor timestamps are in nanoseconds, so uptime in milliseconds is multiplied by 1
            // 000 000 and keeps pace with the 100 ms runs between readings.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, x / 2.5f, 9.8f}).setTimestamp(SystemClock.uptimeMillis() * 1000000).build());
            AppRun.run(100);
        }
    }

    /**
     * This returns the current items of the three wheels in List.toString form, for example "[1,
     * 2, 0]", which is the form every assertion compares against.
     */
    private String wheels() {
        List<Integer> items = new ArrayList<>();
        for (int id : new int[] {R.id.wheel_1, R.id.wheel_2, R.id.wheel_3}) {
            items.add(((WheelView) root.findViewById(id)).getCurrentItem());
        }
        return items.toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shown result dialog's view, or null. */
    private static View dialog() {
        // Only the latest dialog is checked; once it is dismissed this returns null, which is how
        // the tests detect a closed result dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private static JSONObject channel(String sortId) {
        // The first seed channel whose sort_id matches wins; throwing AssertionError makes a wrong
        // id fail the test with the id in the message.
        for (JSONObject channel : CarParkSeed.all("shake_channels")) {
            if (channel.getString("sort_id").equals(sortId)) {
                return channel;
            }
        }
        throw new AssertionError("no channel " + sortId);
    }

    private void pickChannel(String name) {
        View panel = root.findViewById(R.id.shake_channel_layout);
        // On a fresh open the panel is already showing, so the header is clicked only when the
        // panel is hidden; clicking it otherwise would toggle the panel shut.
        if (!panel.isShown()) {
            root.findViewById(R.id.current_channel_layout).performClick();
            AppRun.run(500);
        }
        // The loop drags the list upward from y 150 to y 10 at most three times; if the name is
        // still not shown, withText is left to fail the test.
        for (int i = 0; i < 3 && !AppRun.texts(panel).contains(name); i++) {
            AppRun.touch(panel.findViewById(R.id.channel_list), 50, 150, 50, 10);
            AppRun.run(500);
        }
        AppRun.withText(panel, name).performClick();
        AppRun.run(1500);
        // Picking a channel has to close the panel, or a later shake would land with the panel
        // still covering the wheels.
        assertFalse(panel.isShown());
    }

    private void assertChannel(String name, String sortId) {
        // Runs of whitespace in the header are collapsed to single spaces, so the check holds
        // however the label pads the channel name.
        assertEquals(string(R.string.shake_channel).trim() + " " + name,
                text(root, R.id.current_channel_text).replaceAll("\\s+", " "));
        ImageView bg = (ImageView) root.findViewById(R.id.shake_layout_bg);
        // The image's tag holds the URL it was loaded from: the server URL plus "images/" plus the
        // channel's bg field.
        assertEquals(server.getUrl() + "images/" + channel(sortId).getString("bg"), bg.getTag());
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
        assertNotEquals(R.drawable.shake_bg, shadowOf(bg.getDrawable()).getCreatedFromResId()); // loaded, no fallback
    }

    @Test
    public void job1_eachSlotMachineShowsTheFirstSubChannelAndItsBackgroundAndAPickedChannelLoadsItsOwn() throws Exception {
        // The expected default is the first sub-channel of the first sort in the seed.
        JSONObject first = CarParkSeed.all("shake_sorts").get(0).getJSONArray("subList").getJSONObject(0);
        // One test covers all three module signs; each open closes the previous module first.
        for (String sign : Arrays.asList("shake", "yao", "shaketype3")) {
            open(sign);
            assertChannel(first.getString("name"), first.getString("id"));
            View panel = root.findViewById(R.id.shake_channel_layout);
            assertTrue(sign, panel.isShown()); // opened by itself once the channels are in
            pickChannel("Traffic FM");
            assertChannel("Traffic FM", "21");
        }
    }

    @Test
    public void job2_aShakeSignedOutLogsInThenAWinStopsOnTheScoreAndTheDialogLetsTheNextShakeRun() throws Exception {
        // The first shake while signed out only asks to log in: a toast appears, the wheels stay
        // at their rest positions and the token is set once the login has had 2500 ms.
        open("shaketype3");
        shake();
        assertEquals(string(R.string.shake_login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("[10, 11, 10]", wheels());
        assertTrue(Variable.SETTING_USER_TOKEN.isEmpty());
        AppRun.run(2500);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());

        shake();
        // A snapshot is taken right after the shake and compared 500 ms later, to prove the wheels
        // keep turning while the answer is held back.
        String spun = wheels();
        AppRun.run(500);
        assertNotEquals(spun, wheels()); // still spinning while the answer is held
        assertNull(dialog());
        AppRun.run(3000);
        JSONObject news = channel("11"); // its scores in turn: 120, 8
        // The score 120 appears as wheel items 1, 2 and 0, one digit per wheel.
        assertEquals("[1, 2, 0]", wheels());
        View result = dialog();
        assertEquals(Arrays.asList(news.getString("score_type"), "120", news.getString("sense_desc"), news.getString("sense_tip")),
                Arrays.asList(text(result, R.id.shake_result_type), text(result, R.id.shake_result_score),
                        text(result, R.id.shake_result_brief), text(result, R.id.shake_result_tip)));

        shake(); // the dialog is still open: no draw
        AppRun.run(3000);
        assertEquals("[1, 2, 0]", wheels());
        // Only the result button's click lets the next shake start a draw; the shake before it
        // left the wheels on the last result.
        result.findViewById(R.id.shake_result_button).performClick();
        assertNull(dialog());
        shake();
        AppRun.run(3000);
        assertEquals("[0, 0, 8]", wheels()); // right-aligned, 0-padded
        assertEquals("8", text(dialog(), R.id.shake_result_score));

        dialog().findViewById(R.id.shake_result_close).performClick();
        // The close button also dismisses the dialog, so the channel can be changed afterwards;
        // sort 21 is a channel with no prize running.
        pickChannel("Traffic FM");
        shake();
        AppRun.run(3000);
        assertEquals("[12, 13, 14]", wheels()); // no prize
        assertEquals(channel("21").getString("un_start_desc"), text(dialog(), R.id.shake_result_brief));
        assertEquals(channel("21").getString("un_start_tip"), text(dialog(), R.id.shake_result_tip));
    }

    @Test
    public void job3_aServerErrorStopsTheWheelsAndToastsErrorConnectionAndTheNextShakeAsksAgain() throws Exception {
        for (String sign : Arrays.asList("yao", "shake", "shaketype3")) {
            server.stop();
            server = AppRun.startServer();
            open(sign);
            assertFalse(sign, Variable.SETTING_USER_TOKEN.isEmpty()); // logged in on opening yao
            server.stop();
            shake();
            // After 2000 ms the wheels must have stopped; a second reading 1000 ms later proves
            // they no longer move.
            AppRun.run(2000);
            String stopped = wheels();
            AppRun.run(1000);
            assertEquals(sign, stopped, wheels());
            assertEquals(sign, string(R.string.error_connection), ShadowToast.getTextOfLatestToast());
            assertNull(sign, dialog());
            // The toast record is cleared so the second assertion can only pass on a toast raised
            // by the second shake.
            ShadowToast.reset();
            shake(); // the next shake asks again
            AppRun.run(2000);
            assertEquals(sign, string(R.string.error_connection), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void job4_theRulesMenuOpensAboutWithTheGameRulePage() throws Exception {
        open("shake");
        // The menu entry is matched by its exact text, which is the rule label followed by three
        // spaces.
        AppRun.withText(root, string(R.string.shake_actionBar_rule) + "   ").performClick();
        Activity about = AppRun.startNext();
        assertEquals(AboutActivity.class, about.getClass());
        WebView page = AppRun.views(about.getWindow().getDecorView(), WebView.class).get(0);
        // The rules page is loaded in the about screen's WebView from the server's shake.php with
        // a=game_rule.
        assertEquals(server.getUrl() + "shake.php?a=game_rule", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void job5_theCommunityHomeOpensOnShakeAndItsNoticesRefreshLoadMoreAndFollowTheirLinks() throws Exception {
        // The community home opens on its shake tab, so the wheels are shown and no notice list
        // exists yet.
        open("shaketype3");
        assertTrue(root.findViewById(R.id.wheel_1).isShown());
        assertTrue(AppRun.views(root, ListViewLayout.class).isEmpty());

        root.findViewById(R.id.shake_notice_ll).performClick();
        AppRun.run(3000);
        // Switching to the notice tab removes the shake view from the hierarchy entirely, rather
        // than only hiding it.
        assertNull(root.findViewById(R.id.wheel_1));
        ListViewLayout page = AppRun.views(root, ListViewLayout.class).get(0);
        List<String> titles = CarParkSeed.names(CarParkSeed.all("notices"), "title");
        assertEquals(titles, AppRun.column(page, R.id.title_tv));

        JSONObject notice = JSONObject.parseObject("{id:'20',title:'Shake results are online',brief:'b',"
                + "create_time:'1765400000',indexpic:'station_blue.png',outlink:'https://example.com/shake/results'}");
        // A notice is put at the head of the server's store, so only a refresh that asks the
        // server again can show it.
        AppRun.<JSONObject>field(server, "store").getJSONArray("notices").add(0, notice);
        ListView list = page.getListView();
        // The drag from y 20 down to y 400 on the list is a pull-down that triggers the refresh.
        AppRun.touch(list, 100, 20, 100, 400);
        AppRun.run(3000);
        List<String> refreshed = new ArrayList<>(titles);
        refreshed.add(0, notice.getString("title"));
        assertEquals(refreshed, AppRun.column(page, R.id.title_tv));

        // Tapping the footer asks for the next page; the server has no more, so a toast says so
        // and the rows are unchanged.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        AppRun.run(3000);
        assertEquals(string(R.string.shake_no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(refreshed, AppRun.column(page, R.id.title_tv));

        list.setSelection(0);
        AppRun.run(300);
        // Child i of a list view shows position firstVisible + i, so the first row after the
        // headers is child headerCount - firstVisible; with one header and nothing scrolled that
        // is child 1.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick(); // the first row
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(notice.getString("outlink"), web.getDataString());
    }

    @Test
    public void theCommunityHomesTabsLeftBeforeTheResultShowsThenShownAgainStillDrawAndListTheNotices() throws Exception {
        open("shaketype3");
        shake(); // signed out: logs in
        AppRun.run(2500);
        shake();
        // The loop polls every 50 ms, for at most 5 s, until the wheels settle on the first
        // result, so the tab switch falls between the stop and the dialog.
        for (int i = 0; i < 100 && !wheels().equals("[1, 2, 0]"); i++) {
            AppRun.run(50);
        }
        root.findViewById(R.id.shake_notice_ll).performClick(); // the wheels stopped, the dialog not yet shown
        AppRun.run(3000);
        assertNull(dialog());
        root.findViewById(R.id.shake_yy_ll).performClick();
        AppRun.run(1500);
        shake();
        AppRun.run(3000);
        // The next draw shows 8, the channel's second score.
        assertEquals("8", text(dialog(), R.id.shake_result_score));
        root.findViewById(R.id.shake_notice_ll).performClick();
        AppRun.run(3000);
        assertEquals(CarParkSeed.names(CarParkSeed.all("notices"), "title"),
                AppRun.column(AppRun.views(root, ListViewLayout.class).get(0), R.id.title_tv));
    }

    @Test
    public void aShakeOnALinkChannelOpensItsPageInsteadOfTheDialog() throws Exception {
        for (String sign : Arrays.asList("shake", "yao")) {
            open(sign);
            pickChannel("Music FM");
            shake();
            AppRun.run(3000);
            assertNull(sign, dialog());
            assertEquals(server.getUrl() + "pages/" + channel("22").getString("link_address"),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void aRoundStartedAsOneWithAScoreNotAllDigitsShowsTheScoreWithTheWheelsAtRest() throws Exception {
        // Before any module opens, sort 11 in the server store gets start_flag "1" and a single
        // score "-5", which is not all digits.
        for (Object channel : AppRun.<JSONObject>field(server, "store").getJSONArray("shake_channels")) {
            if (((JSONObject) channel).getString("sort_id").equals("11")) {
                ((JSONObject) channel).put("start_flag", "1");
                ((JSONObject) channel).put("scores", Arrays.asList("-5"));
            }
        }
        for (String sign : Arrays.asList("shake", "yao", "shaketype3")) {
            open(sign);
            shake();
            AppRun.run(3000);
            // The score cannot be spread over the digit wheels, so they stay at rest while the
            // dialog shows the text as it came.
            assertEquals(sign, "[10, 11, 10]", wheels());
            assertEquals(sign, "-5", text(dialog(), R.id.shake_result_score));
        }
    }

    @Test
    public void aDrawRefusedForAnUnknownTokenShowsTheServersTextWithTheWheelsIdle() throws Exception {
        // A token the server does not know makes it refuse the draw; the dialog shows the server's
        // own message and the wheels never move.
        Variable.SETTING_USER_TOKEN = "expired";
        open("shake");
        shake();
        AppRun.run(3000);
        assertEquals("[10, 11, 10]", wheels());
        assertEquals("please log in", text(dialog(), R.id.shake_result_brief));
    }
}
