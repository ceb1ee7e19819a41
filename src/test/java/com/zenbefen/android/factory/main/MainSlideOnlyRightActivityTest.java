/*
 * Tests the main activity's tab bar and right slide menu under Robolectric. start builds and sets
 * up the activity, idles the main looper and keeps the controller so tests can pause, resume and
 * deliver new intents. Expected tabs are derived from ConfigureUtils.module_list, the selected tab
 * is read from the selected child's tag, and the right menu is found as the fragment in its
 * container. Tests change the static ConfigureUtils maps; tearDown resets only the user token and
 * stops the server when one was started.
 */
package com.zenbefen.android.factory.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.dachaowang.R;
import com.zenbefen.android.factory.MineRightForDefaultFragment;
import com.zenbefen.android.factory.MineRightForNewWXFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainSlideOnlyRightActivityTest {

    /**
     * Kept so lifecycle calls and new intents reach the same activity that start returned.
     */
    private ActivityController<MainSlideOnlyRightActivity> controller;
    /**
     * Only the login test creates a server, so tearDown checks for null before stopping it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        Variable.SETTING_USER_TOKEN = "";
    }

    private MainSlideOnlyRightActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainSlideOnlyRightActivity.class, intent).setup();
        // Idling runs work posted during setup before any assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Bundle signBundle(String sign) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        return bundle;
    }

    /**
     * Returns the tag of the first selected child, a module sign such as "carpark", or null when
     * none is selected.
     */
    private static String selectedTab(MainSlideOnlyRightActivity activity) {
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.top_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).isSelected()) {
                return (String) bar.getChildAt(i).getTag();
            }
        }
        return null;
    }

    private static Fragment rightFragment(MainSlideOnlyRightActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
    }

    @Test
    public void opensOnTabsOfTheModulesAndTheRightMenuShowsTheUserCentre() {
        MainSlideOnlyRightActivity activity = start(new Intent());
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.top_tab_bar);
        List<String> tabbed = new ArrayList<>();
        for (Map<String, String> module : ConfigureUtils.module_list) {
            try {
                // A module gets a tab only if a fragment class named after its "ui" value exists,
                // so names are collected in module order for modules that have one.
                Class.forName("com.zenbefen.android.factory." + module.get("ui") + "Fragment");
                tabbed.add(module.get("name"));
            } catch (ClassNotFoundException e) {
                // a module without a fragment of its own, such as the spot, has no tab
            }
        }
        assertFalse(tabbed.contains("Live"));
        // The bar must hold exactly these names, in the same order.
        assertEquals(tabbed.size(), bar.getChildCount());
        for (int i = 0; i < tabbed.size(); i++) {
            assertEquals(tabbed.get(i), ((TextView) bar.getChildAt(i)).getText().toString());
        }
        // The first tab, "carpark", is selected at start.
        assertEquals("carpark", selectedTab(activity));

        assertFalse(activity.isMenuOpen());
        activity.rightClick();
        assertTrue(activity.isMenuOpen());
        View menu = activity.findViewById(R.id.menu_frame_two);
        assertEquals(View.VISIBLE, menu.getVisibility());
        AbsListView list = (AbsListView) menu.findViewById(R.id.mine_right_list);
        // Signed out, the menu lists five entries starting with Settings, and the user label
        // invites logging in.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Settings", list.getAdapter().getItem(0));
        assertEquals("Log in", ((TextView) menu.findViewById(R.id.mine_right_user)).getText().toString());
        activity.toHome();
        assertFalse(activity.isMenuOpen());
    }

    @Test
    public void loginEntrySignsInTheLocalUserThroughTheServer() throws Exception {
        server = new StubServer(0);
        // Pointing api_host at the stub sends the sign-in request there.
        ConfigureUtils.config_map.put("api_host", server.getUrl());
        MainSlideOnlyRightActivity activity = start(new Intent());
        TextView user = (TextView) activity.findViewById(R.id.mine_right_user);
        user.performClick();
        // The answer arrives asynchronously, so the loop polls up to 100 times at 20 ms, about two
        // seconds, idling the main looper each round so posted callbacks run, and stops once a
        // token is set.
        for (int i = 0; i < 100 && Variable.SETTING_USER_TOKEN.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        // The user label must show the name the stub returns.
        assertEquals("Zhang San", user.getText().toString());
    }

    @Test
    public void menuFirstShowTimeClosesTheMenuAfterThatManySeconds() {
        ConfigureUtils.template_map.put("menuFirstShowTime", "3");
        MainSlideOnlyRightActivity activity = start(new Intent());
        activity.showMenu();
        // The value is in seconds: "3" closes the menu after 3000 ms, so it is still open at 2900
        // ms and shut by 3100 ms.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(activity.isMenuOpen());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.isMenuOpen());

        // With "0" no closing is scheduled, so the menu is still open after ten seconds.
        ConfigureUtils.template_map.put("menuFirstShowTime", "0");
        MainSlideOnlyRightActivity second = start(new Intent());
        second.showMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(second.isMenuOpen());
    }

    @Test
    public void backWithTheMenuShowingAsksToExitAndMenuKeyToggles() {
        MainSlideOnlyRightActivity activity = start(new Intent());
        // Each menu key press toggles the menu.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.isMenuOpen());
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(activity.isMenuOpen());

        activity.showMenu();
        // Back with the menu shown is consumed and asks for confirmation; the activity finishes
        // only after the positive button is clicked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_exit_system),
                shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void extraSignSelectsItsModuleOnceAtStartAndOnNewIntent() {
        // A "sign" in the "extra" bundle selects that module's tab.
        Intent intent = new Intent().putExtra("extra", signBundle("yao"));
        MainSlideOnlyRightActivity activity = start(intent);
        assertEquals("yao", selectedTab(activity));

        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.top_tab_bar);
        // After the user picks the first tab, a plain pause and resume keeps it, so the starting
        // intent's sign is applied only once.
        bar.getChildAt(0).performClick();
        controller.pause().resume();
        assertEquals("carpark", selectedTab(activity));

        // A new intent's sign selects its tab; "spot" has no tab, so the selection stays on
        // "shaketype3".
        controller.pause().newIntent(new Intent().putExtra("extra", signBundle("shaketype3"))).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shaketype3", selectedTab(activity));

        controller.pause().newIntent(new Intent().putExtra("extra", signBundle("spot"))).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shaketype3", selectedTab(activity));
    }

    @Test
    public void userTemplateSetChoosesTheUserCentre() {
        // Each case pairs a userTemplateSet value with the expected centre, "wx" or "default".
        String[][] cases = {{"templateset1", "wx"}, {"templateset2", "wx"}, {"templateset3", "default"}};
        for (String[] c : cases) {
            ConfigureUtils.template_map.put("userTemplateSet", c[0]);
            Fragment right = rightFragment(start(new Intent()));
            // The template set names the failing case in the message.
            assertEquals(c[0], c[1].equals("wx"), right instanceof MineRightForNewWXFragment);
            // Every case also expects a MineRightForDefaultFragment, so this holds for the WX
            // centre only if it is one too.
            assertTrue(right instanceof MineRightForDefaultFragment);
        }
    }
}
