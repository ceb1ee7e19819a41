/*
 * Exercises the car park tab of the main screen under Robolectric, against a stub server started
 * before each test and stopped after it. Each test launches the main activity through startApp,
 * which stores the decor view in root, so title, mapSwitch and the AppRun lookups read from the
 * screen most recently started. Expected names and row texts come from CarParkSeed and are
 * compared with what the lists, popup and map show. Some tests change the module configuration or
 * the server's store before calling startApp, so those edits must come first to take effect.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.CarParkSeed.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.bean.CarParkBean;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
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
import java.util.List;
import java.util.Map;

/** The car park tab of the main screen: its lists, categories and map. */
@RunWith(RobolectricTestRunner.class)
public class CarParkFragmentTest {

    private StubServer server;
    /**
     * Set by every startApp call; a second start in the same test points all later lookups at the
     * new activity.
     */
    private View root;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app; the car park tab is its first, default tab. */
    private void startApp() throws Exception {
        // Can be called more than once in a test, for example after changing the configuration or
        // stopping the server.
        root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class))
                .getWindow().getDecorView();
        // The assertions that follow expect the default list to have loaded by the end of this
        // run.
        AppRun.run(3000);
    }

    private String title() {
        return ((TextView) root.findViewById(R.id.header_1_center)).getText().toString();
    }

    /** The texts of a car park's row in the nearest list, for a car park with spaces (type 1). */
    private static List<String> row(JSONObject park) {
        // Texts in the order the row shows them, with the space counts carrying their labels. The
        // distance is measured from the configured location and formatted as the server does: 850
        // m gives "850m" and 1234 m gives "1.2km".
        return Arrays.asList(park.getString("name"), "可停车位：" + park.getString("empty_space"),
                "车位总数：" + park.getString("parking_space"), park.getString("address"),
                CarParkSeed.distanceText(CarParkSeed.metres(park)));
    }

    private static int imageOf(View row, int id) {
        // Compares the resource the drawable was created from, so the test checks which image was
        // set rather than its pixels.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void job1_theTabShowsTheDefaultOrConfiguredColumnsAndTheFirstCategoryAsTitle() throws Exception {
        startApp();
        // With no carpark_column setting, these three columns show in this order.
        assertEquals(Arrays.asList("离我最近", "区域筛选", "站点公告"), AppRun.texts(root.findViewById(R.id.list_column_bar)));
        assertEquals(CarParkSeed.all("carpark_types").get(0).getString("name"), title());

        // The module's "api" entry is a JSON string, so it is parsed, changed and written back
        // into the same map.
        Map<String, String> module = ConfigureUtils.getModuleData("carpark");
        JSONObject api = JSONObject.parseObject(module.get("api"));
        // Pairs are key=label separated by commas; the assertion below shows that the pairs' order
        // becomes the columns' order, with station before near.
        api.put("carpark_column", "station=Notices,near=Near me");
        module.put("api", api.toJSONString());
        // The second start reads the changed configuration.
        startApp();
        assertEquals(Arrays.asList("Notices", "Near me"), AppRun.texts(root.findViewById(R.id.list_column_bar)));
    }

    @Test
    public void job2_aCategoryPickedInTheTitlePopupBecomesTheTitleAndReloadsTheList() throws Exception {
        startApp();
        ((View) root.findViewById(R.id.header_pop_layout).getParent()).performClick();
        AppRun.run(500);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(names(CarParkSeed.all("carpark_types"), "name"), AppRun.texts(popup.getContentView()));
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.list_view);
        // Position 1 picks the second category, matching all("carpark_types").get(1) below.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        AppRun.run(3000);

        JSONObject category = CarParkSeed.all("carpark_types").get(1);
        assertFalse(popup.isShowing());
        assertEquals(category.getString("name"), title());
        ListViewLayout near = AppRun.listPage(root, "离我最近");
        // Only the category's id filters the list; a null district means no district filter.
        List<JSONObject> expected = CarParkSeed.nearest(category.getString("id"), null);
        assertEquals(names(expected, "name"), AppRun.column(near, R.id.name));
        JSONObject first = expected.get(0);
        // This category's rows show only name, address and distance, unlike the five texts that
        // row() expects for type 1.
        assertEquals(Arrays.asList(first.getString("name"), first.getString("address"),
                CarParkSeed.distanceText(CarParkSeed.metres(first))), AppRun.rows(near).get(0));
    }

    @Test
    public void job3_nearestCarParksShowTheirSpacesAndStateRefreshAndEndWithNoMoreData() throws Exception {
        startApp();
        ListViewLayout near = AppRun.listPage(root, "离我最近");
        // Type "1" is the list loaded on start, the same type that row() describes.
        List<JSONObject> expected = CarParkSeed.nearest("1", null);
        assertEquals(names(expected, "name"), AppRun.column(near, R.id.name));
        assertEquals(row(expected.get(0)), AppRun.rows(near).get(0));
        ListView list = near.getListView();
        // Child 1 is expected to be the first car park's row, and that car park is open, so it
        // shows the pressed business image.
        assertEquals(R.drawable.carpark_business_press, imageOf(list.getChildAt(1), R.id.carpark_item_empty_tv));

        // indexOf returns -1 if no car park in the list is closed, so the seed data must contain
        // at least one closed car park here.
        int closed = names(expected, "is_business").indexOf("0"); // the first closed car park
        // List positions count header views first, so the header count is added to bring the
        // closed car park to the top as child 0.
        list.setSelection(list.getHeaderViewsCount() + closed);
        AppRun.run(500);
        assertEquals(R.drawable.carpark_business, imageOf(list.getChildAt(0), R.id.carpark_item_empty_tv));
        // Scrolls back to the top so the pull gesture below starts from the top of the list.
        list.setSelection(0);
        AppRun.run(500);

        // A downward drag from y 20 to y 400 pulls the header out; while the reload is pending,
        // the hint shows the loading text.
        AppRun.touch(list, 100, 20, 100, 400);
        TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
        assertEquals("正在加载...", hint.getText().toString());
        AppRun.run(3000);
        // Once the reload finishes, the hint returns to the pull text and the rows are the same as
        // before.
        assertEquals("下拉刷新", hint.getText().toString());
        assertEquals(names(expected, "name"), AppRun.column(near, R.id.name));

        // A tap on the footer asks for the next page. The seed data has no further car parks, so a
        // toast appears, the footer hides and the row count stays at expected.size().
        list.findViewById(R.id.xlistview_footer_content).performClick();
        AppRun.run(3000);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertFalse(list.findViewById(R.id.xlistview_footer_content).isShown());
        assertEquals(expected.size(), near.getAdapter().getCount());
    }

    /** The list/map switch: the text view drawn with one of its two images. */
    private View mapSwitch() {
        // The switch has no id to look it up by, so it is found by its background, which is one of
        // two selectors depending on whether the list or the map shows.
        for (TextView view : AppRun.views(root, TextView.class)) {
            // Views without a background count as 0, which matches neither selector.
            int image = view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
            if (image == R.drawable.switch_map_selector || image == R.drawable.switch_list_selector) {
                return view;
            }
        }
        throw new AssertionError("no map switch");
    }

    /** The names of the car parks on the map's markers. */
    private static List<String> markerNames(MapView map) {
        List<String> names = new ArrayList<>();
        // Reads the map's private "markers" field; each marker's extra info carries its
        // CarParkBean under "data".
        for (Marker marker : AppRun.<List<Marker>>field(map.getMap(), "markers")) {
            names.add(((CarParkBean) marker.getExtraInfo().getSerializable("data")).getName());
        }
        return names;
    }

    /** Taps the map just above the position, on the image of a marker standing there. */
    private static void tapAt(MapView map, LatLng position) {
        // Converts the coordinates to screen pixels. The touch starts and ends at the same point,
        // so it acts as a tap and not as a drag.
        Point p = map.getMap().getProjection().toScreenLocation(position);
        AppRun.touch(map, p.x, p.y - 5, p.x, p.y - 5);
    }

    @Test
    public void job6_theMapShowsMarkersZoomsLocatesReloadsAfterADragAndOpensACarParkOrItsRoute() throws Exception {
        startApp();
        mapSwitch().performClick();
        AppRun.run(2000);
        MapView map = (MapView) root.findViewById(R.id.carpark_map_main);
        assertTrue(map.isShown());
        // No list page remains in the view tree while the map shows.
        assertTrue(AppRun.views(root, ListViewLayout.class).isEmpty());
        // The markers follow the same nearest-first order as the list.
        assertEquals(names(CarParkSeed.nearest("1", null), "name"), markerNames(map));

        JSONObject nearest = CarParkSeed.nearest("1", null).get(0);
        // GPS_y is the latitude and GPS_x the longitude.
        LatLng position = new LatLng(nearest.getDoubleValue("GPS_y"), nearest.getDoubleValue("GPS_x"));
        tapAt(map, position);
        // The info window for the tapped marker is added as the map's first child.
        View window = map.getChildAt(0);
        assertEquals(nearest.getString("name"), ((TextView) window.findViewById(R.id.name)).getText().toString());
        assertEquals(R.drawable.carpark_business_detail_pop_press, imageOf(window, R.id.carpark_tap_state));
        window.findViewById(R.id.go2there).performClick();
        // Tapping go2there closes the window before the route screen starts.
        assertEquals(0, map.getChildCount());
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarParkThereActivity.class.getName(), route.getComponent().getClassName());
        Bundle extra = route.getBundleExtra("extra");
        // The extras hold the coordinates as strings, with the longitude under "log".
        assertEquals(Arrays.asList(nearest.getString("GPS_y"), nearest.getString("GPS_x"), nearest.getString("name")),
                Arrays.asList(extra.getString("lat"), extra.getString("log"), extra.getString("name")));
        // The window closed after the previous tap, so it is opened again; a tap on its body opens
        // the car park's screen.
        tapAt(map, position);
        map.getChildAt(0).performClick();
        Intent station = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarParkStationDetailActivity.class.getName(), station.getComponent().getClassName());
        assertEquals(nearest.getString("id"), station.getBundleExtra("extra").getString("station_id"));

        // Each zoom button changes the zoom by exactly one level, so the comparison below uses a
        // delta of 0.
        float zoom = map.getMap().getMapStatus().zoom;
        for (int i = 0; i < 3; i++) {
            root.findViewById(R.id.map_zoomdown).performClick();
        }
        assertEquals(zoom - 3, map.getMap().getMapStatus().zoom, 0);
        AppRun.touch(map, 260, 200, 10, 200); // drags the map to the left: its centre moves east
        AppRun.run(3000);
        LatLng centre = map.getMap().getMapStatus().target;
        // The drag must move the centre more than 0.05 degrees east of the configured longitude.
        assertTrue(centre.longitude > Double.parseDouble(Variable.LNG) + 0.05);
        // After the drag, the markers are reloaded around the new centre and not around the
        // located position.
        assertEquals(names(CarParkSeed.nearest("1", null, centre.latitude, centre.longitude), "name"), markerNames(map));
        root.findViewById(R.id.map_zoomup).performClick();
        // One zoom in after three zoom outs leaves the zoom 2 below its start.
        assertEquals(zoom - 2, map.getMap().getMapStatus().zoom, 0);
        root.findViewById(R.id.map_location_btn).performClick();
        // Both the map's target and its private myLocation field must equal the configured
        // location. They are compared as joined strings, so the doubles must match exactly.
        for (LatLng at : Arrays.asList(map.getMap().getMapStatus().target, AppRun.<LatLng>field(map.getMap(), "myLocation"))) {
            assertEquals(Variable.LAT + "," + Variable.LNG, at.latitude + "," + at.longitude);
        }

        // A second tap on the same switch goes back to the list.
        mapSwitch().performClick();
        AppRun.run(2000);
        assertFalse(map.isShown());
        assertTrue(AppRun.listPage(root, "离我最近").isShown());
    }

    @Test
    public void aCarParkWithoutCoordinatesGetsNoMarkerWhileTheOthersShow() throws Exception {
        // The server reads empty coordinates as 0,0, so both car parks stand near this position.
        ConfigureUtils.config_map.put("location", "{\"latitude\":\"0.001\",\"longitude\":\"0.001\"}");
        // Edits the server's own store before the app starts, so the first load already sees the
        // change.
        JSONArray parks = AppRun.<JSONObject>field(server, "store").getJSONArray("carparks");
        for (int i = 0; i < 2; i++) {
            // Both car parks get type 1, so both belong in the default list.
            parks.getJSONObject(i).put("type_id", "1");
            // The first car park sits at 0.002,0.002, near the configured 0.001,0.001; the second
            // has empty coordinates.
            parks.getJSONObject(i).put("GPS_y", i == 0 ? "0.002" : "");
            parks.getJSONObject(i).put("GPS_x", i == 0 ? "0.002" : "");
        }
        startApp();
        mapSwitch().performClick();
        AppRun.run(2000);
        // Only the car park with real coordinates has a marker.
        assertEquals(Arrays.asList(parks.getJSONObject(0).getString("name")),
                markerNames((MapView) root.findViewById(R.id.carpark_map_main)));
    }

    @Test
    public void job9_withTheServerStoppedAListShowsWhatWasCachedOrTheFailureViewWhoseTapRetries() throws Exception {
        // The first run with the server up fills the cache that the second, offline run reads.
        startApp();
        server.stop();
        startApp();
        // The nearest list was loaded in the first run, so it shows its cached rows.
        assertEquals(names(CarParkSeed.nearest("1", null), "name"), AppRun.column(AppRun.listPage(root, "离我最近"), R.id.name));

        // The districts tab was never loaded in the first run, so it has nothing cached and shows
        // the failure view with no rows.
        ListViewLayout districts = AppRun.showTab(root, "区域筛选");
        View failure = districts.findViewById(R.id.list_layout_failure);
        assertTrue(failure.isShown());
        assertEquals(0, districts.getAdapter().getCount());
        // Assigned to the field so that @After stops the new server.
        server = AppRun.startServer();
        // Tapping the failure view retries the request, which now reaches the restarted server.
        failure.performClick();
        AppRun.run(3000);
        assertFalse(failure.isShown());
        assertEquals(names(CarParkSeed.districts("1"), "name"), AppRun.column(districts, R.id.name));
    }

    @Test
    public void aTabsRowsKeepTheirKindAfterAnotherTabHasLoaded() throws Exception {
        startApp();
        // Loads the announcements tab first, then shows the nearest tab again.
        AppRun.showTab(root, "站点公告");
        ListViewLayout near = AppRun.showTab(root, "离我最近");
        List<JSONObject> expected = CarParkSeed.nearest("1", null);
        // Scrolls to the end, so the last row drawn is the last car park. It must still use the
        // car park layout that row() describes, not the announcement layout.
        near.getListView().setSelection(expected.size());
        AppRun.run(500);
        List<List<String>> rows = AppRun.rows(near);
        assertEquals(row(expected.get(expected.size() - 1)), rows.get(rows.size() - 1));
    }
}
