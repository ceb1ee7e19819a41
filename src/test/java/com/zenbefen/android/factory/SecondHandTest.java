/*
 * Drives the second-hand module end to end under Robolectric against a stub server. Each test
 * starts the main screen on this tab, taps and scrolls real views, and compares what they show
 * with the seed records the server was filled from. Helpers turn seed records into expected row
 * texts and picture addresses, and read the same texts and image tags back from the lists, so
 * expectations come from data rather than copied strings. The tests share the static Variable
 * settings and AudioService.playing with the app, so setup clears them and teardown restores them.
 * Screens the app launches are built by hand from the last recorded intent through next().
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The second-hand tab of the main screen: newest and own items, collect, an item's detail and its media. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandTest {

    /**
     * Captured when the class loads, before any test changes it, so teardown can put
     * Variable.DEFAULT_COUNT back; without that, a test that shrinks the page would leak its size
     * into later tests.
     */
    private static final int PAGE = Variable.DEFAULT_COUNT;

    private StubServer server;
    private View root;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        // Clearing token and user id makes every test begin signed out, whatever a previous test
        // left in these shared statics.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    @After
    public void stopServer() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.DEFAULT_COUNT = PAGE;
        // Cleared as well so a test that stops before its audio service pauses does not leave the
        // flag set for the next one.
        AudioService.playing = false;
    }

    /** Starts the app on its second-hand tab, as a link to the module does. */
    private void startApp() throws Exception {
        Bundle extra = new Bundle();
        // The "sign" entry of the "extra" bundle chooses the module the main screen opens on; the
        // same key with "shakecoins" opens another module.
        extra.putString("sign", "secondhand");
        root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class)
                .putExtra("extra", extra)).getWindow().getDecorView();
        // Gives the first page of the newest list time to load before any test reads it.
        AppRun.run(1000);
    }

    private static JSONObject seed(String name, String key, String value) {
        // Linear search for the first record of the named seed table whose key has the value;
        // values are compared as strings, so numeric ids are passed as text, and a missing record
        // fails the test instead of returning null.
        for (JSONObject entry : CarParkSeed.all(name)) {
            if (entry.getString(key).equals(value)) {
                return entry;
            }
        }
        throw new AssertionError("no " + name + " " + value);
    }

    private static String day(String seconds) {
        // Seeds hold Unix seconds as text; times 1000 gives the milliseconds Date expects, e.g.
        // "86400" becomes 86400000 ms, "1970-01-02" in UTC. An empty value would throw
        // NumberFormatException here, so the test that blanks update_time compares with an empty
        // text instead.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /** The texts of an item's row: seller, day, price, title. */
    private static List<String> row(String id) {
        JSONObject item = seed("second_hand", "id", id);
        // The seller comes from the members record whose member_id equals the item's user_id; the
        // price gets the full-width currency sign the row prints, e.g. price "260" gives "￥260".
        return Arrays.asList(seed("members", "member_id", item.getString("user_id")).getString("nick_name"),
                day(item.getString("update_time")), "￥" + item.getString("price"), item.getString("title"));
    }

    private String image(String name) {
        return server.getUrl() + "images/" + name;
    }

    /** The addresses of the item's pictures, in order. */
    private List<Object> images(String id) {
        // A list of Object so it compares equal both to pictures() and to the array of urls the
        // viewer is handed.
        List<Object> urls = new ArrayList<>();
        for (Object name : seed("second_hand", "id", id).getJSONArray("pics")) {
            urls.add(image((String) name));
        }
        return urls;
    }

    private static RecyclerView list(View root) {
        // Takes the first RecyclerView found under the view; the screens read here are expected to
        // hold their main list first.
        return AppRun.views(root, RecyclerView.class).get(0);
    }

    /** The texts of the list's rows, by adapter position, each scrolled onto the screen in turn. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        // The count is read again on each pass, so rows that a scroll loads on the way are read
        // too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView binds holders only for rows on screen, and
            // findViewHolderForAdapterPosition gives null for the rest, so each row is scrolled in
            // before it is read.
            list.scrollToPosition(i);
            AppRun.run(50);
            rows.add(AppRun.texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    /** The addresses of the shown pictures under the view, in order. */
    private static List<Object> pictures(View view) {
        List<Object> tags = new ArrayList<>();
        for (ImageView image : AppRun.views(view, ImageView.class)) {
            // Only tagged images count: avatars and item pictures are compared through their tags
            // with addresses, while untagged images are skipped.
            if (image.getTag() != null) {
                tags.add(image.getTag());
            }
        }
        return tags;
    }

    /** Scrolls the list from its top down as far as it goes and lets what that loads answer. */
    private static void scrollDown(RecyclerView list) {
        // Starting from the top makes the fixed 5000-pixel scroll reach the bottom from a known
        // place; the long wait lets a load-more request answer or the end-of-list toast appear.
        list.scrollToPosition(0);
        AppRun.run(50);
        list.scrollBy(0, 5000);
        AppRun.run(2000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Starts the screen the app asked for last and lets it load; its controller drives its lifecycle. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> next() throws Exception {
        // getNextStartedActivity removes the recorded intent, so each launch is picked up once;
        // Robolectric records launches without starting them, so the screen is built from that
        // intent's class name and taken through its full start-up by setup().
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Activity> screen = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Lets the new screen's requests answer before the test reads it.
        AppRun.run(3000);
        return screen;
    }

    private static View view(ActivityController<Activity> screen) {
        return screen.get().getWindow().getDecorView();
    }

    /** Taps the row of the newest list at the position and gives the detail it opens. */
    private ActivityController<Activity> openRow(int position) throws Exception {
        RecyclerView list = list(root);
        // The row must be on screen to have a holder to click; the click records the detail's
        // intent, which next() then builds.
        list.scrollToPosition(position);
        AppRun.run(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next();
    }

    /** Logs in through the "mine" tab's login button. */
    private void logInOnMineTab() {
        // Signed out, this bottom tab shows the login layout whose "Log in" button is tapped next.
        root.findViewById(R.id.second_hand1_bottom_right_ll).performClick();
        AppRun.run(1000);
        AppRun.withText(root, "Log in").performClick();
        AppRun.run(2000);
    }

    @Test
    public void job1_theNewestTabListsItemsNewestFirstLoadsMorePageByPageAndRefreshes() throws Exception {
        // A page of two splits the four seeded items into two pages, so the first load holds only
        // items 4 and 3.
        Variable.DEFAULT_COUNT = 2;
        startApp();
        RecyclerView list = list(root);
        assertEquals(Arrays.asList(row("4"), row("3")), rows(list));
        // The first row's tagged images are the seller's avatar, then the item's pictures.
        assertEquals(Arrays.asList(image("avatar_zhangsan.png"), image("sh_books.png"), image("sh_desk.png")),
                pictures(list.getChildAt(0)));
        // Item 3 has six pictures, yet its row shows the avatar and only the first three of them.
        assertEquals(image("avatar_lisi.png"), pictures(list.getChildAt(1)).get(0));
        assertEquals(images("3").subList(0, 3), pictures(list.getChildAt(1)).subList(1, 4));

        // One scroll loads the second page, items 2 and 1, behind the first two rows.
        scrollDown(list);
        assertEquals(Arrays.asList(row("2"), row("1")), rows(list).subList(2, 4));
        // Beside its video, the bicycle's one picture is as wide as the video.
        View bicycle = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(bicycle.findViewById(R.id.second_hand1_video_rl).getLayoutParams().width,
                bicycle.findViewById(R.id.second_hand1_list_iv_1).getLayoutParams().width);
        // Scrolling past the last page toasts and adds no rows.
        scrollDown(list);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());

        // The list sits in the refresh layout; it is put at its top so a downward drag counts as a
        // pull to refresh.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        list.scrollToPosition(0);
        AppRun.run(50);
        // A drag at x 100 from y 20 down to y 600 is long enough to start refreshing.
        AppRun.touch(refresh, 100, 20, 100, 600);
        assertTrue(refresh.isRefreshing());
        // The pull ends in an animation that Robolectric does not play; it would then tell the listener.
        AppRun.<SwipeRefreshLayout.OnRefreshListener>field(refresh, "mListener").onRefresh();
        // The refresh reloads from the first page, so the list is back to its two rows.
        AppRun.run(2000);
        assertEquals(Arrays.asList(row("4"), row("3")), rows(list));
    }

    @Test
    public void job1_mineAndCollectAskForALoginThenShowTheUsersOwnItems() throws Exception {
        startApp();
        // Signed out, no "Collect" text shows until the mine tab is opened.
        assertFalse(AppRun.texts(root).contains("Collect"));
        root.findViewById(R.id.second_hand1_bottom_right_ll).performClick();
        AppRun.run(1000);
        // Signed out, the mine tab shows the login layout instead of the list.
        assertTrue(root.findViewById(R.id.login_layout).isShown());
        assertFalse(root.findViewById(R.id.xRefreshRecycleView).isShown());

        // Collect while signed out toasts and starts a login: half a second later the token is
        // still empty, after a further 2.5 s the login has finished as user 1001 and the collect
        // screen has been launched.
        AppRun.withText(root, "Collect").performClick();
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        AppRun.run(500);
        assertTrue(Variable.SETTING_USER_TOKEN.isEmpty());
        AppRun.run(2500);
        assertEquals("1001", Variable.SETTING_USER_ID);
        View collect = view(next());
        // The collect screen begins with its back and title texts and lists only user 1001's
        // items, 4 and 2.
        assertEquals(Arrays.asList("Back", "Collect"), AppRun.texts(collect).subList(0, 2));
        assertEquals(Arrays.asList(row("4"), row("2")), rows(list(collect)));

        // Logging in from the mine tab hides the login layout and shows the same own items.
        AppRun.withText(root, "Log in").performClick();
        AppRun.run(2000);
        assertFalse(root.findViewById(R.id.login_layout).isShown());
        assertEquals(Arrays.asList(row("4"), row("2")), rows(list(root)));
        // Signed in, Collect launches the collect screen at once; peek leaves the intent in place.
        AppRun.withText(root, "Collect").performClick();
        assertEquals(ModSecondHandStyle1CollectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job2_aRowOpensTheItemsDetailWithItsPicturesCountsAndComments() throws Exception {
        startApp();
        // Position 1 of the newest list is item 3.
        View detail = view(openRow(1));
        JSONObject item = seed("second_hand", "id", "3");
        // Compared as one list so a failure shows every field together; the detail shows the
        // item's text field, not its title.
        assertEquals(Arrays.asList("Li Si", day(item.getString("update_time")), "￥260", item.getString("text"),
                "2 likes", "Comments (1)"), Arrays.asList(text(detail, R.id.second_hand1_detail_name_tv),
                text(detail, R.id.second_hand1_detail_time_tv), text(detail, R.id.second_hand1_detail_price_tv),
                text(detail, R.id.second_hand1_detail_content_tv), text(detail, R.id.second_hand1_praise_num_tv),
                text(detail, R.id.second_hand1_comment_num_tv)));
        // Comments also show the time of day, and the detail list's first row is not a comment, so
        // the first comment is row 1.
        JSONObject comment = seed("comments", "id", "3");
        assertEquals(Arrays.asList("Zhang San", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(comment.getLongValue("pubtime") * 1000)), comment.getString("content")),
                rows(list(detail)).get(1));

        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.second_hand1_header_pic_ll);
        // Six pictures fill five children: four single ones and a last pair.
        assertEquals(5, pictures.getChildCount());
        List<String> sizes = new ArrayList<>();
        for (ImageView picture : AppRun.views(pictures, ImageView.class)) {
            Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        // The views hold the decoded bitmaps in seed order, wide and square ones as their sizes
        // show.
        assertEquals(Arrays.asList("320x240", "240x240", "320x240", "320x240", "320x240", "240x240"), sizes);
        // The full width is the screen width less 24 dp turned into pixels.
        int full = Variable.WIDTH - Util.dip2px(24);
        for (int i = 0; i < 4; i++) {
            // Each single picture keeps its aspect at full width; e.g. with full 696, a 320 x 240
            // picture gets 696 x 522 (696 * 240 / 320, integer division) and the square one 696 x
            // 696.
            ViewGroup.LayoutParams params = pictures.getChildAt(i).getLayoutParams();
            // 320 x 240 pictures, the chair (the second) 240 x 240
            assertEquals(full + "x" + (i == 1 ? full : full * 240 / 320), params.width + "x" + params.height);
        }
        // The last two pictures share a row as squares, each narrower than half the full width.
        ViewGroup pair = (ViewGroup) pictures.getChildAt(4);
        assertEquals(2, pair.getChildCount());
        for (int i = 0; i < 2; i++) {
            ViewGroup.LayoutParams params = pair.getChildAt(i).getLayoutParams();
            assertEquals(params.width, params.height);
            assertTrue(2 * params.width < full);
        }

        // An item without an update time opens without a date.
        for (Object stored : AppRun.<JSONObject>field(server, "store").getJSONArray("second_hand")) {
            ((JSONObject) stored).put("update_time", "");
        }
        // The detail is opened again from the changed store, so item 3 now has a blank time and
        // the date text is empty.
        assertEquals("", text(view(openRow(1)), R.id.second_hand1_detail_time_tv));
    }

    @Test
    public void commentsComeAPageAtATimeNewestFirstUntilNoMore() throws Exception {
        startApp();
        // Set after the app starts, so the newest list keeps its page size and only the detail's
        // comment requests get one comment per page.
        Variable.DEFAULT_COUNT = 1;
        // Position 3 is item 1, whose first page gives one comment next to the first row.
        RecyclerView comments = list(view(openRow(3)));
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals(seed("comments", "id", "2").getString("content"), rows(comments).get(1).get(2));
        // Each scroll down loads one more, older comment.
        scrollDown(comments);
        assertEquals(3, comments.getAdapter().getItemCount());
        assertEquals(seed("comments", "id", "1").getString("content"), rows(comments).get(2).get(2));
        // A scroll past the last comment toasts and adds nothing.
        scrollDown(comments);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(3, comments.getAdapter().getItemCount());
    }

    @Test
    public void job3_praiseAndCollectAskForALoginThenToggleOnTheServer() throws Exception {
        startApp();
        // Position 0 is item 4.
        View detail = view(openRow(0));
        // While signed out both taps start a login instead of acting: the token is still empty
        // after half a second and filled after a further two, with no toast and the count still
        // zero, so neither tap was applied.
        detail.findViewById(R.id.second_hand1_praise_iv).performClick();
        detail.findViewById(R.id.second_hand1_collect_iv).performClick();
        AppRun.run(500);
        assertTrue(Variable.SETTING_USER_TOKEN.isEmpty());
        AppRun.run(2000);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("0 likes", text(detail, R.id.second_hand1_praise_num_tv));

        // Liking raises the count and switches both praise icons, the bar's and the detail's, to
        // their pressed drawables.
        detail.findViewById(R.id.second_hand1_praise_iv).performClick();
        AppRun.run(2000);
        assertEquals("Liked", ShadowToast.getTextOfLatestToast());
        assertEquals("1 likes", text(detail, R.id.second_hand1_praise_num_tv));
        assertEquals(R.drawable.second_hand1_praise_pressed, icon(detail, R.id.second_hand1_praise_iv));
        assertEquals(R.drawable.second_hand_praise_pressed, icon(detail, R.id.second_hand1_detail_praise_iv));
        // The detail's own praise icon withdraws the same like.
        detail.findViewById(R.id.second_hand1_detail_praise_iv).performClick();
        AppRun.run(2000);
        assertEquals("Like withdrawn", ShadowToast.getTextOfLatestToast());
        assertEquals("0 likes", text(detail, R.id.second_hand1_praise_num_tv));
        assertEquals(R.drawable.second_hand1_praise_normal, icon(detail, R.id.second_hand1_praise_iv));

        detail.findViewById(R.id.second_hand1_collect_iv).performClick();
        AppRun.run(2000);
        assertEquals("Collected", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.second_hand1_collect_pressed, icon(detail, R.id.second_hand1_collect_iv));
        // A fresh detail of the same item shows it collected, so the state comes from the server
        // and not from the old screen.
        View again = view(openRow(0));
        assertEquals(R.drawable.second_hand1_collect_pressed, icon(again, R.id.second_hand1_collect_iv));
        again.findViewById(R.id.second_hand1_collect_iv).performClick();
        AppRun.run(2000);
        assertEquals("Collection withdrawn", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.second_hand1_collect_normal, icon(again, R.id.second_hand1_collect_iv));
    }

    @Test
    public void job4_aCommentWrittenFromTheDetailShowsThereOnReturn() throws Exception {
        startApp();
        // Logs in on the mine tab, then returns to the newest list by the bottom-left tab before
        // opening item 4.
        logInOnMineTab();
        root.findViewById(R.id.second_hand1_bottom_left_ll).performClick();
        AppRun.run(2000);
        ActivityController<Activity> detail = openRow(0);
        view(detail).findViewById(R.id.second_hand1_detail_comment_ll).performClick();
        // Robolectric does not pause the detail when another screen is launched, so it is paused
        // and later resumed by hand; the resume is what brings the new comment in.
        detail.pause();
        ActivityController<Activity> composer = next();
        ((EditText) view(composer).findViewById(R.id.comment_edit_content)).setText("Are both books in good shape?");
        view(composer).findViewById(R.id.comment_edit_send).performClick();
        AppRun.run(2000);
        assertEquals("Comment sent", ShadowToast.getTextOfLatestToast());
        // Sending finishes the composer.
        assertTrue(composer.get().isFinishing());

        detail.resume();
        AppRun.run(2000);
        // The new comment is the newest, so it is the first comment row; its time is left out as
        // it depends on the clock.
        List<String> comment = rows(list(view(detail))).get(1);
        assertEquals(Arrays.asList("Zhang San", "Are both books in good shape?"), Arrays.asList(comment.get(0), comment.get(2)));
    }

    @Test
    public void job5_aPictureOpensTheViewerThereAndTheVideoCoverPlaysTheVideo() throws Exception {
        startApp();
        // The first picture of the last pair is item 3's fifth, at zero-based position 4.
        ViewGroup pictures = (ViewGroup) view(openRow(1)).findViewById(R.id.second_hand1_header_pic_ll);
        ((ViewGroup) pictures.getChildAt(4)).getChildAt(0).performClick();
        // The viewer is handed all the item's addresses as an array and that position, and shows
        // it one-based as 5/6.
        Bundle extra = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getBundleExtra("extra");
        assertEquals(images("3"), Arrays.asList((Object[]) extra.getSerializable("urls")));
        assertEquals(4, extra.getInt("position"));
        View viewer = view(next());
        assertTrue(AppRun.texts(viewer).contains("5/6"));

        // Item 1 has a video: tapping its cover puts one VideoView in the full-screen layout, set
        // to the server's video and started.
        View detail = view(openRow(3));
        detail.findViewById(R.id.second_hand1_detail_video_rl).performClick();
        AppRun.run(500);
        List<VideoView> videos = AppRun.views(detail.findViewById(R.id.video_play_full_ll), VideoView.class);
        assertEquals(1, videos.size());
        assertEquals(server.getUrl() + "media/video_bicycle.mp4", shadowOf(videos.get(0)).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(videos.get(0)).getCurrentVideoState());
    }

    @Test
    public void job5_theVoiceNotePlaysThroughTheAudioServiceShowsItsProgressAndPauses() throws Exception {
        startApp();
        // Position 2 is item 2, which has a voice note.
        View detail = view(openRow(2));
        View button = detail.findViewById(R.id.pause_btn);
        assertTrue(button.isShown());
        button.performClick();
        AppRun.run(200);
        // The tap only starts the service with "state" and "url" extras; Robolectric records the
        // intent without running the service.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        String url = server.getUrl() + "media/voice_lamp.m4a";
        assertEquals(Arrays.asList("play", url), Arrays.asList(play.getStringExtra("state"), play.getStringExtra("url")));

        // Gives the shadow media player a 4000 ms length for the note's address and no preparation
        // delay, so the service can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The service is built from the recorded intent and handed its command by hand, as start
        // id 1.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, play).create().startCommand(0, 1);
        AppRun.run(1000);
        assertTrue(AudioService.playing);
        // The end time shows the 4 s length as 00:04, and after a second of play the bar lies
        // strictly between 0 and 100.
        assertEquals("00:04", text(detail, R.id.end_time));
        int progress = ((SeekBar) detail.findViewById(R.id.seek_bar)).getProgress();
        assertTrue(progress + "%", progress > 0 && progress < 100);

        // The next tap asks for "pause"; delivered to the same service as start id 2, it clears
        // the flag and the button shows its play drawable again.
        button.performClick();
        AppRun.run(200);
        Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("pause", pause.getStringExtra("state"));
        service.withIntent(pause).startCommand(0, 2);
        AppRun.run(500);
        assertFalse(AudioService.playing);
        assertEquals(R.drawable.second_hand_play_btn_hover, icon(detail, R.id.pause_btn));
        service.destroy();
    }

    @Test
    public void rowsNameTheSellerByNickThenUserNameThenTheClient() throws Exception {
        // The store is changed before startApp, so the first load already uses it; member 1 falls
        // back to its user name, and member 0, whose user name is now a client label, to a name
        // built from each item's client.
        JSONArray members = AppRun.<JSONObject>field(server, "store").getJSONArray("members");
        members.getJSONObject(1).put("nick_name", "");
        members.getJSONObject(0).put("nick_name", "");
        members.getJSONObject(0).put("member_name", "ios客户端"); // a client's label is no name
        startApp();
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list(root))) {
            names.add(row.get(0));
        }
        // items 4 (Android client) and 2 (iOS client) of member 1001, 3 and 1 of lisi
        assertEquals(Arrays.asList("Android 用户", "lisi", "iOS 用户", "lisi"), names);
    }

    @Test
    public void withTheServerStoppedTheNewestTabShowsItsCachedFirstPageAndAFailedLogInGoesBack() throws Exception {
        startApp();
        // With the server stopped, switching to the mine tab and back makes the newest list
        // reload; the request fails, yet all four items still show, with the connection toast.
        server.stop();
        root.findViewById(R.id.second_hand1_bottom_right_ll).performClick();
        AppRun.run(500);
        root.findViewById(R.id.second_hand1_bottom_left_ll).performClick();
        AppRun.run(2000);
        assertEquals(Arrays.asList(row("4"), row("3"), row("2"), row("1")), rows(list(root)));
        assertEquals("Connection error, please try again later", ShadowToast.getTextOfLatestToast());
        logInOnMineTab(); // the mine tab goes back through the screen the login listener is handed
        // The failed login is seen as the activity that holds the login layout finishing.
        assertTrue(((Activity) root.findViewById(R.id.login_layout).getContext()).isFinishing());
    }
}
