/*
 * Holds the URL, method, headers and body of one JSON request. post or delete fill these from an
 * ApiModel, and getResponseString then opens a fresh HttpURLConnection, writes the body and reads
 * the reply. The status it stores is what isSuccessful, isWrongAppKey and isInvalidAppKey check.
 * Until the first send the status is 0, so none of those checks passes.
 */
package io.selvedex.sdk.network;

import android.content.Context;

import io.selvedex.sdk.domain.model.ApiModel;
import io.selvedex.sdk.repository.NetworkClient;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request to the SDK's servers. Each getResponseString call sends it and keeps the
 * status, so a retry sends it again.
 */
public class HttpRequestBuilder {

    /**
     * Used for both the connect timeout and the read timeout, 15 seconds each.
     */
    public static final int TIMEOUT_MILLIS = 15000;
    /** Status of a request made with an app key the server does not know. */
    public static final int WRONG_APP_KEY_STATUS = HttpURLConnection.HTTP_UNAUTHORIZED;
    /** Status of a request made with an app key the server has disabled. */
    public static final int INVALID_APP_KEY_STATUS = HttpURLConnection.HTTP_FORBIDDEN;

    public String url;
    /**
     * Stays GET until post or delete is called.
     */
    public HttpConnectionUtils.RequestMethod requestMethod = HttpConnectionUtils.RequestMethod.GET;
    public HashMap<String, String> headers = new HashMap<>();
    public String body;
    public int responseCode;

    public HttpRequestBuilder(NetworkClient networkClient, Context context) {
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept", "application/json");
    }

    public HttpRequestBuilder post(ApiModel model) {
        return withBody(HttpConnectionUtils.RequestMethod.POST, model);
    }

    public HttpRequestBuilder delete(ApiModel model) {
        return withBody(HttpConnectionUtils.RequestMethod.DELETE, model);
    }

    private HttpRequestBuilder withBody(HttpConnectionUtils.RequestMethod method, ApiModel model) {
        this.requestMethod = method;
        this.url = model.getUrl();
        // The body text is taken from the model now, so later changes to the model are not sent.
        this.body = model.getJson().toString();
        return this;
    }

    /**
     * Sends the request and returns the response body, or the error body for a failed status.
     */
    public String getResponseString() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(requestMethod.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A GET sends no body even if one is set.
            if (body != null && requestMethod != HttpConnectionUtils.RequestMethod.GET) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // If this throws, responseCode keeps its value from the previous send.
            responseCode = connection.getResponseCode();
            // Statuses outside 2xx read the error stream, which can be null; that case returns an
            // empty string.
            InputStream in = isSuccessful() ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Disconnecting in finally releases the connection whether reading succeeds or throws.
            connection.disconnect();
        }
    }

    public boolean isSuccessful() {
        // Only 200 to 299 count as success: 204 passes, while 301 and 401 fail.
        return responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }

    public boolean isWrongAppKey() {
        return responseCode == WRONG_APP_KEY_STATUS;
    }

    public boolean isInvalidAppKey() {
        return responseCode == INVALID_APP_KEY_STATUS;
    }
}
