// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.NOT_FOUND;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.page;
import static standin.BackendServer.reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The messages area (MessageStub) and the recipient search: threads between members with their
 * messages. A member who deletes a thread no longer sees its messages up to then; each member has
 * the messages of others that they have not opened yet as unread.
 */
final class MessageRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final List<Chat> threads = new ArrayList<>();

    MessageRoutes(Store store) {
        this.store = store;
    }

    /**
     * A conversation: its members, its messages (oldest first), per member the id of the last
     * message they deleted with the thread and the ids of the messages they have not read.
     */
    private static final class Chat {
        final long id;
        final Set<Long> members;
        final List<Msg> messages = new ArrayList<>();
        final Map<Long, Long> clearedUpTo = new HashMap<>();
        final Map<Long, Set<Long>> unread = new HashMap<>();

        Chat(long id, Set<Long> members) {
            this.id = id;
            this.members = members;
        }

        List<Msg> visibleTo(Member m) {
            long cleared = clearedUpTo.getOrDefault(m.id, 0L);
            return messages.stream().filter(x -> x.id > cleared).collect(Collectors.toList());
        }
    }

    private static final class Msg {
        final long id;
        final long userId;
        final String body;
        final String createdAt = LocalDateTime.now().format(TIME);

        Msg(long id, long userId, String body) {
            this.id = id;
            this.userId = userId;
            this.body = body;
        }
    }

    void register(BackendServer server) {
        server.route("POST", "/api/userSearch", server.signedIn(this::userSearch));
        server.route("POST", "/api/getMessages", server.signedIn(this::inbox));
        server.route("POST", "/api/destroy", server.signedIn(this::delete));
        server.route("POST", "/api/searchThreadMessage", server.signedIn(this::findThread));
        server.route("POST", "/api/storeAndroid", server.signedIn(this::start));
        server.route("POST", "/api/update", server.signedIn(this::send));
        server.route("POST", "/api/showMessageThread", server.signedIn(this::show));
    }

    /**
     * Active members other than the caller whose full name contains the text (three letters or more).
     */
    private Object userSearch(Member me, Request r) {
        String text = r.text("search").toLowerCase(Locale.ROOT);
        if (text.length() < 3) {
            return reply(WRONG_INPUT, "Please type at least three letters of a name.");
        }
        return reply(OK, "", "user_list", store.active()
                .filter(m -> m != me && m.name().toLowerCase(Locale.ROOT).contains(text))
                .map(Views::userData).collect(Collectors.toList()));
    }

    /**
     * The caller's threads with something left to show, latest message first, each with the
     * other member, the last message and the caller's unread count.
     */
    private Object inbox(Member me, Request r) {
        List<Object> rows = threads.stream().filter(t -> t.members.contains(me.id) && !t.visibleTo(me).isEmpty())
                .sorted(Comparator.comparingLong((Chat t) -> last(t).id).reversed())
                .map(t -> obj("id", t.id, "user", Views.userData(store.members.get(
                                t.members.stream().filter(id -> id != me.id).findFirst().orElse(me.id))),
                        "last_message", obj("body", last(t).body, "created_at", last(t).createdAt),
                        "unread", t.unread.getOrDefault(me.id, Set.of()).size()))
                .collect(Collectors.toList());
        return reply(OK, "", "message_data", page(rows, r.intParam("page", 1), "message_list"));
    }

    private Object delete(Member me, Request r) {
        Chat t = thread(me, r.longParam("id", 0));
        if (t == null) {
            return reply(NOT_FOUND, "This conversation could not be found.");
        }
        t.clearedUpTo.put(me.id, last(t).id);
        t.unread.remove(me.id);
        return reply(OK, "The conversation has been deleted.");
    }

    /**
     * The caller's thread with that member alone, or -1 when none has messages left for the caller.
     */
    private Object findThread(Member me, Request r) {
        Set<Long> members = new HashSet<>(List.of(me.id, r.longParam("recipients", 0)));
        Chat t = threads.stream().filter(x -> x.members.equals(members) && !x.visibleTo(me).isEmpty())
                .findFirst().orElse(null);
        return reply(OK, "", "thread_id", t == null ? -1 : t.id);
    }

    /**
     * The first message to members: their thread with the caller, new or found again.
     */
    private Object start(Member me, Request r) {
        Set<Long> members = new HashSet<>(Set.of(me.id));
        for (String id : r.list("recipients")) {
            Member m = store.members.get((long) Request.toInt(id, 0));
            if (m == null || m == me || m.deactivated) {
                return reply(NOT_FOUND, "The recipient could not be found.");
            }
            members.add(m.id);
        }
        if (members.size() < 2) {
            return reply(WRONG_INPUT, "Please choose whom to send the message to.");
        }
        Chat t = threads.stream().filter(x -> x.members.equals(members)).findFirst().orElse(null);
        if (t == null) {
            t = new Chat(store.nextId(), members);
            threads.add(t);
        }
        return add(me, t, r.param("message"));
    }

    private Object send(Member me, Request r) {
        Chat t = thread(me, r.longParam("id", 0));
        if (t == null) {
            return reply(NOT_FOUND, "This conversation could not be found.");
        }
        return add(me, t, r.param("message"));
    }

    /**
     * A page of the messages the caller may see, newest first; the caller has then read them all.
     */
    private Object show(Member me, Request r) {
        Chat t = thread(me, r.longParam("thread_id", 0));
        if (t == null) {
            return reply(NOT_FOUND, "This conversation could not be found.");
        }
        List<Object> list = new ArrayList<>();
        t.visibleTo(me).forEach(m -> list.add(0, view(t, m)));
        t.unread.remove(me.id);
        return reply(OK, "", "message_data", obj("conversation", page(list, r.intParam("page", 1), "message_list")));
    }

    private Object add(Member me, Chat t, String body) {
        if (body == null || body.isEmpty()) {
            return reply(WRONG_INPUT, "Please type a message.");
        }
        Msg m = new Msg(store.nextId(), me.id, body);
        t.messages.add(m);
        for (long id : t.members) {
            if (id != me.id) {
                t.unread.computeIfAbsent(id, k -> new HashSet<>()).add(m.id);
                store.notify(store.members.get(id), "msg", me.name() + " sent you a message");
            }
        }
        return reply(OK, "Your message has been sent.", "message_thread", view(t, m));
    }

    private Map<String, Object> view(Chat t, Msg m) {
        return obj("id", m.id, "thread_id", t.id, "body", m.body, "created_at", m.createdAt,
                "user", Views.userData(store.members.get(m.userId)));
    }

    private Chat thread(Member me, long id) {
        return threads.stream().filter(t -> t.id == id && t.members.contains(me.id)).findFirst().orElse(null);
    }

    private static Msg last(Chat t) {
        return t.messages.get(t.messages.size() - 1);
    }
}
