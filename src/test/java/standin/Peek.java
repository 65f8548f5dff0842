package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lets the tests look into the backend stand-in's state (package-private there), as a tester
 * would look into a real server's database or mail outbox.
 */
public final class Peek {

    private Peek() {
    }

    /** The push tokens the member's devices sent. */
    public static Set<String> tokens(BackendServer backend, String email) {
        Store store = backend.store;
        synchronized (store) {
            return new LinkedHashSet<>(store.byEmail(email).deviceTokens);
        }
    }

    /** What another member's action does in the stand-in: a notification for this member. */
    public static void notify(BackendServer backend, String email, String type, String text) {
        Store store = backend.store;
        synchronized (store) {
            store.notify(store.byEmail(email), type, text);
        }
    }

    /** The descriptions of the member's notifications, oldest first. */
    public static List<String> notes(BackendServer backend, String email) {
        Store store = backend.store;
        synchronized (store) {
            List<String> texts = new ArrayList<>();
            store.byEmail(email).notes.forEach(n -> texts.add(n.description));
            return texts;
        }
    }

    /** The mails the stand-in has sent: to, subject and text each. */
    public static List<Map<String, String>> outbox(BackendServer backend) {
        Store store = backend.store;
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** The first names of the member's connections, sorted. */
    public static List<String> connections(BackendServer backend, String email) {
        Store store = backend.store;
        synchronized (store) {
            List<String> names = new ArrayList<>();
            store.byEmail(email).connections.forEach(id -> names.add(store.members.get(id).firstName));
            names.sort(null);
            return names;
        }
    }

    /** The session ends on the stand-in's side (expired, or signed out elsewhere). */
    public static void endSession(BackendServer backend, String token) {
        Store store = backend.store;
        synchronized (store) {
            store.endSession(token);
        }
    }
}
