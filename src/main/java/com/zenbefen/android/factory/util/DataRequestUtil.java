package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests on a background thread; the answer, or the error, is delivered on the main thread.
 */
public class DataRequestUtil {

    private static final int TIMEOUT = 15000;
    private static DataRequestUtil instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    /** GET of the url; a null error listener leaves failures unreported. */
    public void request(final String url, final SuccessResponseListener success, final ErrorResponseListener error) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = get(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            success.successResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    if (error != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                error.errorResponse(String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /** The signed-in user's access_token goes with every request that does not carry one. */
    private static String get(String url) throws Exception {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !url.contains("access_token=")) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
