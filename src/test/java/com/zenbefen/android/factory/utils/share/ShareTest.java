/*
 * Exercises sharing from the car park station screen end to end: the share button opens a
 * SharePanel of platforms, a pick either authorises first or goes straight to ShareEditActivity,
 * and sending toasts, logs under "ShareCallBack" and finishes the edit screen. Each test starts
 * the stub server before it, then stops it and clears the static BaseShare.cancelAuth flag so a
 * cancelled authorisation cannot leak into the next test.
 */
package com.zenbefen.android.factory.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.AppRun;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sharing from the car park screens: the panel, the edit screen, authorisation. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The first test looks for this name in the main screen's list, and expects it in the composed
     * share text.
     */
    private static final String STATION = "North Station Car Park A";

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        BaseShare.cancelAuth = false;
    }

    /** The shown text view under the view with the text, once the answers have come (or null). */
    private static View find(View view, String text) {
        // Depth first: the view itself is tested before its children, and the first match in child
        // order wins; a view that is not shown, or that sits under a hidden parent, never matches.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View waitFor(Activity activity, String text) {
        // Polls up to 50 times, running the app with AppRun.run(100) after each miss, so text that
        // arrives late from the server is still found before the test fails.
        for (int i = 0; i < 50; i++) {
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
            AppRun.run(100);
        }
        throw new AssertionError("not shown: " + text);
    }

    /** The station screen, started as the app does (a car park row, the map's info window). */
    private Activity station() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("station_id", "15");
        bundle.putString("station_name", STATION);
        // Opens the detail screen through the same module sign the app uses, with the station id
        // and name, then takes the started activity from AppRun.
        Go2Util.goTo(app, Go2Util.join("carpark", "CarParkStationDetail", null), "", "", bundle);
        return AppRun.startNext();
    }

    /** The platforms of the share panel on screen, or null when none is showing. */
    private static GridView panel() {
        // Only a SharePanel that is still showing counts, so a panel dismissed by a pick reads as
        // null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SharePanel && dialog.isShowing()) {
                return (GridView) dialog.findViewById(R.id.share_panel_grid);
            }
        }
        return null;
    }

    private static void pick(String platform) {
        GridView grid = panel();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRun.texts(grid.getChildAt(i)).contains(platform)) {
                // Clicks the cell by its position, so the panel's item listener gets the index a
                // tap would give.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no platform " + platform);
    }

    @Test
    public void sharingAStationEditsTheComposedTextAndSendsIt() throws Exception {
        // Sina Weibo was authorised before, so it goes straight to the edit screen.
        app.getSharedPreferences("share_sessions", Context.MODE_PRIVATE).edit().putBoolean("SinaWeibo", true).commit();
        Activity main = AppRun.start(new Intent(app, MainSlideOnlyRightActivity.class));
        View row = waitFor(main, STATION);
        // The matched text view has no click listener of its own; climbing parents reaches the row
        // that opens the station.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity station = AppRun.startNext();
        waitFor(station, "地址:115 Station Square");

        station.findViewById(R.id.share_img).performClick();
        AppRun.run(500);
        assertEquals(Arrays.asList("Sina Weibo", "QQ", "WeChat", "SMS", "Email"), AppRun.texts(panel()));
        pick("Sina Weibo");
        assertNull(panel());

        Activity edit = AppRun.startNext();
        assertTrue(edit instanceof ShareEditActivity);
        assertEquals("Share to Sina Weibo", ((TextView) edit.findViewById(R.id.share_edit_platform)).getText().toString());
        assertEquals("【公共停车场网点】", ((TextView) edit.findViewById(R.id.share_edit_title)).getText().toString());
        // The content is the title, the station name and the address joined by spaces, then the
        // link and the sign-off on a new line.
        assertEquals("【公共停车场网点】 " + STATION + " 地址:115 Station Square\nhttps://example.com/  Shared from Dachaowang",
                ((TextView) edit.findViewById(R.id.share_edit_content)).getText().toString());

        edit.findViewById(R.id.share_edit_send).performClick();
        assertEquals("Shared", ShadowToast.getTextOfLatestToast());
        assertEquals("shared from carpark on CarParkStationDetailActivity",
                ShadowLog.getLogsForTag("ShareCallBack").get(0).msg);
        // Sending finishes only the edit screen, leaving the station screen under it running.
        assertTrue(edit.isFinishing());
        assertFalse(station.isFinishing());
    }

    @Test
    public void noConfiguredPlatformsOpensNoPanel() throws Exception {
        // An empty share_plant template means no platforms, so getSharePlats gives null and no
        // panel opens.
        ConfigureUtils.template_map.put("share_plant", "");
        Activity station = station();
        station.findViewById(R.id.share_img).performClick();
        AppRun.run(500);
        assertNull(ShareUtils.getSharePlats(station));
        assertNull(panel());
    }

    @Test
    public void aPlatformWithoutSessionAuthorisesFirstAndACancelledOneSharesNothing() throws Exception {
        Activity station = station();
        // No session is stored in this test, so picking Sina Weibo must authorise first, and with
        // cancelAuth set that is cancelled.
        BaseShare.cancelAuth = true;
        station.findViewById(R.id.share_img).performClick();
        AppRun.run(500);
        pick("Sina Weibo");
        AppRun.run(100);
        assertEquals("Authorisation cancelled", ShadowToast.getTextOfLatestToast());
        // A cancelled authorisation neither starts the edit screen nor reaches the share callback.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ShareCallBack").isEmpty());

        BaseShare.cancelAuth = false;
        station.findViewById(R.id.share_img).performClick();
        AppRun.run(500);
        pick("Sina Weibo");
        // Once authorisation succeeds the edit screen starts straight after the pick, without a
        // second click.
        assertEquals("Authorised", ShadowToast.getTextOfLatestToast());
        Activity edit = AppRun.startNext();
        assertEquals("Share to Sina Weibo", ((TextView) edit.findViewById(R.id.share_edit_platform)).getText().toString());
    }
}
