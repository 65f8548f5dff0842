// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One parsed call. Query parameters, form fields and top-level JSON body keys are read alike,
 * since the app sends its arguments in any of the three; an empty JSON-typed body is allowed.
 * field reads the form body alone, for a value that must not come in the query.
 */
final class Request {

    final String method;
    final String path;
    private final Map<String, List<String>> params = new HashMap<>();
    private final Map<String, List<String>> form = new HashMap<>();
    private final JsonObject body;
    private final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
        parse(exchange.getRequestURI().getRawQuery(), params);
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(text, params);
            parse(text, form);
        }
        body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private void parse(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /**
     * The first value of a query/form parameter, else the JSON body key as text, else null.
     */
    String param(String name) {
        List<String> values = params.get(name);
        if (values != null) {
            return values.get(0);
        }
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * The first value of a form field of the body, or null; the query is not read.
     */
    String field(String name) {
        List<String> values = form.get(name);
        return values == null ? null : values.get(0);
    }

    /**
     * The trimmed value, or "" when absent.
     */
    String text(String name) {
        String value = param(name);
        return value == null ? "" : value.trim();
    }

    int intParam(String name, int fallback) {
        return toInt(param(name), fallback);
    }

    long longParam(String name, long fallback) {
        try {
            return Long.parseLong(text(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Every value of a repeated query key, or the elements of a JSON body array (nulls kept).
     */
    List<String> list(String name) {
        List<String> values = new ArrayList<>(params.getOrDefault(name, List.of()));
        JsonElement e = body.get(name);
        if (values.isEmpty() && e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                values.add(item.isJsonNull() ? null : item.getAsString());
            }
        }
        return values;
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The session token from the query, form or body; "" when none was sent.
     */
    String token() {
        return text("token");
    }

    static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
