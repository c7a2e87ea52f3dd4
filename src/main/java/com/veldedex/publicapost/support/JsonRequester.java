/*
 * postJson starts a new thread per request, runs the blocking post there, and posts the outcome to
 * the main looper so callbacks can touch views. post writes the body as UTF-8 JSON, throws on any
 * non-2xx code, and parses the whole reply as one JSONObject. Any exception becomes a null
 * response, which the callback sees as success false.
 */
package com.veldedex.publicapost.support;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the web API off the main thread and hands the answer back on the main thread.
 */
public class JsonRequester {

    public interface JsonCallback {
        /** success is false for a failed connection, a non-2xx answer or a body that isn't JSON. */
        void onResult(Boolean success, JSONObject response);
    }

    private final Handler mainHandler;

    public JsonRequester(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void postJson(final String url, final JSONObject body, final JsonCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when post throws, which is the only failure signal the callback gets.
                JSONObject response = null;
                try {
                    response = post(url, body);
                } catch (Exception ex) {
                    Log.d(AppConstants.appTitle, "POST " + url + " failed: " + ex);
                }
                final JSONObject result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // success is derived from the response, so success true always comes with
                        // a non-null object.
                        callback.onResult(result != null, result);
                    }
                });
            }
        }).start();
    }

    private static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // E.g. 204 passes here but then fails to parse its empty body, while 301 or 404 throw
            // here; both cases end as success false.
            if (code < 200 || code > 299) {
                throw new Exception("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Copies chunks of up to 1024 bytes until read reports the end of the stream.
            while ((length = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            // The whole body is decoded as UTF-8 only after all chunks are collected, so a
            // multi-byte character split across two reads still decodes correctly.
            return new JSONObject(bytes.toString("UTF-8"));
        } finally {
            // Runs on success and on every throw, including the HTTP status exception.
            connection.disconnect();
        }
    }
}
