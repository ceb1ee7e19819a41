package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the stub server for the app, time passing on the main looper while background
 * requests answer, the screens the app starts, and the texts on screen.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stub server and points the app's api_host at it. */
    public static StubServer startServer() throws IOException {
        // Port 0 lets the system choose a free port.
        StubServer server = new StubServer(0);
        // Must be set before any screen reads api_host.
        ConfigureUtils.config_map.put("api_host", server.getUrl());
        return server;
    }

    /** Lets the given time pass on the main looper, giving background requests time to answer. */
    public static void run(long millis) {
        // Each step sleeps 15 ms for background threads and moves the looper 50 ms. run(3000) is
        // 60 steps, about 0.9 s of real time.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the activity of the intent and lets its first loads finish. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component. Its class is loaded by name.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(2000);
        return activity;
    }

    /** Starts the screen that the app asked to start last. */
    public static <T extends Activity> T startNext() throws ClassNotFoundException {
        // Takes the next started intent off Robolectric's queue, so each call gets a new one.
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The shown views of the type under the view, in order. */
    public static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // isShown is false if the view or any parent is not visible, or if the view is not
        // attached.
        if (view.isShown() && type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // Hidden groups are not searched, so nothing under them is found.
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The shown text view under the view that shows the text. */
    public static TextView withText(View view, String text) {
        for (TextView found : views(view, TextView.class)) {
            if (found.getText().toString().equals(text)) {
                return found;
            }
        }
        // Lists the texts that are there, to show what the screen held instead.
        throw new AssertionError("no \"" + text + "\" in " + texts(view));
    }

    /** The value of the object's field, for state that a stand-in keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) {
        try {
            // Only the object's own class is searched, not its super classes.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the view at the first point, moves to the second (if different) and lets go. */
    public static void touch(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space. The events are sent straight to it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten even steps, e.g. y 300 to 228 gives 292.8, 285.6 and so on. None when both points
        // are the same.
        for (int i = 1; i <= 10 && (x != toX || y != toY); i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        // Let go 200 ms after touching down, at the second point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Taps the column tab with the title and gives its list page once loaded. */
    public static ListViewLayout showTab(View root, String title) {
        withText(root, title).performClick();
        run(3000);
        return listPage(root, title);
    }

    /** The list page of the tab with the title. */
    public static ListViewLayout listPage(View root, String tabTitle) {
        for (ListViewLayout page : views(root, ListViewLayout.class)) {
            if (page.getTab().getTitle().equals(tabTitle)) {
                return page;
            }
        }
        throw new AssertionError("no page " + tabTitle);
    }

    /** The texts of the page's rows on screen, a list per row. */
    public static List<List<String>> rows(ListViewLayout page) {
        List<List<String>> rows = new ArrayList<>();
        ListView list = page.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // List children include headers, so the header count is taken off. With one header,
            // child 0 of the first screen gives -1 and is skipped. Footers pass the count and are
            // skipped too.
            int position = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
            if (position >= 0 && position < page.getAdapter().getCount()) {
                rows.add(texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** The text that the text view of the id shows in each row of the page, on screen or not. */
    public static List<String> column(ListViewLayout page, int id) {
        List<String> column = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) {
            // A new row for every item, so rows off screen count as well.
            View row = page.getAdapter().getView(i, null, page.getListView());
            column.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return column;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view and everything under it add nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
