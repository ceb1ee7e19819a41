package com.zenbefen.android.dachaowang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.AppRun;
import com.zenbefen.android.factory.main.MainSlideOnlyRightActivity;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host: the stub server on a free port, then the launcher
 * screen, with the module of -Dsign opened through the intent extra "extra" and the right menu
 * open with -Dmenu=true; -Dlink= then follows a Go2Util link from it (e.g. "news?id=1#NewsDetailStyle6")
 * and shows the screen it opens. Prints the texts on screen and those of a web page shown (which
 * the host does not draw), and saves target/screenshot.png.
 * Run: mvn test -Dtest=Start [-Dsign=carpark] [-Dmenu=true] [-Dlink=LINK]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Started first, so api_host points at the stub before the activity loads anything.
        StubServer server = AppRun.startServer();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String sign = System.getProperty("sign", "");
        if (!sign.isEmpty()) {
            Bundle extra = new Bundle();
            extra.putString("sign", sign);
            // The module sign travels inside a Bundle under "extra", not as a direct string extra.
            intent.putExtra("extra", extra);
        }
        MainSlideOnlyRightActivity activity =
                Robolectric.buildActivity(MainSlideOnlyRightActivity.class, intent).setup().get();
        // Boolean.getBoolean reads the system property and is true only for "true", in any case.
        if (Boolean.getBoolean("menu")) {
            activity.rightClick();
        }
        // Three seconds of looper time, so the first requests answer before the screen is read.
        AppRun.run(3000);
        View root = activity.getWindow().getDecorView();
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            Go2Util.goTo(activity, link, "", "", null);
            // The screen the link opened replaces root, so the texts and screenshot are of that
            // screen.
            root = AppRun.startNext().getWindow().getDecorView();
            AppRun.run(3000);
        }
        System.out.println("Screen texts:");
        for (String text : AppRun.texts(root)) {
            System.out.println("  " + text);
        }
        for (WebView webView : AppRun.views(root, WebView.class)) {
            ShadowWebView.LoadDataWithBaseURL page = Shadows.shadowOf(webView).getLastLoadDataWithBaseURL();
            if (page != null) {
                System.out.println("Web page texts:");
                // The head is dropped so style and script text do not print. (?s) lets the match
                // span lines.
                String body = Html.fromHtml(page.data.replaceAll("(?s)<head>.*</head>", "")).toString().trim();
                // Every line of the body is indented under the heading.
                System.out.println("  " + body.replaceAll("\\s*\n\\s*", "\n  "));
            }
        }
        // root must be laid out by now: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        server.stop();
    }
}
