/*
 * Posts the device's push registration to ServerUrl as a URL-encoded form, on a new thread for
 * each call; the caller gets no result, and a failure only prints a stack trace.
 */
package com.melnovio.config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the app's registration server.
 */
public class WebServices {
    /**
     * The registration server's address, the one setting for it (see README).
     */
    public static String ServerUrl = "http://localhost:8090/registerDeviceToken";

    /**
     * Sends the push registration as an HTTP POST form, off the main thread.
     */
    public static void registerDeviceToken(final String deviceId, final String appCode, final String lang, final String push) {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection con = null;
                try {
                    // Every value is URL-encoded as UTF-8 so that an & or = inside it cannot split
                    // the form; a null deviceId becomes the text null, while a null among the
                    // others throws and lands in the catch.
                    String body = "deviceId=" + URLEncoder.encode(String.valueOf(deviceId), "UTF-8")
                            + "&appCode=" + URLEncoder.encode(appCode, "UTF-8")
                            + "&lang=" + URLEncoder.encode(lang, "UTF-8")
                            + "&push=" + URLEncoder.encode(push, "UTF-8");
                    con = (HttpURLConnection) new URL(ServerUrl).openConnection();
                    con.setRequestMethod("POST");
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = con.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // Reading the status code makes the connection finish the exchange; the code
                    // itself is not used.
                    con.getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }).start();
    }
}
