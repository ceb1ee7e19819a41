package com.zenbefen.android.factory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.variable.Variable;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * Expected values of the car park tests, worked out from the stub server's seed data
 * (stubs/data/stubserver/seed.json) and the request rules: distances are great-circle metres from
 * a position to a car park's GPS_y/GPS_x, get_carpark with distance=20000 keeps those within 20 km,
 * nearest first.
 */
final class CarParkSeed {

    private static final JSONObject DATA;

    static {
        InputStream in = CarParkSeed.class.getResourceAsStream("/stubserver/seed.json");
        // "\\A" makes the Scanner return the whole stream as one token. A missing resource makes
        // the Scanner throw, and the class fails to load.
        DATA = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    private CarParkSeed() {
    }

    static List<JSONObject> all(String name) {
        return DATA.getJSONArray(name).toJavaList(JSONObject.class);
    }

    static JSONObject byId(String name, String id) {
        for (JSONObject item : all(name)) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        throw new AssertionError("no " + name + " " + id);
    }

    static JSONObject byName(String name) {
        for (JSONObject park : all("carparks")) {
            if (park.getString("name").equals(name)) {
                return park;
            }
        }
        throw new AssertionError("no car park " + name);
    }

    /** Metres from the position to the car park. */
    static double metres(double lat, double lng, JSONObject park) {
        double dLat = Math.toRadians(park.getDoubleValue("GPS_y") - lat);
        double dLng = Math.toRadians(park.getDoubleValue("GPS_x") - lng);
        // Haversine formula with a 6371 km Earth radius. 0.001 degrees of latitude comes to about
        // 111 m.
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(park.getDoubleValue("GPS_y"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Metres from the located position (the configured location). */
    static double metres(JSONObject park) {
        return metres(Double.parseDouble(Variable.LAT), Double.parseDouble(Variable.LNG), park);
    }

    /** The server's distance text: metres under a kilometre, else kilometres to one decimal. */
    static String distanceText(double metres) {
        long m = Math.round(metres);
        // Locale.US keeps a decimal point. 999.4 shows "999m", 999.6 rounds to 1000 and shows
        // "1.0km", and 1234 shows "1.2km".
        return m < 1000 ? m + "m" : String.format(Locale.US, "%.1fkm", m / 1000.0);
    }

    /** The car parks of the type (and district, if not null) within 20 km of the position, nearest first. */
    static List<JSONObject> nearest(String typeId, String districtId, final double lat, final double lng) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject park : all("carparks")) {
            // The limit is inclusive: a car park exactly 20000 m away is kept.
            if (park.getString("type_id").equals(typeId) && metres(lat, lng, park) <= 20000
                    && (districtId == null || park.getString("district_id").equals(districtId))) {
                found.add(park);
            }
        }
        // The sort is stable, so car parks at equal distance keep their seed order.
        found.sort(Comparator.comparingDouble(park -> metres(lat, lng, park)));
        return found;
    }

    /** The same, from the located position. */
    static List<JSONObject> nearest(String typeId, String districtId) {
        return nearest(typeId, districtId, Double.parseDouble(Variable.LAT), Double.parseDouble(Variable.LNG));
    }

    static List<String> names(List<JSONObject> items, String key) {
        List<String> names = new ArrayList<>();
        for (JSONObject item : items) {
            names.add(item.getString(key));
        }
        return names;
    }

    /** The announcements whose car park has the value under the key (id, type_id, district_id), newest first. */
    static List<JSONObject> announcements(String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject notice : all("announcements")) {
            JSONObject park = byId("carparks", notice.getString("carpark_id"));
            // value.equals tolerates a car park without the key. byId fails if the car park named
            // by the notice is missing.
            if (value.equals(park.getString(key))) {
                found.add(notice);
            }
        }
        // The cast gives the lambda a type before reversed(). Notices with equal times keep their
        // seed order.
        found.sort(Comparator.comparingLong((JSONObject notice) -> notice.getLongValue("create_time")).reversed());
        return found;
    }

    /** The day of the announcement, as the lists show it (create_time is in seconds). */
    static String date(JSONObject notice) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(notice.getLongValue("create_time") * 1000));
    }

    /**
     * The districts with car parks of the type, nearest first by their nearest car park (at any
     * distance), with the number of those car parks as "count" and that distance as "metres".
     */
    static List<JSONObject> districts(String typeId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject district : all("districts")) {
            // The clone keeps the added count and metres off the district as all() returns it.
            JSONObject entry = (JSONObject) district.clone();
            // Starting at MAX_VALUE lets the first car park's distance win. A missing count reads
            // as 0.
            entry.put("metres", Double.MAX_VALUE);
            for (JSONObject park : all("carparks")) {
                if (park.getString("type_id").equals(typeId) && park.getString("district_id").equals(district.getString("id"))) {
                    entry.put("count", entry.getIntValue("count") + 1);
                    entry.put("metres", Math.min(entry.getDoubleValue("metres"), metres(park)));
                }
            }
            // Districts without car parks of this type are left out.
            if (entry.getIntValue("count") > 0) {
                found.add(entry);
            }
        }
        found.sort(Comparator.comparingDouble(entry -> entry.getDoubleValue("metres")));
        return found;
    }
}
