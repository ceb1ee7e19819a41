/*
 * Runs GET requests and multipart POST uploads over HttpURLConnection, each on a new background
 * thread, and passes the answer text or the error message to listeners on the main thread through
 * one Handler bound to the main looper. request and postWithProgress wrap their work in a
 * Callable, and send runs it. get and post both open their connection through open, which adds the
 * user's access_token. Both then read the body through answer, which turns any status of 400 or
 * more into an IOException. post builds the whole multipart body in memory and writes it in
 * 8192-byte chunks, posting an upload percent after each one.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * HTTP requests on a background thread; the answer, or the error, is delivered on the main thread.
 */
public class DataRequestUtil {

    /**
     * Used as both the connect and the read timeout, in milliseconds; the timeout arguments of the
     * overloads below never reach it.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Created lazily under the class lock by getInstance; the context passed there is not read or
     * kept.
     */
    private static DataRequestUtil instance;

    /**
     * Every listener call goes through this handler, so it runs on the UI thread whichever worker
     * thread made the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface ProgressResponseListener {
        void progressResponse(int percent);
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DataRequestUtil();
        }
        return instance;
    }

    /** GET of the url, as request(url, success, error); the timeout is the usual one. */
    public void request(String url, int timeout, SuccessResponseListener success, ErrorResponseListener error) {
        request(url, success, error);
    }

    /** GET of a video page's url, as request(url, success, error); the timeout is the usual one. */
    public void requestForVod(String url, int timeout, SuccessResponseListener success, ErrorResponseListener error) {
        request(url, success, error);
    }

    /** GET of the url; a null error listener leaves failures unreported. */
    public void request(final String url, SuccessResponseListener success, ErrorResponseListener error) {
        send(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return get(url);
            }
        }, success, error);
    }

    /**
     * Multipart POST of the params to the url: File values as files, the others as text fields. The
     * progress of the upload (percent) and then the answer, or the error, come on the main thread.
     */
    public void postWithProgress(final String url, SuccessResponseListener success, ErrorResponseListener error,
                                 final ProgressResponseListener progress, final HashMap<String, Object> params) {
        send(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(url, params, progress);
            }
        }, success, error);
    }

    /** Runs the call on a background thread and gives its answer, or its error, on the main thread. */
    private void send(final Callable<String> call, final SuccessResponseListener success, final ErrorResponseListener error) {
        // Each request gets its own thread with no pool or queue, so answers arrive in the order
        // the requests finish, not the order they were made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = call.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // success is called without a null check, so it must be given whenever
                            // the request can succeed.
                            success.successResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    if (error != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf gives the text "null" for an exception that has
                                // no message.
                                error.errorResponse(String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private String post(String url, Map<String, Object> params, final ProgressResponseListener progress) throws Exception {
        // The boundary opens each part and, followed by "--", closes the body.
        String boundary = "----" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each entry becomes one part: the delimiter line, its headers, a blank line, the content
        // and a CRLF. A null value that is not a File is sent as an empty text field.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + (entry.getValue() == null ? "" : entry.getValue())).getBytes("UTF-8"));
            }
            body.write("\r\n".getBytes("UTF-8"));
        }
        body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        byte[] bytes = body.toByteArray();
        HttpURLConnection connection = open(url);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Declaring the exact length lets the connection stream the bytes as they are written
        // instead of buffering them, so the percentages follow the actual writes.
        connection.setFixedLengthStreamingMode(bytes.length);
        try {
            OutputStream out = connection.getOutputStream();
            for (int sent = 0; sent < bytes.length; ) {
                int n = Math.min(8192, bytes.length - sent);
                out.write(bytes, sent, n);
                sent += n;
                // For a 20000-byte body the chunks are 8192, 8192 and 3616 bytes, which give 40,
                // 81 and 100. Long arithmetic keeps 100 * sent from overflowing on large bodies.
                // Even an empty params map leaves the closing delimiter, so bytes.length is never
                // zero.
                final int percent = (int) (100L * sent / bytes.length);
                if (progress != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.progressResponse(percent);
                        }
                    });
                }
            }
            out.close();
            // The answer is read before the finally block disconnects.
            return answer(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = open(url);
        try {
            return answer(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** The signed-in user's access_token goes with every request that does not carry one. */
    private static HttpURLConnection open(String url) throws IOException {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN) && !url.contains("access_token=")) {
            url += (url.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String answer(HttpURLConnection connection) throws IOException {
        // For a GET, getResponseCode is where the request is actually sent. A status of 404
        // becomes the error text "HTTP 404" at the listener.
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        return read(connection.getInputStream());
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after every chunk is collected, so a multi-byte character
            // split across two reads stays whole.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
    }
}
