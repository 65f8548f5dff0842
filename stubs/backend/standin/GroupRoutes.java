// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.OK;
import static standin.BackendServer.obj;
import static standin.BackendServer.reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups area (GroupStub): the caller's industry, location, department and hall groups, each
 * with the number of active members whose profile puts them in it.
 */
final class GroupRoutes {

    private final Store store;

    GroupRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/groupInfo", server.signedIn(this::groupInfo));
    }

    private Object groupInfo(Member me, Request r) {
        Map<Integer, List<Object>> byType = new HashMap<>();
        store.groupsOf(me).forEach((groupId, rowId) -> {
            Data.Group group = store.data.group(groupId);
            long count = store.membersOf(groupId).count();
            byType.computeIfAbsent(group.groupTypeId, t -> new ArrayList<>()).add(obj("id", rowId,
                    "user_id", me.id, "group_id", groupId, "member_count", count, "get_group", group));
        });
        return reply(OK, "", "industries", byType.getOrDefault(Data.INDUSTRY, List.of()),
                "locations", byType.getOrDefault(Data.LOCATION, List.of()),
                "departments", byType.getOrDefault(Data.DEPARTMENT, List.of()),
                "halls", byType.getOrDefault(Data.HALL, List.of()));
    }
}
