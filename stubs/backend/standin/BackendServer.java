// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP entry of the stand-in. It binds 127.0.0.1 only, sends each "VERB /path" to the handler an
 * area class registered, and answers the app's calls with HTTP 200 JSON carrying code and message.
 */
public final class BackendServer {

    static final int OK = 1000;
    static final int WRONG_INPUT = 1002;
    static final int NO_SESSION = 1003;
    static final int NOT_FOUND = 1004;
    static final int PER_PAGE = 10;
    /** What the forms accept as an e-mail address. */
    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    /**
     * One route. It returns an object written as JSON, or a {@link Raw} reply.
     */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /**
     * A route of a signed-in member: it gets the caller's Member.
     */
    interface Signed {
        Object handle(Member me, Request request) throws Exception;
    }

    /**
     * A reply that is not the app's JSON: files, pages, redirects and LinkedIn errors.
     */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final String location;

        Raw(int status, String type, byte[] body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Raw json(int status, Object body) {
            return new Raw(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    final Store store;
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        new LoginRoutes(store).register(this);
        new CommonRoutes(store).register(this);
        new GroupRoutes(store).register(this);
        new NotificationRoutes(store).register(this);
        new PeopleRoutes(store).register(this);
        new LinkedInRoutes(store).register(this);
        new MoreRoutes(store).register(this);
        new StartUpRoutes(store).register(this);
        new CompanyRoutes(store).register(this);
        new ContentRoutes(store).register(this);
        new SettingsRoutes(store).register(this);
        new MessageRoutes(store).register(this);
        new JobRoutes(store).register(this);
        prefix("GET", "/images/", this::file);
        prefix("GET", "/uploads/", this::file);
    }

    /**
     * Starts a server in this process; port 0 takes any free port. The data file comes from the
     * system property standin.data (default stubs/backend/data.json).
     */
    public static BackendServer start(int port) throws IOException {
        Path data = Path.of(System.getProperty("standin.data", "stubs/backend/data.json"));
        BackendServer server = new BackendServer(new Store(data), port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        store.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port());
    }

    void route(String verb, String path, Handler handler) {
        routes.put(verb + " " + path, handler);
    }

    void prefix(String verb, String pathPrefix, Handler handler) {
        prefixes.put(verb + " " + pathPrefix, handler);
    }

    /**
     * The route behind a session check: noSession() unless the token is a live session.
     */
    Handler signedIn(Signed signed) {
        return r -> {
            Member me = store.session(r.token());
            return me == null ? noSession() : signed.handle(me, r);
        };
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> reply(int code, String message, Object... more) {
        Map<String, Object> map = obj("code", code, "message", message);
        map.putAll(obj(more));
        return map;
    }

    static Map<String, Object> noSession() {
        return reply(NO_SESSION, "Your session has expired. Please log in again.");
    }

    /**
     * One page (from 1) of a list as {current_page, per_page, total, last_page, listKey:[...]}.
     */
    static Map<String, Object> page(List<?> all, int page, String listKey) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PER_PAGE);
        return obj("current_page", Math.max(page, 1), "per_page", PER_PAGE, "total", all.size(),
                "last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE),
                listKey, all.subList(from, Math.min(all.size(), from + PER_PAGE)));
    }

    private Object file(Request request) throws IOException {
        byte[] bytes = store.readFile(request.path.replaceFirst("^/uploads/", "/"));
        if (bytes == null) {
            return new Raw(404, "text/plain; charset=utf-8", "No such file".getBytes(StandardCharsets.UTF_8), null);
        }
        String type = URLConnection.guessContentTypeFromName(request.path);
        return new Raw(200, type != null ? type : "application/octet-stream", bytes, null);
    }

    private void serve(HttpExchange exchange) {
        try {
            Object result;
            try {
                result = answer(new Request(exchange));
            } catch (Exception e) {
                e.printStackTrace();
                result = reply(WRONG_INPUT, "The request could not be read.");
            }
            Raw raw = result instanceof Raw ? (Raw) result : Raw.json(200, result);
            exchange.getResponseHeaders().set("Content-Type", raw.type);
            if (raw.location != null) {
                exchange.getResponseHeaders().set("Location", raw.location);
            }
            exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            exchange.getResponseBody().write(raw.body);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private Object answer(Request request) throws Exception {
        String key = request.method + " " + request.path;
        Handler handler = routes.get(key);
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            handler = handler == null && key.startsWith(e.getKey()) ? e.getValue() : handler;
        }
        if (handler == null) {
            return new Raw(404, "text/plain; charset=utf-8", ("No route " + key).getBytes(StandardCharsets.UTF_8), null);
        }
        synchronized (store) {
            return handler.handle(request);
        }
    }
}
