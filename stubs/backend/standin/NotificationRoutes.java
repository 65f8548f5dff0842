// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.OK;
import static standin.BackendServer.obj;
import static standin.BackendServer.reply;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification list (NotificationStub): what other members did that concerns the caller,
 * newest first, with the time in words. Other areas add entries through Store.notify.
 */
final class NotificationRoutes {

    private final Store store;

    NotificationRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/notifications", server.signedIn(this::notifications));
    }

    private Object notifications(Member me, Request r) {
        List<Object> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = me.notes.size() - 1; i >= 0; i--) {
            Member.Note note = me.notes.get(i);
            list.add(obj("type", note.type, "description", note.description, "created_at_ht", ago(now - note.at)));
        }
        return reply(OK, "", "unread_message_list", list);
    }

    static String ago(long millis) {
        long minutes = millis / 60000;
        if (minutes < 1) {
            return "just now";
        }
        long[] sizes = {525600, 43200, 1440, 60, 1};
        String[] names = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; ; i++) {
            if (minutes >= sizes[i]) {
                long n = minutes / sizes[i];
                return n + " " + names[i] + (n == 1 ? "" : "s") + " ago";
            }
        }
    }
}
