// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.OK;
import static standin.BackendServer.reply;

/**
 * The common area (CommonApiStub) on the app's own host: the session check at launch.
 */
final class CommonRoutes {

    private final Store store;

    CommonRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/token_status", this::tokenStatus);
    }

    /**
     * status 1 for a live session, 0 otherwise (the app then drops its stored login).
     */
    private Object tokenStatus(Request r) {
        boolean live = store.session(r.token()) != null;
        return reply(OK, live ? "The session is active." : "Your session has expired. Please log in again.",
                "status", live ? 1 : 0);
    }
}
