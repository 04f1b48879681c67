/*
 * Stand-in for the cashdesk backend, which cannot be had here: a small HTTP server on this machine
 * (127.0.0.1) that answers POST /cashdesk/u/queryIapConfig from its own data file, iap-config.json.
 * It reads what it is sent (platform, token, iapChallenge) and builds the page of that iapAppId;
 * a missing token, an incomplete challenge or an unknown app gets an error answer with a code,
 * a message and a trace code. Any other path gets 404.
 */
package cashdesk;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public final class CashdeskStandIn {
    /** the port of the library's default base URLs (res/values/strings.xml) */
    public static final int PORT = 18080;
    public static final Path DATA = Path.of("stubs/cashdesk/iap-config.json");

    private final HttpServer server;
    private final JsonObject apps;
    /** the body of the last queryIapConfig request */
    public volatile JsonObject lastRequest;

    private CashdeskStandIn(int port) throws IOException {
        apps = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CashdeskStandIn start() throws IOException {
        return new CashdeskStandIn(PORT);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())
                || !"/cashdesk/u/queryIapConfig".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, new JsonObject());
            return;
        }
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            answer(exchange, 200, head("BAD_REQUEST", "request body is not a JSON object"));
            return;
        }
        lastRequest = request;
        answer(exchange, 200, queryIapConfig(request));
    }

    private JsonObject queryIapConfig(JsonObject request) {
        if (!"ANDROID".equals(text(request, "platform"))) {
            return head("PLATFORM_UNSUPPORTED", "platform must be ANDROID");
        }
        if (text(request, "token").isEmpty()) {
            return head("TOKEN_MISSING", "pay order token is missing");
        }
        JsonElement challenge = request.get("iapChallenge");
        if (challenge == null || !challenge.isJsonObject()) {
            return head("CHALLENGE_MISSING", "iapChallenge is missing");
        }
        for (String field : new String[]{"iapPartnerId", "iapDeviceId", "iapSign", "iapAppId"}) {
            if (text(challenge.getAsJsonObject(), field).isEmpty()) {
                return head("CHALLENGE_INCOMPLETE", "iapChallenge." + field + " is missing");
            }
        }
        String appId = text(challenge.getAsJsonObject(), "iapAppId");
        JsonElement page = apps.get(appId);
        if (page == null) {
            return head("APP_NOT_FOUND", "no pay config for app " + appId);
        }
        JsonObject body = new JsonObject();
        body.add("page", page.deepCopy());
        JsonObject response = head("SUCCESS", "success");
        response.add("body", body);
        return response;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private static JsonObject head(String code, String message) {
        JsonObject head = new JsonObject();
        head.addProperty("code", code);
        head.addProperty("msg", message);
        head.addProperty("traceCode", UUID.randomUUID().toString().substring(0, 8));
        JsonObject response = new JsonObject();
        response.add("head", head);
        return response;
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
