/*
 * Stand-in for the club's REST back end (which can't be had): a small HTTP server on
 * 127.0.0.1:8089 that answers every endpoint the app calls (src/main/assets/env.properties points
 * there), computing each answer from the request and the seed data in stubs/server/seed.json.
 * Requests and answers go through the app's own DTO classes and its Gson set-up (GsonHelper), so
 * they match the app by construction.
 * This file: start-up, routing, and the JSON and date helpers the area files share.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvira.helper.GsonHelper;
import com.valvira.integration.common.Result;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 8089;
    static final String BASE = "http://127.0.0.1:" + PORT;
    /** The folder holding seed.json and the placeholder image; the build runs from the project root. */
    static final File DIR = new File("stubs/server");
    static final Gson gson = GsonHelper.createGson();

    private static final Map<String, Route> routes = new HashMap<>();
    private static Seed seed;
    private static HttpServer server;

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void startOnce() {
        // Each Robolectric sandbox loads its own copy of this class; a system property marks the JVM's server.
        if (server != null || System.getProperty(StubServer.class.getName()) != null) {
            return;
        }
        data();
        Sessions.register();
        Sdk.register();
        Directory.register();
        Getaways.register();
        Checkout.register();
        Alerts.register();
        Media.register();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "stub-server");
                thread.setDaemon(true);
                return thread;
            }));
            s.createContext("/", StubServer::handle);
            // The dispatcher thread takes its daemon state from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.setProperty(StubServer.class.getName(), BASE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed data the server answers from; a test may change it (e.g. appVersion). */
    public static synchronized Seed data() {
        if (seed == null) {
            seed = Seed.load(new File(DIR, "seed.json"));
        }
        return seed;
    }

    public static void main(String[] args) throws InterruptedException {
        startOnce();
        System.out.println("Stand-in server listening on " + BASE);
        Thread.currentThread().join();
    }

    // ---- routing

    /** One call as it came in: path, raw body, Authorization header and query parameters. */
    static final class Call {
        final String path;
        final String body;
        final String authorization;
        final Map<String, String> query;

        Call(String path, String body, String authorization, Map<String, String> query) {
            this.path = path;
            this.body = body;
            this.authorization = authorization;
            this.query = query;
        }

        String last() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        JsonObject json() {
            return gson.fromJson(body, JsonObject.class);
        }
    }

    interface Handler<Q> {
        Object answer(Q request, Call call) throws Exception;
    }

    private static final class Route {
        final Class<?> in;
        final Class<?> out;
        final Handler<Object> handler;

        Route(Class<?> in, Class<?> out, Handler<Object> handler) {
            this.in = in;
            this.out = out;
            this.handler = handler;
        }
    }

    /** An answer other than OK: an app result code (HTTP 200), or an HTTP error with an OAuth-style body. */
    static final class Fail extends Exception {
        final int status;
        final String code;

        Fail(String code, String description) {
            this(200, code, description);
        }

        Fail(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }

        JsonObject body() {
            return status == 200 ? obj("result", obj("code", code, "description", getMessage()))
                    : obj("error", code, "error_description", getMessage());
        }
    }

    /**
     * Routes path (a last segment "*" matches any) to handler: the body is read as in (null: not
     * read), the answer is written as out with result OK when it has none (out null: as it is;
     * a String as text, a byte[] as a PNG).
     */
    @SuppressWarnings("unchecked")
    static <Q> void on(String path, Class<Q> in, Class<?> out, Handler<Q> handler) {
        routes.put(path, new Route(in, out, (Handler<Object>) handler));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.containsKey(path) ? routes.get(path)
                : routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
        int status = 200;
        Object answer;
        try {
            if (route == null) {
                throw new Fail(404, "not_found", "No such endpoint: " + path);
            }
            Call call = new Call(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    exchange.getRequestHeaders().getFirst("Authorization"), params(exchange.getRequestURI().getRawQuery()));
            Object request = route.in == null ? null : gson.fromJson(call.body, route.in);
            synchronized (StubServer.class) {
                answer = route.handler.answer(request, call);
            }
            if (route.out != null) {
                answer = to(answer, route.out);
                if (answer instanceof AbstractResponseTO && ((AbstractResponseTO) answer).getResult() == null) {
                    ((AbstractResponseTO) answer).setResult(new Result("OK"));
                }
            }
        } catch (Fail fail) {
            status = fail.status;
            answer = fail.body();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = obj("error", "server_error", "error_description", e.toString());
        }
        byte[] bytes;
        String type = "application/json; charset=UTF-8";
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            type = "image/png";
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Parameters of a query string or a form body. */
    static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    // ---- JSON

    /** A JSON object of key/value pairs; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                o.add((String) keysAndValues[i], value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
            }
        }
        return o;
    }

    /** value (a JSON tree or any object) read as type, the way the app reads it. */
    static <T> T to(Object value, Class<T> type) {
        return gson.fromJson(value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value), type);
    }

    static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** The given keys' values of each object in a JSON array (none when it is absent). */
    static List<String> values(JsonElement array, String... keys) {
        List<String> values = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : (JsonArray) array) {
                for (String key : keys) {
                    if (e.getAsJsonObject().has(key)) {
                        values.add(e.getAsJsonObject().get(key).getAsString());
                    }
                }
            }
        }
        return values;
    }

    static <T> Collection<T> list(Collection<T> c) {
        return c == null ? new ArrayList<T>() : c;
    }

    // ---- dates: the app sends and reads them as "yyyy-MM-dd", midnight in the device's zone

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate day(Calendar c) {
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static Calendar calendar(LocalDate d) {
        return GregorianCalendar.from(d.atStartOfDay(ZoneId.systemDefault()));
    }

    static String image(String name) {
        return BASE + "/images/" + name + ".jpg";
    }
}
