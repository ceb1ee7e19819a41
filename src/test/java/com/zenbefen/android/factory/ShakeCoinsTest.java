/*
 * Exercises the shake-for-coins module under Robolectric against a stub server, with native
 * graphics so pixels and drawn frames can be read. A fake accelerometer is added to the shadow
 * sensor manager before any screen starts, and shakes are sent as sensor events to the listeners
 * the screen registered. Tests optionally log in first through LoginUtil, then open the main
 * screen on the module and read the points wheels, channel texts, background colour, result dialog
 * and the page intents the app records. When a test needs another answer, stored credits or module
 * settings are changed before the start.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.wheel.WheelView2;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** Shake for coins ("shakecoins") on the main screen: points counter, channel picker, draw, exchange. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeCoinsTest {

    private StubServer server;
    private ShadowSensorManager sensors;
    /**
     * Registered in setUp, before any screen starts, so the screen finds an accelerometer to
     * listen to.
     */
    private Sensor accelerometer;
    private ActivityController<MainSlideOnlyRightActivity> controller;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts so no test begins signed in.
        Variable.SETTING_USER_TOKEN = "";
        server = AppRun.startServer();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
    }

    private void start(boolean signedIn) {
        if (signedIn) {
            // Logs in with null arguments and waits up to 50 steps of 100 ms, five seconds, for
            // the token; the loop goes on even if the token stays empty.
            LoginUtil.getInstance(RuntimeEnvironment.getApplication()).goLogin(null, null);
            for (int i = 0; i < 50 && Variable.SETTING_USER_TOKEN.isEmpty(); i++) {
                AppRun.run(100);
            }
        }
        Bundle extra = new Bundle();
        extra.putString("sign", "shakecoins");
        controller = Robolectric.buildActivity(MainSlideOnlyRightActivity.class,
                new Intent().putExtra("extra", extra)).setup();
        // Time for the points and channels to load.
        AppRun.run(3000);
        root = controller.get().getWindow().getDecorView();
    }

    /** Shakes the phone: quick swings of the accelerometer. */
    private void shake() {
        // The first sample is at rest, gravity on z only; the next three swing x by 25 and y by 10
        // each way, the large changes between samples that the tests use as a shake.
        float[][] values = {{0, 0, 9.8f}, {25, 10, 9.8f}, {-25, -10, 9.8f}, {25, 10, 9.8f}};
        for (float[] v : values) {
            // Timestamps are in nanoseconds, as SensorEvent uses, taken from the uptime clock; the
            // 100 ms run between events keeps them apart.
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(v)
                    .setTimestamp(SystemClock.uptimeMillis() * 1000000).build());
            AppRun.run(100);
        }
    }

    /** The number the points counter shows, a digit per wheel. */
    private String points() {
        ViewGroup wheels = (ViewGroup) root.findViewById(R.id.wheels_layout);
        StringBuilder number = new StringBuilder();
        // Gives an empty string while the wheels are hidden; otherwise one digit per wheel, e.g.
        // two wheels at 9 and 5 read "95".
        for (int i = 0; wheels.isShown() && i < wheels.getChildCount(); i++) {
            number.append(((WheelView2) wheels.getChildAt(i)).getCurrentItem());
        }
        return number.toString();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The colour of the picture the image view shows. */
    private int picture(int id) {
        // Reads only the top-left pixel, which is enough to tell apart the pictures compared here.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Opens the picker, turns the wheel of the id by items (up is forward) and taps the button. */
    private void pick(int wheelId, int items, int buttonId) {
        root.findViewById(R.id.current_channel_layout).performClick();
        AppRun.run(500);
        View wheel = root.findViewById(wheelId);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Drags up from the wheel's centre by a fifth of its height per item, e.g. a 500 px wheel
        // turned one item goes from y 250 to y 150.
        AppRun.touch(wheel, x, y, x, y - items * wheel.getHeight() / 5f);
        root.findViewById(buttonId).performClick();
        // Time for the picker to close and the chosen channel to load.
        AppRun.run(1500);
    }

    private Dialog drawResult() {
        shake();
        AppRun.run(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private String nextPage() {
        // Pages open as ACTION_VIEW intents whose data string is the address; this removes the
        // intent it reads.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void job1_signedInShowsPointsBackgroundAndCostTip() {
        start(true);
        // The signed-in member's stored 95 points.
        assertEquals("95", points());
        assertEquals("News at Seven", text(R.id.current_channel_text));
        assertEquals(0xFF1565C0, picture(R.id.main_image));
        assertEquals("Needs 20 points to play", text(R.id.myscore_used));
        // Within the tip only the cost "20" is red.
        Spanned tip = (Spanned) ((TextView) root.findViewById(R.id.myscore_used)).getText();
        ForegroundColorSpan red = tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0];
        assertEquals("20", tip.subSequence(tip.getSpanStart(red), tip.getSpanEnd(red)).toString());
        assertEquals(0xFFFF0000, red.getForegroundColor());
    }

    @Test
    public void job2_pickerChangesSubChannelsWithTheGroupConfirmTakesItCancelKeepsTheOld() {
        start(true);
        // One item forward on the group wheel, then confirm: channel, background and cost all
        // change.
        pick(R.id.channel_parent, 1, R.id.shake_channel_confirm_tv);
        assertFalse(root.findViewById(R.id.shake_channel_layout).isShown());
        assertEquals("Traffic FM", text(R.id.current_channel_text));
        assertEquals(0xFF6A1B9A, picture(R.id.main_image));
        assertEquals("Needs 10 points to play", text(R.id.myscore_used));

        // Turning the sub-channel wheel and cancelling leaves channel and background as they were.
        pick(R.id.channel_child, 1, R.id.shake_channel_cancel_tv);
        assertFalse(root.findViewById(R.id.shake_channel_layout).isShown());
        assertEquals("Traffic FM", text(R.id.current_channel_text));
        assertEquals(0xFF6A1B9A, picture(R.id.main_image));
    }

    @Test
    public void job3_shakeDropsCoinsAndAWinAddsItsScoreThenOpensTheExchange() {
        start(true);
        assertEquals("95", points());
        shake();
        AppRun.run(500);
        View coins = root.findViewById(R.id.flowerview);
        assertTrue(coins.isShown());
        // Two frames drawn 300 ms apart: the first differs from a blank bitmap, so coins are
        // drawn, and from the second, so they move.
        Bitmap first = Bitmap.createBitmap(coins.getWidth(), coins.getHeight(), Bitmap.Config.ARGB_8888);
        coins.draw(new Canvas(first));
        AppRun.run(300);
        Bitmap second = Bitmap.createBitmap(coins.getWidth(), coins.getHeight(), Bitmap.Config.ARGB_8888);
        coins.draw(new Canvas(second));
        assertFalse(first.sameAs(Bitmap.createBitmap(coins.getWidth(), coins.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(first.sameAs(second));

        // Once the coins are gone, the dialog shows the won score and channel.
        AppRun.run(2500);
        assertFalse(coins.isShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[120, points, You won on News at Seven, The points are added to your account, Spend points]",
                AppRun.texts(dialog.findViewById(R.id.shake_result_score).getRootView()).subList(1, 6).toString());
        // The button adds the score at once, 95 + 120, and opens the shop page.
        dialog.findViewById(R.id.shake_result_button).performClick();
        AppRun.run(2500);
        assertFalse(dialog.isShowing());
        assertEquals("215", points());
        assertEquals(server.getUrl() + "pages/shop.html", nextPage());

        // Pausing and resuming makes the screen load the points from the server again.
        controller.pause().resume();
        AppRun.run(1000);
        assertEquals("195", points()); // reloaded: 95 - 20 the shake costs + 120
    }

    @Test
    public void notStartedAnswerShowsItsTextAndAddsNothing() {
        start(true);
        // On Traffic FM the draw answers that it has not started; its button neither changes
        // points nor opens a page.
        pick(R.id.channel_parent, 1, R.id.shake_channel_confirm_tv);
        Dialog dialog = drawResult();
        assertEquals("The Traffic FM draw starts at 17:00",
                ((TextView) dialog.findViewById(R.id.shake_result_brief)).getText().toString());
        assertEquals("Shake again during the evening show",
                ((TextView) dialog.findViewById(R.id.shake_result_tip)).getText().toString());
        dialog.findViewById(R.id.shake_result_button).performClick();
        AppRun.run(2500);
        assertEquals("95", points());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aMemberShortOfTheChannelsCostIsRefusedWithTheServersText() {
        // The member's stored credit is lowered before start, so the first load already shows 3.
        AppRun.<JSONObject>field(server, "store").getJSONArray("credits").getJSONObject(0).put("credit1", "3");
        start(true);
        assertEquals("not enough points", ((TextView) drawResult().findViewById(R.id.shake_result_brief)).getText().toString());
        assertEquals("3", points());
    }

    @Test
    public void signedOutShakeAsksToLogIn() {
        start(false);
        Variable.SETTING_USER_TOKEN = "";
        // Reset so the toast checked comes from this shake alone.
        ShadowToast.reset();
        shake();
        assertEquals("Please log in to take part in the shake", ShadowToast.getTextOfLatestToast());
        assertFalse(root.findViewById(R.id.flowerview).isShown());
        // The shake starts a login whose token arrives later, but no draw dialog follows.
        AppRun.run(2500);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void job4_exchangeLabelOpensTheShopThenTheWinsPage() {
        start(true);
        // Before any draw the label opens the shop.
        assertEquals("Exchange", text(R.id.gold_exchange_img));
        root.findViewById(R.id.gold_exchange_img).performClick();
        assertEquals(server.getUrl() + "pages/shop.html", nextPage());

        // Closing a result opens nothing, and the label then reads "My prizes" and opens the
        // prizes page.
        drawResult().findViewById(R.id.shake_result_close).performClick();
        AppRun.run(2500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("My prizes", text(R.id.gold_exchange_img));
        root.findViewById(R.id.gold_exchange_img).performClick();
        assertEquals(server.getUrl() + "pages/prizes.html", nextPage());
    }

    @Test
    public void exchangeLabelHiddenWhenTheModuleSaysSo() {
        // Changed before start so the screen reads the flag while building; the points area still
        // shows and only the exchange label hides.
        ConfigureUtils.getModuleData("shakecoins").put("attrs", "{\"hidenIntegralExchange\": \"1\"}");
        start(true);
        assertTrue(root.findViewById(R.id.myscore_layout).isShown());
        assertFalse(root.findViewById(R.id.gold_exchange_img).isShown());
    }
}
