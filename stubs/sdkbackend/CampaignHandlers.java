package sdkbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK backend stand-in's campaign side, beside SdkBackend and read from files in its data
 * folder: in-app campaigns per app key (inapp_campaigns.json, "{base}" in a URL becomes the
 * server's address), their images (images/), deferred deeplinks per app key and tracking id
 * (deferred_deeplinks.json) and action histories per Authorization key (action_histories.json,
 * copied into memory at the first request so deletes last while the server runs).
 */
public class CampaignHandlers {

    public final SdkBackend backend;
    public final File dataDir;
    private Map<String, JSONArray> histories;

    public CampaignHandlers(SdkBackend backend) {
        this.backend = backend;
        this.dataDir = backend.configFile.getAbsoluteFile().getParentFile();
    }

    /** A handler whose JSON work may throw. */
    private interface JsonHandler {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }

    public void register() {
        register("/api/v6/inappmessage/campaigns/get", this::serveCampaigns);
        register("/images/", this::serveImage);
        register("/api/v6/deferred-deeplink/", this::serveDeferredDeeplink);
        register("/api/v6/ActionHistory/List", this::listHistories);
        register("/api/v6/actionhistory/", this::deleteHistories);
    }

    private void register(String path, JsonHandler handler) {
        backend.register(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    /**
     * POST: answers "unchanged" when the request's checksum is that of the current campaigns, and
     * the checksum "__no_active_campaign__" when the app key has none.
     */
    private void serveCampaigns(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body = SdkBackend.readBody(exchange);
        body.put("authorization", exchange.getRequestHeaders().getFirst("Authorization"));
        backend.keep("inappmessage", body);
        JSONObject app = body.optJSONObject("app");
        String appKey = app == null ? "" : app.optString("appkey");
        if (backend.appConfig(appKey) == null) {
            SdkBackend.respond(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong app key\"}");
            return;
        }
        JSONObject campaigns = readJson("inapp_campaigns.json").optJSONObject(appKey);
        JSONArray messages = campaigns == null ? new JSONArray() : campaigns.optJSONArray("in_app_messages");
        String text = messages == null ? "[]" : messages.toString().replace("{base}", backend.baseUrl());
        String checksum = text.equals("[]") ? "__no_active_campaign__" : Integer.toHexString(text.hashCode());
        JSONObject data = new JSONObject();
        data.put("checksum", checksum);
        data.put("minutes_to_expiry", campaigns == null ? 0 : campaigns.optInt("minutes_to_expiry"));
        if (checksum.equals(body.optString("checksum"))) {
            data.put("status", "unchanged");
        } else {
            data.put("status", "changed");
            data.put("in_app_messages", new JSONArray(text));
        }
        SdkBackend.respond(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", data).toString());
    }

    /** GET /images/{file} from the data folder's images/. */
    private void serveImage(HttpExchange exchange) throws IOException, JSONException {
        File file = new File(new File(dataDir, "images"), SdkBackend.pathPart(exchange, 2));
        if (!file.isFile()) {
            SdkBackend.respond(exchange, HttpURLConnection.HTTP_NOT_FOUND, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * POST /api/v6/deferred-deeplink/{appKey}: the deeplink of the request's tracking id, else the
     * app key's "default"; {"deeplink":null} when there is none.
     */
    private void serveDeferredDeeplink(HttpExchange exchange) throws IOException, JSONException {
        String appKey = SdkBackend.pathPart(exchange, 4);
        JSONObject body = SdkBackend.readBody(exchange);
        backend.keep("deferred_deeplink", body);
        if (backend.appConfig(appKey) == null) {
            SdkBackend.respond(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong app key\"}");
            return;
        }
        JSONObject links = readJson("deferred_deeplinks.json").optJSONObject(appKey);
        String deeplink = links == null ? null : links.optString(body.optString("tracking_id"), links.optString("default", null));
        SdkBackend.respond(exchange, HttpURLConnection.HTTP_OK, deeplink == null ? "{\"deeplink\":null}" : new JSONObject().put("deeplink", deeplink).toString());
    }

    /** POST: the Authorization key's histories of the asked action types (all types when none is asked). */
    private void listHistories(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body = SdkBackend.readBody(exchange);
        String owner = exchange.getRequestHeaders().getFirst("Authorization");
        body.put("authorization", owner);
        backend.keep("actionhistory_list", body);
        JSONArray types = body.optJSONArray("action_types");
        JSONArray result = new JSONArray();
        JSONArray stored = histories().get(String.valueOf(owner));
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject history = stored.getJSONObject(i);
            if (types == null || types.length() == 0 || types.toString().contains(JSONObject.quote(history.optString("type")))) {
                result.put(history);
            }
        }
        SdkBackend.respond(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("histories", result).toString());
    }

    /**
     * DELETE /api/v6/actionhistory/{appKey}/{device|user}/{id}: the body's history_id and
     * timestamp delete one of the Authorization key's histories, no history_id deletes them all.
     */
    private void deleteHistories(HttpExchange exchange) throws IOException, JSONException {
        JSONObject body = SdkBackend.readBody(exchange);
        String owner = exchange.getRequestHeaders().getFirst("Authorization");
        body.put("authorization", owner);
        body.put("path", exchange.getRequestURI().getPath());
        backend.keep("actionhistory_delete", body);
        JSONArray stored = histories().get(String.valueOf(owner));
        JSONArray kept = new JSONArray();
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject history = stored.getJSONObject(i);
            if (body.has("history_id") && !(history.optString("id").equals(body.optString("history_id"))
                    && history.optLong("timestamp") == body.optLong("timestamp"))) {
                kept.put(history);
            }
        }
        if (stored != null) {
            histories().put(String.valueOf(owner), kept);
        }
        SdkBackend.respond(exchange, HttpURLConnection.HTTP_OK, "{\"result\":\"ok\"}");
    }

    private synchronized Map<String, JSONArray> histories() throws IOException, JSONException {
        if (histories == null) {
            histories = new ConcurrentHashMap<>();
            JSONObject all = readJson("action_histories.json");
            for (Iterator<String> owners = all.keys(); owners.hasNext(); ) {
                String owner = owners.next();
                histories.put(owner, all.getJSONArray(owner));
            }
        }
        return histories;
    }

    private JSONObject readJson(String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad data file " + file, e);
        }
    }
}
