/*
 * Robolectric tests that drive the reports module on the main screen against a server started for
 * each test, and compare what the screens show with the CarParkSeed data. Each test starts signed
 * out. The setup clears the static Variable user fields before starting the server. The teardown
 * stops the server, clears those fields again and empties EventUtil's subscriber list.
 * startReports opens the module and waits. The helpers then read row contents by their view id and
 * compare them with seedContents, which rebuilds the expected "#topic#title" order from the seed.
 * addReport writes straight into the server's store, so the new report appears only after the app
 * fetches again.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.CarParkSeed.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** The reports module ("contribute") opened on the main screen: all and mine tabs, publishing. */
@RunWith(RobolectricTestRunner.class)
public class ContributeModuleTest {

    /**
     * Replaced for every test by startServer and stopped in stopServer; job1 and the failed-login
     * test also stop it part-way to cut the app off.
     */
    private StubServer server;
    private View root;

    @Before
    public void startServer() throws Exception {
        // The Variable user fields are static, so a login from an earlier test in the same run
        // would otherwise leave this test signed in.
        signOut();
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        signOut();
        // Screens from this test subscribe to EventUtil; emptying its list keeps them from
        // receiving events posted by later tests.
        AppRun.<List<?>>field(EventUtil.getInstance(), "subscribers").clear();
    }

    private static void signOut() {
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_NAME = "";
        Variable.SETTING_USER_MOBILE = "";
    }

    private void startReports() throws Exception {
        Bundle extra = new Bundle();
        // The "sign" value in the "extra" bundle picks the module the main screen opens with.
        extra.putString("sign", "contribute");
        root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class)
                .putExtra("extra", extra)).getWindow().getDecorView();
        // Gives the first page of reports time to load before any test reads the list.
        AppRun.run(1000);
    }

    /** The shown list of the current tab or screen. */
    private static ListViewLayout list(View root) {
        // Takes the first ListViewLayout under the root. Job4 shows there is none while the mine
        // tab's login form is up, so call this only once a list is showing.
        return AppRun.views(root, ListViewLayout.class).get(0);
    }

    private static List<String> contents(ListViewLayout list) {
        return AppRun.column(list, R.id.contribute_style4_item_content);
    }

    /** "#topic#title" of the seed's reports of the member and topic (null: any), newest first. */
    private static List<String> seedContents(String userId, String sortId) {
        List<JSONObject> reports = new ArrayList<>();
        // A null member or topic id skips that filter, so seedContents(null, null) gives every
        // seeded report.
        for (JSONObject report : CarParkSeed.all("contributions")) {
            if ((userId == null || userId.equals(report.getString("user_id")))
                    && (sortId == null || sortId.equals(report.getString("sort_id")))) {
                reports.add(report);
            }
        }
        // Newest first by update_time, matching the list's order: a report at 1800 comes before
        // one at 1700. List.sort is stable, so reports with equal times keep their seed order.
        reports.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("update_time")).reversed());
        List<String> contents = new ArrayList<>();
        for (JSONObject report : reports) {
            contents.add("#" + CarParkSeed.byId("contribute_topics", report.getString("sort_id")).getString("name")
                    + "#" + report.getString("title"));
        }
        return contents;
    }

    /** Adds a report, newer than the seed's, to the server's store; gives its "#topic#title". */
    private String addReport(String title) {
        // The update_time 1900000000 is set above the seed's times so the report sorts first;
        // sort_id 7 ties it to a topic.
        JSONObject report = JSONObject.parseObject("{id:'200',user_id:'1002',sort_id:'7',text:'t',create_time:'1900000000',"
                + "update_time:'1900000000',client:'x',audit:'0',pics:[]}");
        report.put("title", title);
        // Changes only the running server's data; the app shows the report after its next fetch,
        // as on a pull-down refresh.
        AppRun.<JSONObject>field(server, "store").getJSONArray("contributions").add(report);
        // This topic name must equal the seed's name for topic 7, because the list renders that
        // name.
        return "#Weather#" + title;
    }

    private View publish() {
        return root.findViewById(R.id.contribute2_send_img);
    }

    /** The publish menu's buttons on screen, by their images: text, picture, video, voice. */
    private List<View> menuButtons() {
        // The position of each image here is the index menuButtons returns, so job3's get(i)
        // relies on this order: text, picture, video, voice.
        List<Integer> images = Arrays.asList(R.drawable.contribute_style4_publish_text_2x,
                R.drawable.contribute_style4_publish_pic_2x, R.drawable.contribute_style4_publish_video_2x,
                R.drawable.contribute_style4_publish_record_2x);
        View[] buttons = new View[4];
        for (ImageView view : AppRun.views(root, ImageView.class)) {
            // indexOf gives -1 for any other image, and a view without a drawable also counts as
            // -1. Both are skipped, so a button that is not on screen stays null and four nulls
            // mean the menu is closed.
            int at = view.getDrawable() == null ? -1 : images.indexOf(shadowOf(view.getDrawable()).getCreatedFromResId());
            if (at >= 0) {
                buttons[at] = view;
            }
        }
        return Arrays.asList(buttons);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void job1_allTabShowsModulesTopicsAndReportsRefreshesEndsWithNoMoreDataAndCachesItsFirstPage() throws Exception {
        startReports();
        ListViewLayout all = list(root);
        ListView list = all.getListView();
        assertEquals(names(CarParkSeed.all("contribute_modules"), "title"),
                AppRun.texts(list.findViewById(R.id.contribute_header_topic_grid)));
        ViewGroup topics = (ViewGroup) list.findViewById(R.id.contribute_header_topic_grid2);
        List<String> topicNames = names(CarParkSeed.all("contribute_topics"), "name");
        // Collapsed, the topic grid holds the first four seeded topics and then the extra cell
        // added on the next line, at index 4. Tapping that cell expands the grid to every topic.
        List<String> collapsed = new ArrayList<>(topicNames.subList(0, 4));
        collapsed.add("更多");
        assertEquals(collapsed, AppRun.texts(topics));
        topics.getChildAt(4).performClick();
        AppRun.run(300);
        assertEquals(topicNames, AppRun.texts(topics));
        assertEquals(seedContents(null, null), contents(all));

        String added = addReport("Hail on the ring road");
        // A drag from y 20 down to y 400 on the list is a pull to refresh; the wait lets the fetch
        // finish.
        AppRun.touch(list, 100, 20, 100, 400);
        AppRun.run(3000);
        List<String> refreshed = contents(all);
        assertEquals(added, refreshed.get(0));
        // The refresh puts the added report on top and keeps the seeded reports below it, in their
        // order.
        assertEquals(seedContents(null, null), refreshed.subList(1, refreshed.size()));

        // Tapping the footer asks for the next page. The server has none, so the no-more-data
        // toast shows and the rows stay as they were.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        AppRun.run(3000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(refreshed, contents(all));

        // With the server stopped, the reopened module can only show rows kept from the last load,
        // so matching the refreshed list proves the first page was cached.
        server.stop();
        startReports();
        assertEquals(refreshed, contents(list(root)));
    }

    @Test
    public void job2_aReportOpensItsDetailAModuleCellItsModuleAndATopicCellItsReports() throws Exception {
        startReports();
        ListView list = list(root).getListView();
        // The first report row's child index is the header count less the first visible position:
        // for example, one header with position 0 visible gives child 1.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick(); // the first row
        View detail = AppRun.startNext().getWindow().getDecorView();
        JSONObject report = CarParkSeed.byId("contributions", "114"); // the newest
        assertEquals(Arrays.asList("Li Si", "#Public safety#", report.getString("title"), report.getString("text")),
                Arrays.asList(text(detail, R.id.contribute_detail_name_tv), text(detail, R.id.contribute_detail_topic_tv),
                        text(detail, R.id.contribute_detail_title_tv), text(detail, R.id.contribute_detail_text_tv)));

        ((ViewGroup) list.findViewById(R.id.contribute_header_topic_grid)).getChildAt(0).performClick();
        // A module cell opens another main screen, here with a different module; the text check
        // identifies which one.
        Activity module = AppRun.startNext();
        assertEquals(MainSlideOnlyRightActivity.class, module.getClass());
        assertTrue(AppRun.texts(module.getWindow().getDecorView()).contains("离我最近")); // the car park module

        ((ViewGroup) list.findViewById(R.id.contribute_header_topic_grid2)).getChildAt(0).performClick();
        // A topic cell opens its own list screen, filtered to that topic; seed topic 1 is the
        // first cell.
        Activity topic = AppRun.startNext();
        assertEquals(ModContributeStyle4ListActivity.class, topic.getClass());
        View topicRoot = topic.getWindow().getDecorView();
        AppRun.withText(topicRoot, "Traffic");
        ListViewLayout reports = list(topicRoot);
        assertEquals(seedContents(null, "1"), contents(reports));
        assertFalse(reports.findViewById(R.id.xlistview_footer_content).isShown()); // short page: no more to load
    }

    @Test
    public void job3_publishSignedOutLogsInFirstThenEachMenuButtonOpensTheEditorInItsModeAndASentReportIsListed() throws Exception {
        startReports();
        // The shade is shown while the publish menu is open, so its visibility stands for the
        // menu's state.
        View shade = root.findViewById(R.id.contribute_publish_btn_shade);
        publish().performClick();
        // When signed out, tapping publish gives a toast and starts a login, and no menu buttons
        // are on screen yet.
        assertEquals("请登录后再报料", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(null, null, null, null), menuButtons());
        // After the login completes, the token is set and the menu has opened without a second
        // tap.
        AppRun.run(2000);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        assertTrue(shade.isShown());

        List<Object> modes = new ArrayList<>();
        Intent textEditor = null;
        for (int i = 0; i < 4; i++) {
            // The first pass reuses the menu that opened after login; each later pass reopens it,
            // because tapping a button closes it.
            if (i > 0) {
                publish().performClick();
                AppRun.run(500);
            }
            menuButtons().get(i).performClick();
            AppRun.run(500);
            assertFalse(shade.isShown());
            // Each button starts the same editor and differs only in the "mode" value of the
            // "extra" bundle.
            Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ModContributeStyle4EditActivity.class.getName(), editor.getComponent().getClassName());
            modes.add(editor.getBundleExtra("extra").get("mode"));
            // Keeps the intent of the text button, the first pass, to start that editor after the
            // loop.
            textEditor = i == 0 ? editor : textEditor;
        }
        // The text button passes no mode, while picture, video and voice pass 0, 1 and 2.
        assertEquals(Arrays.<Object>asList(null, 0, 1, 2), modes);

        Activity editor = AppRun.start(textEditor);
        ((EditText) editor.findViewById(R.id.contribute_edit_title_et)).setText("Tree down on Elm Street");
        ((EditText) editor.findViewById(R.id.contribute_edit_content_et)).setText("A big tree fell across the road.");
        AppRun.withText(editor.getWindow().getDecorView(), "Send").performClick();
        // Polls for at most 50 × 100 ms, five seconds, for the editor to send the report and
        // finish.
        for (int i = 0; i < 50 && !editor.isFinishing(); i++) {
            AppRun.run(100);
        }
        assertTrue(editor.isFinishing());
        AppRun.run(2000);
        List<String> listed = contents(list(root));
        // No topic was chosen, so the name between the two # signs is empty.
        assertEquals("##Tree down on Elm Street", listed.get(0)); // no topic
        assertEquals(seedContents(null, null), listed.subList(1, listed.size()));
    }

    @Test
    public void job4_mineTabAsksToLogInThenShowsTheMembersOwnReports() throws Exception {
        startReports();
        // contribute_bottom_right opens the mine tab. While signed out it shows the login form in
        // place of any list.
        root.findViewById(R.id.contribute_bottom_right).performClick();
        AppRun.run(2000);
        View login = root.findViewById(R.id.login_layout);
        assertTrue(login.isShown());
        assertTrue(AppRun.views(root, ListViewLayout.class).isEmpty());

        // Submits the login form as it is filled in; after the login, the tab lists that member's
        // reports.
        root.findViewById(R.id.submit_login_btn).performClick();
        AppRun.run(3000);
        assertFalse(login.isShown());
        assertEquals(seedContents("1001", null), contents(list(root))); // local_user zhangsan
    }

    @Test
    public void aFailedLoginLeavesThePublishMenuClosed() throws Exception {
        startReports();
        // The publish tap starts a login, and stopping the server before it completes makes the
        // login fail.
        publish().performClick();
        server.stop();
        AppRun.run(3000);
        // On a failed login the token stays empty, and neither the menu buttons nor the shade
        // appear.
        assertTrue(Variable.SETTING_USER_TOKEN.isEmpty());
        assertEquals(Arrays.asList(null, null, null, null), menuButtons());
        assertFalse(root.findViewById(R.id.contribute_publish_btn_shade).isShown());
    }

    @Test
    public void afterTheMineTabTheAllListStillRefreshesWhenAReportIsSent() throws Exception {
        startReports();
        root.findViewById(R.id.contribute_bottom_right).performClick();
        AppRun.run(1000);
        // Switching to the mine tab and back to the all tab must leave the all list's event
        // subscription in place.
        root.findViewById(R.id.contribute_bottom_left).performClick();
        AppRun.run(2000);
        String added = addReport("Hail on the ring road");
        EventUtil.getInstance().post("contribute", "refrshList", "success"); // as the editor does once sent
        AppRun.run(2000);
        assertEquals(added, contents(list(root)).get(0));
    }
}
