/*
 * Robolectric tests of the style 6 news and photo-set detail screens, reached either by tapping a
 * notice on the community home or through Go2Util.goTo with a link. In the link, the part after #
 * names the screen to open. Each test gets a new server. tearDown stops it, resets the saved news
 * font to "normal" and empties EventUtil's subscribers, so state left by one test does not reach
 * the next. News checks read the HTML last given to the WebView and the comment count in the
 * bottom bar; photo checks read the pager and the screen's texts.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.utils.share.SharePanel;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.stubserver.StubServer;
import com.zenbefen.android.util.DataConvertUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** News and photo-set details, style 6, opened from the community home's notices and by link. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // The font setting lives in SharedPreferences, which outlast the activity; job1 sets it to
        // "big", so it is reset here.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication())
                .put(UserSettingUtil.NEWS_DETAIL_FONT, "normal");
        AppRun.<List<?>>field(EventUtil.getInstance(), "subscribers").clear();
    }

    /** Opens the community home and taps the notice with the title; gives the screen it opens. */
    private static Activity openNotice(String title) throws Exception {
        Bundle extra = new Bundle();
        // This sign opens the community home, which holds the Notices tab.
        extra.putString("sign", "shaketype3");
        View root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class)
                .putExtra("extra", extra)).getWindow().getDecorView();
        tap(AppRun.withText(root, "Notices"));
        // Lets the notices list load before the title is looked up.
        AppRun.run(2000);
        tap(AppRun.withText(root, title));
        return AppRun.startNext();
    }

    /** Taps the view, or the nearest of its parents that takes a tap. */
    private static void tap(View view) {
        // Titles are often text views inside a row or card that holds the click listener, so the
        // walk goes up the parents to the first view that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Activity openLink(String link) throws Exception {
        Go2Util.goTo(RuntimeEnvironment.getApplication(), link, "", "", null);
        return AppRun.startNext();
    }

    private static String page(Activity news) {
        WebView webView = (WebView) news.findViewById(R.id.webView);
        // The shadow keeps the last loadDataWithBaseURL call; its data is the HTML the screen
        // built for the item.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static String commentCount(Activity news) {
        return ((TextView) news.findViewById(R.id.news_detail_bottom_comment_num)).getText().toString();
    }

    @Test
    public void job1_aNoticeOpensItsNewsPageAndCommentCountAtTheSettingsFontSize() throws Exception {
        Activity news = openNotice("Shake along with News at Seven tonight");
        assertTrue(news instanceof NewsDetailStyle6Activity);
        String page = page(news);
        assertTrue(page.contains("<h1>Shake along with News at Seven tonight</h1>"));
        // The expected time comes from the same formatting helper as the screen, so the check does
        // not depend on the clock zone.
        assertTrue(page.contains("<span class=\"source\">City TV</span> <span class=\"time\">"
                + DataConvertUtil.timestampToString(1765300000000L, "yyyy-MM-dd HH:mm") + "</span>"));
        assertTrue(page.contains("<p>Tonight News at Seven runs a shake draw through the whole programme.</p>"));
        // With the "normal" setting the page uses 17px text. The next step sets "big" and opens
        // the item anew, which rebuilds the page at 20px, since the size is read when the page is
        // built.
        assertTrue(page.contains("font-size: 17px"));
        assertEquals("2", commentCount(news));

        SharedPreferenceService.getInstance(news).put(UserSettingUtil.NEWS_DETAIL_FONT, "big");
        assertTrue(page(openLink("news?id=1#NewsDetailStyle6")).contains("font-size: 20px"));
    }

    @Test
    public void job2_theBarsCommentOpensTheComposerAndItsShareThePanelWithTheItemsTitleAndLink() throws Exception {
        Activity news = openLink("news?id=1#NewsDetailStyle6");
        news.findViewById(R.id.news_detail_bottom_comment).performClick();
        Activity composer = AppRun.startNext();
        assertTrue(composer instanceof CommentActivity);
        ((EditText) composer.findViewById(R.id.comment_edit_content)).setText("See you at seven");
        composer.findViewById(R.id.comment_edit_send).performClick();
        AppRun.run(2000);
        assertTrue(composer.isFinishing());
        // Sending a comment finishes the composer and raises the count from 2 to 3.
        assertEquals("3", commentCount(news));

        news.findViewById(R.id.news_detail_bottom_share).performClick();
        AppRun.run(500);
        SharePanel panel = null;
        // Several dialogs may have been shown; the panel checked is the last SharePanel still
        // showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SharePanel && dialog.isShowing()) {
                panel = (SharePanel) dialog;
            }
        }
        // The panel's private bundle holds what would be shared: the item's title and its page
        // link.
        Bundle shared = AppRun.field(panel, "bundle");
        assertEquals(Arrays.asList("Shake along with News at Seven tonight", "https://example.com/news/1.html"),
                Arrays.asList(shared.getString("title"), shared.getString("content_url")));
    }

    @Test
    public void job3_aPhotoSetOpensAtItsFirstPictureWithItsTextAndASwipeShowsTheNext() throws Exception {
        Activity photos = openNotice("Photos from the lantern fair");
        assertTrue(photos instanceof PhotosDetailStyle6Activity);
        View root = photos.getWindow().getDecorView();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.photo_detail_pager);
        // The set has three pictures; the screen texts are the back label, the title, the "1/3"
        // counter and the caption of the first picture.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("Back", "Photos from the lantern fair", "1/3",
                "The lantern gate at the entrance to Old Town Square."), AppRun.texts(root));

        // A drag from 80% to 20% of the pager's width swipes left, moving to index 1, and the
        // counter and caption follow as "2/3".
        AppRun.touch(pager, pager.getWidth() * 0.8f, 200, pager.getWidth() * 0.2f, 200);
        AppRun.run(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Back", "Photos from the lantern fair", "2/3",
                "Lanterns over the market stalls on the lower level."), AppRun.texts(root));
    }

    @Test
    public void job4_anIdTheServerDoesNotKnowShowsTheFailureLayout() throws Exception {
        // For id 99 the server returns no item. The news screen shows its failure layout and hides
        // the bottom bar, and the photo screen shows the same failure layout.
        Activity news = openLink("news?id=99#NewsDetailStyle6");
        assertTrue(news.findViewById(R.id.loading_failure_layout).isShown());
        assertEquals(View.GONE, news.findViewById(R.id.detail_bottom_layout6).getVisibility());
        Activity photos = openLink("news?id=99#PhotosDetailStyle6");
        assertTrue(photos.findViewById(R.id.loading_failure_layout).isShown());
    }
}
