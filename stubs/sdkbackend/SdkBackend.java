/*
 * Runs a JSON HTTP server on the loopback address, and the constructor registers every route
 * before start() begins serving. Each handler reads the config file again on every request, so
 * edits take effect without a restart. Each keyed route answers 401 when the app key in its path
 * is absent from that file, and a RuntimeException from any handler becomes a 500 reply. Accepted
 * bodies are appended to per-kind synchronized lists that received(kind) copies for reading. DFN
 * ids stay fixed per app key plus device adid and model, and pointSdkHere rewrites the static
 * SdkConstants URLs to baseUrl().
 */
package sdkbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.selvedex.sdk.network.SdkConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's backend servers: a small HTTP server on 127.0.0.1. It serves each app
 * key's config from a JSON file ({"appKey": {config}}), hands out DFN ids, and keeps every event
 * package, GDPR, restart and delete request it receives, so a run can read back what arrived. An
 * app key missing from the file is answered 401 (wrong app key).
 *
 * Other handlers (in-app campaigns, deferred deeplink, action history) are added with register.
 */
public class SdkBackend {

    public final HttpServer server;
    public final File configFile;
    /** Request bodies by kind ("events", "dfn", "gdpr", "restart", "initialize", "delete"). */
    public final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private final Map<String, String> dfnIds = new ConcurrentHashMap<>();

    public SdkBackend(int port, File configFile) throws IOException {
        this.configFile = configFile;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register("/sdk.config/", this::serveConfig);
        register("/api/v6/drworks/", this::serveDfnId);
        register("/api/v6/event/bulk/", exchange -> store(exchange, "events", 5));
        register("/api/v6/sdk/", exchange -> store(exchange, pathPart(exchange, 4), 5));
        register("/api/opengdpr_requests", exchange -> store(exchange, "gdpr", -1));
        new CampaignHandlers(this).register();
    }

    /** Starts a backend on the port (0 for any free one) and returns it. */
    public static SdkBackend start(int port, File configFile) throws IOException {
        SdkBackend backend = new SdkBackend(port, configFile);
        backend.server.start();
        return backend;
    }

    public void register(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                respond(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "{\"error\":\"" + e.getMessage() + "\"}");
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<JSONObject> received(String kind) {
        List<JSONObject> bodies = received.get(kind);
        return bodies == null ? Collections.emptyList() : new ArrayList<>(bodies);
    }

    /**
     * Points every SDK server address at this backend. Call it after the SDK has chosen its
     * server mode (CoreWrapper.initialize).
     */
    public void pointSdkHere() {
        String base = baseUrl();
        SdkConstants.eventBaseUrl = base;
        SdkConstants.gdprBaseUrl = base;
        SdkConstants.webApiBaseUrl = base;
        SdkConstants.inAppMessageUrl = base + "/api/v6/inappmessage/campaigns/get";
        SdkConstants.fullEventUrl = base + SdkConstants.eventPath;
        SdkConstants.configUrlTemplate = base + "/sdk.config/%s/config.json";
        SdkConstants.gdprRequestUrl = base + "/api/opengdpr_requests";
        SdkConstants.bulkEventUrl = base + "/api/v6/event/bulk/%s";
        SdkConstants.deferredDeeplinkUrl = base + "/api/v6/deferred-deeplink/%s";
        SdkConstants.drworksUrl = base + "/api/v6/drworks/%s";
        SdkConstants.actionHistoryListUrl = base + "/api/v6/ActionHistory/List";
        SdkConstants.actionHistoryDeviceUrl = base + "/api/v6/actionhistory/%s/device/%s";
        SdkConstants.actionHistoryUserUrl = base + "/api/v6/actionhistory/%s/user/%s";
    }

    /** GET /sdk.config/{appKey}/config.json */
    private void serveConfig(HttpExchange exchange) throws IOException {
        JSONObject config = appConfig(pathPart(exchange, 2));
        if (config == null) {
            respond(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong app key\"}");
        } else {
            respond(exchange, HttpURLConnection.HTTP_OK, config.toString());
        }
    }

    /** POST /api/v6/drworks/{appKey}: one id per app key and device, kept while the server runs. */
    private void serveDfnId(HttpExchange exchange) throws IOException {
        String appKey = pathPart(exchange, 4);
        if (appConfig(appKey) == null) {
            respond(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong app key\"}");
            return;
        }
        JSONObject body = readBody(exchange);
        keep("dfn", body);
        JSONObject device = body.optJSONObject("device");
        String deviceKey = appKey + "/" + (device == null ? "" : device.optString("adid") + device.optString("model"));
        String dfnId = dfnIds.computeIfAbsent(deviceKey, k -> UUID.randomUUID().toString());
        respond(exchange, HttpURLConnection.HTTP_OK, "{\"data\":{\"dfn_id\":\"" + dfnId + "\"}}");
    }

    /** Keeps a POSTed body under kind; when appKeyPart is not -1 the app key must be known. */
    private void store(HttpExchange exchange, String kind, int appKeyPart) throws IOException {
        if (appKeyPart != -1 && appConfig(pathPart(exchange, appKeyPart)) == null) {
            respond(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"wrong app key\"}");
            return;
        }
        keep(kind, readBody(exchange));
        respond(exchange, HttpURLConnection.HTTP_OK, "{\"result\":\"ok\"}");
    }

    void keep(String kind, JSONObject body) {
        received.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
        System.out.println("[sdk backend] " + kind + " : " + body);
    }

    JSONObject appConfig(String appKey) throws IOException {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8));
            return all.optJSONObject(appKey);
        } catch (JSONException e) {
            throw new IOException("Bad config file " + configFile, e);
        }
    }

    public static String pathPart(HttpExchange exchange, int index) {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        return index < parts.length ? parts[index] : "";
    }

    public static JSONObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            String text = bytes.toString(StandardCharsets.UTF_8.name());
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("Body is not JSON", e);
        }
    }

    public static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the backend alone: SdkBackend [configFile] [port]. */
    public static void main(String[] args) throws IOException {
        File config = new File(args.length > 0 ? args[0] : "stubs/data/sdkbackend/app_config.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8791;
        SdkBackend backend = start(port, config);
        System.out.println("SDK backend on " + backend.baseUrl() + " serving " + config);
    }
}
