/*
 * Drives Go2Util.goTo and the ConfigureUtils lookups against the app's configuration under
 * Robolectric. Each goTo call is checked through getNextStartedActivity, which takes the oldest
 * recorded intent, so a call that starts nothing leaves null.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Go2UtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aModuleSignOpensTheModuleOnTheMainScreenWithItsParameters() {
        Bundle extras = new Bundle();
        extras.putString("from", "test");
        // The value holds a space and an ampersand, and is expected back unchanged under "id" in
        // the "extra" bundle, beside the sign and the caller's own "from" extra.
        Go2Util.goTo(app, Go2Util.join("yao", "", Collections.singletonMap("id", "7 & 8")), "", "", extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainSlideOnlyRightActivity.class.getName(), intent.getComponent().getClassName());
        Bundle extra = intent.getBundleExtra("extra");
        assertEquals("yao", extra.getString("sign"));
        assertEquals("7 & 8", extra.getString("id"));
        assertEquals("test", extra.getString("from"));
    }

    @Test
    public void unknownScreensAndSignsFallBackToAnHttpOutlinkOrNothing() {
        // Neither a screen unknown to a known module nor an unknown module with a non-http outlink
        // starts anything, so after both calls nothing is recorded.
        Go2Util.goTo(app, Go2Util.join("usercenter", "NoSuchScreen", null), "", "", null);
        Go2Util.goTo(app, Go2Util.join("nosuchmodule", "", null), "ftp://example.org/", "", null);
        assertNull(shadowOf(app).getNextStartedActivity());

        Go2Util.goTo(app, "", "https://example.org/a", "", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/a", intent.getDataString());
    }

    @Test
    public void configurationPathsAndAddresses() {
        Map<String, String> module = ConfigureUtils.getModuleData("carpark");
        assertEquals("Car parks", ConfigureUtils.getMultiValue(module, "attrs/navBarTitle", "def"));
        assertEquals("def", ConfigureUtils.getMultiValue(module, "attrs/missing", "def"));
        // A path that goes below a plain value falls back to the default, just as a missing key
        // does.
        assertEquals("def", ConfigureUtils.getMultiValue(module, "name/deeper", "def"));
        assertNull(ConfigureUtils.getModuleData("nosuchmodule"));

        // Pins the host so the expected address is fixed; the space in the parameter is
        // percent-encoded as %20.
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:1/");
        Map<String, String> api = ConfigureUtils.toMap(module.get("api"));
        Map<String, String> params = new HashMap<>();
        params.put("type_id", "a b");
        assertEquals("http://127.0.0.1:1/carpark.php?a=get_carpark&type_id=a%20b",
                ConfigureUtils.getUrl(api, "get_carpark", params));
        // An absolute address that already has a query keeps it, and the parameters follow after
        // "&"; an unknown action gives the empty string.
        api.put("absolute", "https://example.org/x?a=1");
        params.put("type_id", "2");
        assertEquals("https://example.org/x?a=1&type_id=2", ConfigureUtils.getUrl(api, "absolute", params));
        assertEquals("", ConfigureUtils.getUrl(api, "missing", null));
    }
}
