// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain LinkedIn sign-in on the same host: the authorization page (a small form that
 * redirects back with a code), the code-for-token exchange, /v2/me and /v2/emailAddress.
 * Like LinkedIn, it answers bad codes and tokens with HTTP 400/401.
 */
final class LinkedInRoutes {

    private final Store store;
    private final Map<String, String[]> byEmail = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>();

    LinkedInRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("GET", "/oauth/v2/authorization", this::authorize);
        server.route("POST", "/oauth/v2/accessToken", this::accessToken);
        server.route("GET", "/v2/me", this::me);
        server.route("GET", "/v2/emailAddress", this::email);
    }

    /**
     * Without an e-mail it shows the sign-in form; with one it redirects to redirect_uri with a
     * one-time code and the caller's state. An identity is {id, first name, last name, e-mail}.
     */
    private Object authorize(Request r) {
        // Unlike LinkedIn, which requires client_id, response_type and scope here and checks them,
        // this stub reads only redirect_uri, state and the form fields.
        String email = r.text("email");
        if (!email.contains("@")) {
            String page = "<html><body><form method='get'><h3>Sign in with LinkedIn (stand-in)</h3>"
                    + hidden(r, "redirect_uri") + hidden(r, "state")
                    + "<p><input name='first_name' placeholder='First name'></p>"
                    + "<p><input name='last_name' placeholder='Last name'></p>"
                    + "<p><input name='email' type='email' placeholder='E-mail'></p>"
                    + "<p><button type='submit'>Allow</button></p></form></body></html>";
            return new BackendServer.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
        }
        String[] identity = byEmail.computeIfAbsent(email.toLowerCase(),
                e -> new String[]{store.randomHex(5), r.text("first_name"), r.text("last_name"), email});
        String code = store.randomHex(12);
        codes.put(code, identity);
        // Any redirect_uri is followed here, while LinkedIn redirects only to a URL registered for
        // the client.
        String target = r.text("redirect_uri").replaceFirst("^(\\w+://[^/?#]+)$", "$1/");
        return new BackendServer.Raw(302, "text/plain", new byte[0], target + (target.contains("?") ? "&" : "?")
                + "code=" + enc(code) + "&state=" + enc(r.text("state")));
    }

    private Object accessToken(Request r) {
        // The client_id, client_secret and redirect_uri that LinkedIn requires and checks in this
        // exchange are ignored; only code and grant_type are read.
        String[] identity = codes.remove(r.text("code"));
        if (identity == null || !"authorization_code".equals(r.text("grant_type"))) {
            return BackendServer.Raw.json(400, obj("error", "invalid_grant",
                    "error_description", "The authorization code is invalid or has expired."));
        }
        String token = store.randomHex(24);
        tokens.put(token, identity);
        return obj("access_token", token, "expires_in", 5184000);
    }

    private Object me(Request r) {
        String[] identity = identity(r);
        return identity == null ? unauthorized()
                : obj("id", identity[0], "localizedFirstName", identity[1], "localizedLastName", identity[2]);
    }

    private Object email(Request r) {
        String[] identity = identity(r);
        return identity == null ? unauthorized() : obj("elements", List.of(obj("handle",
                "urn:li:emailAddress:" + identity[0], "handle~", obj("emailAddress", identity[3]))));
    }

    private String[] identity(Request r) {
        String header = String.valueOf(r.header("Authorization"));
        return tokens.get(header.replaceFirst("^Bearer ", ""));
    }

    private static Object unauthorized() {
        return BackendServer.Raw.json(401, obj("serviceErrorCode", 65600, "message", "Invalid access token",
                "status", 401));
    }

    private static String hidden(Request r, String name) {
        String value = r.text(name).replace("&", "&amp;").replace("'", "&#39;").replace("<", "&lt;");
        return "<input type='hidden' name='" + name + "' value='" + value + "'>";
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
