/*
 * Tests the video detail page end to end under Robolectric against a local stub server. Each test
 * starts the main activity, routes to the page through Go2Util with a link built from a video id,
 * and builds the activity named in the started intent. Helpers read the decor view: a view's text
 * or icon resource, the related or detail ListViewLayout picked by adapter type, and the load-more
 * footer in a list's last row. The tests cover playback, barrage posting, row layout, the detail
 * tab and comments, praise with sign-in, favourites in the FinalDb store, and sharing and casting
 * intents.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.VodNewSingleListAdapter;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavoriteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.utils.share.SharePanel;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The video page, opened by its link: player, praise, related videos, details and comments, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailTest {

    /**
     * Replaced for every test by AppRun.startServer; URLs in the assertions are built from its
     * getUrl().
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        // The user token and id are static and outlive a test, so each test starts signed out,
        // which the praise test relies on.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    @After
    public void stopServer() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    /** Starts the app, follows the video's link from it and starts the page it opens. */
    private ActivityController<VodDetailsTypeTwoPlayerActivity> open(String id) throws Exception {
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class));
        // The text after '#' names the page to open; Go2Util starts an activity rather than
        // returning one, so the intent is read back from the application shadow.
        Go2Util.goTo(main, "vod?id=" + id + "#VodDetailsTypeTwoPlayer", null, null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDetailsTypeTwoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VodDetailsTypeTwoPlayerActivity> page =
                Robolectric.buildActivity(VodDetailsTypeTwoPlayerActivity.class, intent).setup();
        // setup() runs create, start and resume; the 2000 ms run gives the page's requests to the
        // stub server time to answer before callers read views.
        AppRun.run(2000);
        return page;
    }

    private static View root(ActivityController<VodDetailsTypeTwoPlayerActivity> page) {
        return page.get().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        // Robolectric's drawable shadow keeps the resource a drawable was made from, so icons are
        // compared by R.drawable id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The list of the related tab, or else that of the detail tab. */
    private static ListViewLayout list(View root, boolean related) {
        for (ListViewLayout list : AppRun.views(root, ListViewLayout.class)) {
            // instanceof binds tighter than ==, so the adapter-type test is compared with the
            // flag; a VodNewSingleListAdapter marks the related list, any other adapter the detail
            // list, and the first match is returned.
            if (list.getAdapter() instanceof VodNewSingleListAdapter == related) {
                return list;
            }
        }
        throw new AssertionError("no list");
    }

    /** The list's load-more footer, shown or not. */
    private static View footer(ListViewLayout list) {
        ListAdapter rows = list.getListView().getAdapter();
        // The footer is taken from the inner ListView's last row, count minus one, built fresh
        // from its adapter.
        return rows.getView(rows.getCount() - 1, null, list.getListView()).findViewById(R.id.xlistview_footer_content);
    }

    @Test
    public void opensFromItsLinkPlaysTheVideoShowsPraiseAndListsRelatedVideos() throws Exception {
        View root = root(open("1"));
        VideoView video = AppRun.views(root, VideoView.class).get(0);
        // Right after opening, playback must point at the clip served by the stub and be in the
        // started state.
        assertEquals(server.getUrl() + "media/vod_clip.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("1", text(root, R.id.praise_num));
        assertEquals("1523次播放", text(root, R.id.play_num));

        ListViewLayout related = list(root, true);
        assertEquals(Arrays.asList("New shuttle bus to North Station", "Canal bridge railing repaired",
                "Free health checks at the library", "Ice on the hill road", "Night parking now free"),
                AppRun.column(related, R.id.vod_related_title));
        // Five related items with the footer shown; clicking it asks for another page, which is
        // empty, so a no-more-data toast appears, the count stays 5 and the footer hides.
        assertEquals(View.VISIBLE, footer(related).getVisibility());
        footer(related).performClick();
        AppRun.run(1000);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(5, related.getAdapter().getCount());
        assertEquals(View.GONE, footer(related).getVisibility());

        // The first related row opens video "2", whose id travels in the "extra" bundle of the
        // next intent.
        related.getAdapter().getView(0, null, related.getListView()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2", next.getBundleExtra("extra").getString("id"));
    }

    @Test
    public void danmuBoxSendsItsTextWithTheVideosIdsAndEmpties() throws Exception {
        View root = root(open("1"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.video_view_danmu).getVisibility());
        // The stub's private "store" field is read by reflection and its "barrages" array is kept;
        // later size checks rely on posts landing in this same array.
        JSONArray barrages = AppRun.<JSONObject>field(server, "store").getJSONArray("barrages");
        root.findViewById(R.id.video_view_danmu_send).performClick();
        AppRun.run(1000);
        // Sending from an empty box must post nothing.
        assertEquals(0, barrages.size());

        EditText box = (EditText) root.findViewById(R.id.video_view_danmu_text);
        box.setText("Lovely lanterns");
        root.findViewById(R.id.video_view_danmu_send).performClick();
        AppRun.run(1000);
        // A send empties the box and posts module "vod", content id 20001 and the clip URL as vid
        // along with the typed text.
        assertEquals("", box.getText().toString());
        JSONObject sent = barrages.getJSONObject(0);
        assertEquals(Arrays.asList("vod", "vod", "20001", server.getUrl() + "media/vod_clip.mp4", "Lovely lanterns"),
                Arrays.asList(sent.getString("bundle_id"), sent.getString("module_id"), sent.getString("content_id"),
                        sent.getString("vid"), sent.getString("content")));
    }

    @Test
    public void twoVideosALineWhenTheModuleSaysSo() throws Exception {
        // Module attrs are a JSON string; a line count of "2" puts two videos in a row, so video
        // 7's two related items come back as one row of four texts (title and play count each),
        // and with nothing more to load the footer is hidden.
        ConfigureUtils.getModuleData("vod").put("attrs", "{\"vodDetailLineNum\": \"2\"}");
        ListViewLayout related = AppRun.views(root(open("7")), ListViewLayout.class).get(0);
        assertEquals(Arrays.asList(Arrays.asList("Evening music on the radio", "128 plays", "Old town at dawn", "75 plays")),
                AppRun.rows(related));
        assertEquals(View.GONE, footer(related).getVisibility());
    }

    @Test
    public void detailTabShowsTheFactsAndCommentsAndAWrittenCommentRefreshesThem() throws Exception {
        View root = root(open("1"));
        AppRun.withText(root, "详情·评论").performClick();
        AppRun.run(1000);
        // The year fact comes from a Unix time in seconds, so it is multiplied by 1000 and
        // formatted in the default locale, as the page must show it.
        String year = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(1765300000L * 1000));
        ListViewLayout detail = list(root, false);
        List<String> texts = AppRun.texts(detail);
        assertTrue(texts.containsAll(Arrays.asList("地区：Hangzhou", "年份：" + year, "类型：City news", "播放次数：1523",
                "简介：Thousands came out on Saturday evening as the lantern fair opened. Roads around the square stay"
                        + " closed from 18:00 until the fair ends on Sunday night.")));
        assertEquals(Arrays.asList("Is the fair on again next weekend?", "The lanterns look great this year."),
                AppRun.column(detail, R.id.comment_item_content));

        // Writing goes through a separate composer activity; after sending, the detail list must
        // show the new comment first, above the two existing ones.
        AppRun.withText(root, "Write a comment…").performClick();
        Activity composer = AppRun.startNext();
        ((EditText) composer.findViewById(R.id.comment_edit_content)).setText("Going again tomorrow.");
        composer.findViewById(R.id.comment_edit_send).performClick();
        AppRun.run(1500);
        assertEquals(Arrays.asList("Going again tomorrow.", "Is the fair on again next weekend?",
                "The lanterns look great this year."), AppRun.column(detail, R.id.comment_item_content));
    }

    @Test
    public void praiseSignedOutLogsInAndPraisesOnTheServer() throws Exception {
        View root = root(open("1"));
        assertEquals(R.drawable.vod_play_praise, icon(root, R.id.praise_buttom));
        root.findViewById(R.id.praise_buttom).performClick();
        AppRun.run(2000);
        // A signed-out praise click first signs in as user 1001, then praises, taking the count
        // from 1 to 2 and switching to the selected icon.
        assertEquals("1001", Variable.SETTING_USER_ID);
        assertEquals("2", text(root, R.id.praise_num));
        assertEquals(R.drawable.vod_play_praise_select, icon(root, R.id.praise_buttom));

        // A newly opened page for the same video must show the same count and icon.
        View again = root(open("1"));
        assertEquals("2", text(again, R.id.praise_num));
        assertEquals(R.drawable.vod_play_praise_select, icon(again, R.id.praise_buttom));
    }

    @Test
    public void favouriteAddsAndRemovesInTheLocalStoreAndIsRightOnReturn() throws Exception {
        // FinalDb on the application context is the local store the page writes;
        // FavoriteUtil.isFavor checks it by id and module "vod".
        FinalDb fdb = FinalDb.create(RuntimeEnvironment.getApplication());
        ActivityController<VodDetailsTypeTwoPlayerActivity> first = open("1");
        View root = root(first);
        assertEquals(R.drawable.vod_newdetail_favor, icon(root, R.id.favor_buttom));
        root.findViewById(R.id.favor_buttom).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(FavoriteUtil.isFavor(fdb, "1", "vod"));
        assertEquals(R.drawable.vod_newdetail_isfavor, icon(root, R.id.favor_buttom));

        // A second page for the same video must show the stored favourite, and clicking it there
        // removes it.
        View second = root(open("1"));
        assertEquals(R.drawable.vod_newdetail_isfavor, icon(second, R.id.favor_buttom));
        second.findViewById(R.id.favor_buttom).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(FavoriteUtil.isFavor(fdb, "1", "vod"));

        // After a pause and resume, the first page's icon must match the removal made on the other
        // page, and a click adds the favourite again.
        first.pause().resume();
        assertEquals(R.drawable.vod_newdetail_favor, icon(root, R.id.favor_buttom));
        root.findViewById(R.id.favor_buttom).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(FavoriteUtil.isFavor(fdb, "1", "vod"));
    }

    @Test
    public void shareOpensThePanelWithTitleAndLinkAndCastingOpensTheAppOrItsPage() throws Exception {
        View root = root(open("7"));
        root.findViewById(R.id.share_buttom).performClick();
        AppRun.run(500);
        GridView panel = null;
        // Several dialogs may have been shown during the run; only a showing SharePanel counts,
        // and its private "bundle" must carry the video image as pic_url.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SharePanel && dialog.isShowing()) {
                panel = (GridView) dialog.findViewById(R.id.share_panel_grid);
                assertEquals(server.getUrl() + "images/station_purple.png", AppRun.<Bundle>field(dialog, "bundle").getString("pic_url"));
            }
        }
        // The SMS item is found by its label and clicked through the grid; the SMS body must hold
        // the title in 《》 and the share link.
        int sms = AppRun.texts(panel).indexOf("SMS");
        panel.performItemClick(panel.getChildAt(sms), sms, sms);
        String body = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(body, body.contains("《Tea hills in spring》"));
        assertTrue(body, body.contains("https://example.com/vod/7.html?from=app&_hgOutLink=vod/NewsDetail&id=7"));

        // Without the casting app installed, the cast button opens a view intent to a download
        // page; once a package of that name is installed in the shadow package manager, the same
        // button launches its splash activity with the video URL and title.
        root.findViewById(R.id.sharescreen_buttom).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.arcsoft.hrmtp", page.getDataString());

        PackageInfo caster = new PackageInfo();
        caster.packageName = "com.arcsoft.hrmtp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caster);
        root.findViewById(R.id.sharescreen_buttom).performClick();
        Intent cast = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.arcsoft.hrmt.SplashScreen", cast.getComponent().getClassName());
        assertEquals(server.getUrl() + "media/video_bicycle.mp4", cast.getStringExtra("url"));
        assertEquals("Tea hills in spring", cast.getStringExtra("displayName"));
    }
}
