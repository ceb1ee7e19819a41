/*
 * Robolectric tests of a spot's live chat, reached from the main activity through the app's link
 * router and shown in a RecyclerView whose adapter position 0 is the newest message, drawn lowest.
 * The tests add messages to the server's "store" through reflection and let the app run past its
 * 10 s poll to see them arrive. An Events subscriber on the app's event bus records the spot
 * module's actions, and tearDown empties the bus's subscriber list through reflection so that no
 * subscriber outlives its test. Each test starts and stops its own server and begins signed out.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.stubserver.StubServer;
import com.zenbefen.android.util.DataConvertUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A spot's live chat, opened by its link: newest at the bottom, older on a pull, the 10 s poll, replies. */
@RunWith(RobolectricTestRunner.class)
public class SpotChatTest {

    private StubServer server;
    /**
     * This keeps the chat activity so that job3 can read the activities it starts for a result.
     */
    private Activity chat;

    /** The events of the spot module on the app's event bus. */
    public static class Events {
        public final List<String> actions = new ArrayList<>();

        public void onEventMainThread(EventBean event) {
            if ("spot".equals(event.sign)) {
                actions.add(event.action);
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        Variable.SETTING_USER_TOKEN = "";
    }

    @After
    public void stopServer() {
        server.stop();
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        // A subscriber registered in one test would otherwise still receive events in the next.
        AppRun.<List<?>>field(EventUtil.getInstance(), "subscribers").clear();
    }

    /** Starts the app and follows the link to the live chat of spot 1, as the app's links do. */
    private RecyclerView openChat() throws Exception {
        Activity main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class));
        // The link names spot 1 and its live detail style, the same form of link the app's own
        // items use.
        Go2Util.goTo(main, "spot?id=1#ModSpotStyle7LiveDetail2", "", "", null);
        chat = AppRun.startNext();
        return AppRun.views(chat.getWindow().getDecorView(), RecyclerView.class).get(0);
    }

    /** The seed messages of spot 1, newest first, as [name, time, reply button, text]. */
    private static List<List<String>> seedRows() {
        // Inserting each match at the front reverses the seed's order, which gives the
        // newest-first order that adapter positions use.
        List<List<String>> rows = new ArrayList<>();
        for (JSONObject message : CarParkSeed.all("spot_comments")) {
            if (message.getString("topic_id").equals("1")) {
                rows.add(0, row(message.getString("member_id"), message.getString("create_time"), message.getString("content")));
            }
        }
        return rows;
    }

    private static List<String> row(String memberId, String time, String text) {
        // Member 1001 gets the first name; every other member gets the second.
        String name = memberId.equals("1001") ? "Zhang San" : "Li Si";
        // create_time is in seconds, so it is multiplied by 1000 before formatting as "MM-dd
        // HH:mm"; the third text is the reply button's label.
        return Arrays.asList(name, DataConvertUtil.timestampToString(Long.parseLong(time) * 1000, "MM-dd HH:mm"), "Reply", text);
    }

    /** The texts of the chat's row at the adapter position, scrolled into view. */
    private static List<String> rowAt(RecyclerView list, int position) {
        // A view holder exists only for a row that is laid out, so the row is scrolled to first;
        // otherwise the lookup returns null.
        list.scrollToPosition(position);
        AppRun.run(50);
        return AppRun.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private void addMessage(String id, String text) {
        // Added messages come from member 1002 with no reply_id and a fixed time, and are appended
        // to the end of the store.
        JSONObject message = JSONObject.parseObject("{topic_id:'1',member_id:'1002',reply_id:'',create_time:'1765400000'}");
        message.put("id", id);
        message.put("content", text);
        AppRun.<JSONObject>field(server, "store").getJSONArray("spot_comments").add(message);
    }

    private static int newestInView(RecyclerView list) {
        // A result of 0 means the newest row is fully on screen, which is the case the poll treats
        // as being at the bottom.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Test
    public void job1_opensWithTheNewestMessagesAtTheBottomAndPullingDownLoadsOlderOnes() throws Exception {
        RecyclerView list = openChat();
        List<List<String>> seed = seedRows();
        // The first load brings 20 messages, and a position 0 drawn lower than position 1 shows
        // that the newest sits at the bottom.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(0, newestInView(list));
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(newest.getTop() > list.findViewHolderForAdapterPosition(1).itemView.getTop());
        assertEquals(seed.get(0), AppRun.texts(newest));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // The list is scrolled to position 19, the oldest loaded message at the top, because only
        // a pull made from the top edge starts a refresh.
        list.scrollToPosition(19);
        AppRun.run(50);
        AppRun.touch(refresh, 100, 20, 100, 600);
        assertTrue(refresh.isRefreshing());
        // The pull ends in an animation that Robolectric does not play; it would then tell the listener.
        AppRun.<SwipeRefreshLayout.OnRefreshListener>field(refresh, "mListener").onRefresh();
        AppRun.run(2000);
        assertFalse(refresh.isRefreshing());
        // After the older page is loaded, every seed message of spot 1 is listed in newest-first
        // order.
        assertEquals(seed.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < seed.size(); i++) {
            assertEquals(seed.get(i), rowAt(list, i));
        }
    }

    @Test
    public void job2_thePollAddsMessagesThatArrivedAndTellsOfThemWhenScrolledAway() throws Exception {
        RecyclerView list = openChat();
        Events events = new Events();
        EventUtil.getInstance().register(events);
        addMessage("30", "Lantern boats on the river now.");
        // 10 s is one poll interval; with the newest row still in view, the new message becomes
        // position 0 and no "hasnewmessage" event is posted.
        AppRun.run(10000);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(0, newestInView(list));
        assertEquals("Lantern boats on the river now.", AppRun.texts(list.findViewHolderForAdapterPosition(0).itemView).get(3));
        assertFalse(events.actions.contains("hasnewmessage"));

        // Scrolling to the oldest row moves away from the newest, so the next poll both adds the
        // message and posts "hasnewmessage".
        list.scrollToPosition(20);
        AppRun.run(50);
        addMessage("31", "The last boat has passed the bridge.");
        AppRun.run(10000);
        assertTrue(events.actions.contains("hasnewmessage"));
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals("The last boat has passed the bridge.", rowAt(list, 0).get(3));
        assertEquals("Lantern boats on the river now.", rowAt(list, 1).get(3));
    }

    @Test
    public void job3_replyAsksToLogInSignedOutAndSignedInSendsTheReplyThatThePollShows() throws Exception {
        RecyclerView list = openChat();
        // Earlier starts are cleared so that the null check below sees only what the signed-out
        // reply tap started.
        shadowOf(chat).clearNextStartedActivities();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spot7_chat_item_reply).performClick();
        // Signed out, a reply tap shows a login toast and logs in, and opens no reply screen.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.spot_live_login), ShadowToast.getTextOfLatestToast());
        AppRun.run(1000);
        assertFalse(Variable.SETTING_USER_TOKEN.isEmpty());
        assertNull(shadowOf(chat).getNextStartedActivityForResult());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spot7_chat_item_reply).performClick();
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        // The reply screen is started for a result with request code 0x70, carrying the id of the
        // message replied to.
        assertEquals(0x70, next.requestCode);
        assertEquals("23", next.intent.getBundleExtra("extra").getString("reply_id"));
        Activity reply = AppRun.start(next.intent);
        ((EditText) reply.findViewById(R.id.comment_edit_content)).setText("Meet you at the east gate.");
        reply.findViewById(R.id.comment_edit_send).performClick();
        AppRun.run(1000);
        // Sending finishes the reply screen with RESULT_OK; the chat only shows the reply after
        // its next poll fetches it from the server.
        assertTrue(reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        AppRun.run(10000);
        List<String> sent = AppRun.texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(Arrays.asList("Zhang San", "Reply", "Meet you at the east gate."),
                Arrays.asList(sent.get(0), sent.get(2), sent.get(3)));
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
