package io.selvedex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.selvedex.sdk.component.AbxLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP methods of the SDK's requests, and the download of in-app message images.
 */
public final class HttpConnectionUtils {

    public enum RequestMethod {
        GET,
        POST,
        DELETE
    }

    private HttpConnectionUtils() {
    }

    /**
     * Downloads and decodes an image; null when it cannot be fetched or decoded. A timeout of 0
     * waits as long as the connection takes.
     */
    public static Bitmap getBitmapFromURL(String url, int timeoutMillis) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            AbxLog.d("getBitmapFromURL failed: " + url + " " + e, true);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
