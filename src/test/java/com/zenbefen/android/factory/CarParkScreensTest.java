/*
 * Tests the screens opened from the car park tab: a district's screen, an announcement's detail, a
 * car park's screen with its tabs, and the route screen. Before each test a stub server starts and
 * the main activity launches, with its decor view kept in root. openFirstRow taps a tab's first
 * row and starts the screen that the tap requests. stored returns the server's own JSON item so a
 * test can change what later requests return, and stationTab checks that a car park tab is
 * selected and reads its page. Expected values come from CarParkSeed.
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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The car park module's screens, opened from its tab: district, announcement, car park and route. */
@RunWith(RobolectricTestRunner.class)
public class CarParkScreensTest {

    private StubServer server;
    private View root;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
        // Every test starts from the main activity with the default car park tab loaded.
        root = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainSlideOnlyRightActivity.class))
                .getWindow().getDecorView();
        AppRun.run(3000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the first row of the tab's list and starts the screen it opens. */
    private View openFirstRow(String tab) throws Exception {
        ListViewLayout page = AppRun.showTab(root, tab);
        // Skips the header views so the tap lands on the first data row.
        page.getListView().getChildAt(page.getListView().getHeaderViewsCount()).performClick();
        // The row's tap only requests the next screen; starting it here lets the test read its
        // views.
        Activity screen = AppRun.startNext();
        AppRun.run(3000);
        return screen.getWindow().getDecorView();
    }

    /** The server's own copy of the item, which a test may change. */
    private JSONObject stored(String name, String id) {
        // Searches the server's live store, not the seed copy, so changes made here reach the next
        // response.
        for (Object item : AppRun.<JSONObject>field(server, "store").getJSONArray(name)) {
            // Ids are compared as strings; if no item matches, the loop ends and an AssertionError
            // is thrown.
            if (((JSONObject) item).getString("id").equals(id)) {
                return (JSONObject) item;
            }
        }
        throw new AssertionError("no " + name + " " + id);
    }

    /** Pulls the list down to refresh it. */
    private static void refresh(ListViewLayout page) {
        AppRun.touch(page.getListView(), 100, 20, 100, 400);
        AppRun.run(3000);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The car park on the only marker of the map. */
    private static List<String> marker(View root, int mapId) {
        // Reads the map's private "markers" field.
        List<Marker> markers = AppRun.field(((MapView) root.findViewById(mapId)).getMap(), "markers");
        // The car park screens must show exactly one marker.
        assertEquals(1, markers.size());
        // Both sides turn their doubles into strings the same way, so position() can be compared
        // directly.
        return Arrays.asList(markers.get(0).getPosition().latitude + "", markers.get(0).getPosition().longitude + "");
    }

    private static List<String> position(JSONObject park) {
        // Latitude first (GPS_y), then longitude (GPS_x), the same order as marker().
        return Arrays.asList(park.getDoubleValue("GPS_y") + "", park.getDoubleValue("GPS_x") + "");
    }

    /**
     * Shows the tab of the car park's screen, whose title then shows in the module's button colour,
     * and gives the texts of its page, the one holding the view.
     */
    private static List<String> stationTab(View station, String tab, int viewId) {
        // Tabs are found by their visible text.
        AppRun.withText(station, tab).performClick();
        AppRun.run(1000);
        // After the click, the selected tab's text must be drawn in #C62828.
        assertEquals(Color.parseColor("#C62828"), AppRun.withText(station, tab).getCurrentTextColor());
        ViewPager pager = (ViewPager) station.findViewById(R.id.carpark_pager);
        View page = station.findViewById(viewId);
        // Climbs from the view to the ancestor that is a direct child of the pager, which is the
        // page that holds the view.
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        // That page must be the pager's current item, which confirms that the click switched
        // pages.
        assertEquals(pager.getChildAt(pager.getCurrentItem()), page);
        return AppRun.texts(page);
    }

    @Test
    public void job4_districtsListTheirCarParksAndOpenOnTheirNearestCarParksAndAnnouncements() throws Exception {
        ListViewLayout page = AppRun.showTab(root, "区域筛选");
        List<JSONObject> districts = CarParkSeed.districts("1");
        assertEquals(names(districts, "name"), AppRun.column(page, R.id.name));
        JSONObject first = districts.get(0);
        // A district row reads distance, name, "共N个停车场" and address. The distance is that of the
        // district's nearest type 1 car park.
        List<String> row = Arrays.asList(CarParkSeed.distanceText(first.getDoubleValue("metres")), first.getString("name"),
                "共" + first.getIntValue("count") + "个停车场", first.getString("address"));
        assertEquals(row, AppRun.rows(page).get(0));

        View district = openFirstRow("区域筛选");
        assertTrue(AppRun.texts(district).contains(first.getString("name")));
        // The district's nearest list holds only the type 1 car parks of that district.
        assertEquals(names(CarParkSeed.nearest("1", first.getString("id")), "name"),
                AppRun.column(AppRun.listPage(district, "离我最近"), R.id.name));
        assertEquals(names(CarParkSeed.announcements("district_id", first.getString("id")), "title"),
                AppRun.column(AppRun.showTab(district, "站点公告"), R.id.name));

        // The row drawn once without an address shows it again when the district has one.
        JSONObject stored = stored("districts", first.getString("id"));
        // Clears the address on the server copy, then refreshes, so the next response has no
        // address.
        stored.put("address", "");
        refresh(page);
        assertFalse(AppRun.rows(page).get(0).contains(first.getString("address")));
        // Putting the address back must bring the full row back, the same as before the change.
        stored.put("address", first.getString("address"));
        refresh(page);
        assertEquals(row, AppRun.rows(page).get(0));
    }

    @Test
    public void job5_announcementsListNewestFirstAndOpenOnTheirTitleDistrictCarParkContentAndTime() throws Exception {
        ListViewLayout page = AppRun.showTab(root, "站点公告");
        // Type 1 announcements, newest first by create_time.
        List<JSONObject> notices = CarParkSeed.announcements("type_id", "1");
        assertEquals(names(notices, "title"), AppRun.column(page, R.id.name));
        JSONObject notice = notices.get(0);
        JSONObject park = CarParkSeed.byId("carparks", notice.getString("carpark_id"));
        String district = CarParkSeed.byId("districts", park.getString("district_id")).getString("name");
        // Each row reads date, title, district name and car park name.
        assertEquals(Arrays.asList(CarParkSeed.date(notice), notice.getString("title"), district, park.getString("name")),
                AppRun.rows(page).get(0));

        View screen = openFirstRow("站点公告");
        assertEquals(notice.getString("title"), text(screen, R.id.carpark_notice_detail_title));
        assertEquals(district, text(screen, R.id.carpark_notice_detail_name));
        assertEquals(park.getString("name"), text(screen, R.id.carpark_notice_detail_station));
        assertEquals(notice.getString("content"), text(screen, R.id.carpark_notice_detail_content));
        // create_time is in seconds, so it is multiplied by 1000 for Date; the detail shows the
        // time to the minute.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(
                new Date(notice.getLongValue("create_time") * 1000)), text(screen, R.id.carpark_notice_detail_time));

        // Once the server no longer has it, the announcement shows from the copy saved before.
        AppRun.<JSONObject>field(server, "store").getJSONArray("announcements").remove(stored("announcements", notice.getString("id")));
        // Opens the detail by its id through Go2Util, the same way as from a row, so it cannot
        // read the server's copy that was just removed.
        Bundle bundle = new Bundle();
        bundle.putString("notice_id", notice.getString("id"));
        Go2Util.goTo(root.getContext(), Go2Util.join("carpark", "CarParkNoticeDetail", null), "", "", bundle);
        screen = AppRun.startNext().getWindow().getDecorView();
        AppRun.run(3000);
        // The title view is shown, so the detail came from the saved copy and not from a failure
        // state.
        assertTrue(screen.findViewById(R.id.carpark_notice_detail_title).isShown());
        assertEquals(notice.getString("title"), text(screen, R.id.carpark_notice_detail_title));
    }

    @Test
    public void job7_aCarParksScreenShowsItsOverviewDetailsAnnouncementsAndGoesThere() throws Exception {
        View station = openFirstRow("离我最近");
        JSONObject park = CarParkSeed.nearest("1", null).get(0);
        assertTrue(AppRun.texts(station).contains(park.getString("name")));
        assertEquals("地址:" + park.getString("address"), text(station, R.id.carpark_detail_address));
        assertEquals("收费标准：" + park.getString("price_text"), text(station, R.id.carpark_detail_fees));
        assertEquals("可停车位：" + park.getString("empty_space"), text(station, R.id.carpark_num));
        assertEquals("车位总数：" + park.getString("parking_space"), text(station, R.id.all_num));
        assertEquals(R.drawable.carpark_business_detail_press, shadowOf(
                ((ImageView) station.findViewById(R.id.carpark_detail_state)).getDrawable()).getCreatedFromResId());
        // The count of real_pic entries, followed by 张.
        assertEquals(park.getJSONArray("real_pic").size() + "张", text(station, R.id.carpark_detail_img_num));
        ImageView photo = (ImageView) station.findViewById(R.id.carpark_detail_info_photo);
        assertTrue(photo.isShown());
        // The photo's tag holds its URL, built from the server URL, "images/" and station_icon. A
        // BitmapDrawable shows that the image has loaded.
        assertEquals(server.getUrl() + "images/" + park.getString("station_icon"), photo.getTag());
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);
        // The overview map has one marker, at the car park's own coordinates.
        assertEquals(position(park), marker(station, R.id.bmapView));

        // Only the first business_time entry is checked, formatted as "week : stime~etime".
        JSONObject hours = park.getJSONArray("business_time").getJSONObject(0);
        assertEquals(Arrays.asList("Introduction", park.getString("description"), "Facilities", park.getString("main_device"),
                "Fees", park.getString("price_text"), "Opening hours",
                hours.getString("week") + " : " + hours.getString("stime") + "~" + hours.getString("etime"),
                "Phone", park.getString("tel")), stationTab(station, "详情", R.id.carpark_detail_fee_tv));

        // Announcements are matched by car park id, so this is the newest announcement for this
        // car park.
        JSONObject notice = CarParkSeed.announcements("id", park.getString("id")).get(0);
        List<String> notices = stationTab(station, "公告", R.id.notice_listview);
        // Only the last four texts of the page form the announcement row, so the check uses that
        // slice of the page's texts.
        assertEquals(Arrays.asList(CarParkSeed.date(notice), notice.getString("title"),
                CarParkSeed.byId("districts", park.getString("district_id")).getString("name"), park.getString("name")),
                notices.subList(notices.size() - 4, notices.size()));

        // Returns to the overview tab, where the go there button is.
        AppRun.withText(station, "概况").performClick();
        station.findViewById(R.id.carpark_detail_go_there).performClick();
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CarParkThereActivity.class.getName(), route.getComponent().getClassName());
        Bundle extra = route.getBundleExtra("extra");
        assertEquals(Arrays.asList(park.getString("GPS_y"), park.getString("GPS_x"), park.getString("name")),
                Arrays.asList(extra.getString("lat"), extra.getString("log"), extra.getString("name")));

        // A car park without opening hours or announcements, opened as its row opens it.
        JSONObject bare = CarParkSeed.byName("Pine Lane Residents' Parking");
        Bundle bundle = new Bundle();
        bundle.putString("station_id", bare.getString("id"));
        // Opens the screen by station_id, without going through a list.
        Go2Util.goTo(station.getContext(), Go2Util.join("carpark", "CarParkStationDetail", null), "", "", bundle);
        station = AppRun.startNext().getWindow().getDecorView();
        AppRun.run(3000);
        // Without business_time, the details page has no opening hours entry.
        assertFalse(stationTab(station, "详情", R.id.carpark_detail_fee_tv).contains("Opening hours"));
        // Without announcements, the notice page shows only the no-notice string.
        assertEquals(Arrays.asList(station.getContext().getString(R.string.carpark_no_notice)),
                stationTab(station, "公告", R.id.notice_listview));
    }

    @Test
    public void job8_theRouteScreenShowsTheCarParkAndTheWalkBusAndDrivePlansFromHere() throws Exception {
        View station = openFirstRow("离我最近");
        station.findViewById(R.id.carpark_detail_go_there).performClick();
        View route = AppRun.startNext().getWindow().getDecorView();
        AppRun.run(1000);
        JSONObject park = CarParkSeed.nearest("1", null).get(0);
        assertTrue(AppRun.texts(route).contains(park.getString("name")));
        assertEquals(position(park), marker(route, R.id.map_view));
        // Distance in whole metres from the configured location, the same value the route texts
        // use.
        long metres = Math.round(CarParkSeed.metres(park));
        BaiduMap map = ((MapView) route.findViewById(R.id.map_view)).getMap();
        // The stand-in plans a straight line at 5, 20 and 40 km/h.
        assertEquals("Walk: " + metres + " m, about " + (long) Math.ceil(metres / (5000 / 60.0)) + " min",
                AppRun.field(map, "routeText"));
        LatLng start = AppRun.field(map, "routeStart");
        // The route starts at the configured location.
        assertEquals(Variable.LAT + "," + Variable.LNG, start.latitude + "," + start.longitude);
        route.findViewById(R.id.bus_btn).performClick();
        // At 333.3 m/min, 1234 m gives 3.7, so 4 min.
        assertEquals("Bus: " + metres + " m, about " + (long) Math.ceil(metres / (20000 / 60.0)) + " min",
                AppRun.field(map, "routeText"));
        route.findViewById(R.id.drive_btn).performClick();
        // At 666.7 m/min, 1234 m gives 1.85, so 2 min.
        assertEquals("Drive: " + metres + " m, about " + (long) Math.ceil(metres / (40000 / 60.0)) + " min",
                AppRun.field(map, "routeText"));
    }

    @Test
    public void loadingMoreOfADistrictsAnnouncementsAddsOnlyThoseNotShown() throws Exception {
        View district = openFirstRow("区域筛选");
        ListViewLayout page = AppRun.showTab(district, "站点公告");
        // No seed district has the 20 announcements of a full page, which turn loading more on.
        page.setPullLoadEnable(true);
        // The footer tap requests the next page of the district's announcements.
        page.getListView().findViewById(R.id.xlistview_footer_content).performClick();
        AppRun.run(3000);
        String id = CarParkSeed.districts("1").get(0).getString("id");
        // The list must still equal the district's announcements exactly, so none of the rows
        // already shown appears twice.
        assertEquals(names(CarParkSeed.announcements("district_id", id), "title"), AppRun.column(page, R.id.name));
    }

    @Test
    public void withTheServerStoppedACarParksScreenShowsItsCachedOverviewAndAnnouncements() throws Exception {
        // The first visit, made while the server is up, saves the car park's overview and
        // announcements.
        openFirstRow("离我最近");
        server.stop();
        // The second visit happens after the server has stopped, so its contents can only come
        // from what was saved.
        View station = openFirstRow("离我最近");
        JSONObject park = CarParkSeed.nearest("1", null).get(0);
        assertEquals("地址:" + park.getString("address"), text(station, R.id.carpark_detail_address));
        assertTrue(stationTab(station, "公告", R.id.notice_listview).contains(
                CarParkSeed.announcements("id", park.getString("id")).get(0).getString("title")));
    }
}
