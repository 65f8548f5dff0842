// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.NOT_FOUND;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.page;
import static standin.BackendServer.reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Members seen through their groups: a group's posts, members and admins, the caller's
 * connections, contact requests and the community search with its map points. A group's members
 * are the members whose profile puts them in it (Store.groupsOf); its admins are those of them
 * that groups.json names; its posts come from groups.json too, as the app cannot write any.
 */
final class PeopleRoutes {

    private final Store store;
    private final Seed seed;

    /**
     * The seeded part: e-mails of the members who administer their groups, and group posts.
     */
    static final class Seed {
        List<String> admins = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
    }

    static final class Post {
        long groupId;
        String title;
        String description;
        String createdAt;
        String firstName;
        String lastName;
        String image;
    }

    PeopleRoutes(Store store) throws IOException {
        this.store = store;
        seed = store.seed("groups.json", Seed.class);
    }

    void register(BackendServer server) {
        server.route("POST", "/api/groupPost", server.signedIn((me, r) -> withGroup(me, r, this::groupDetail)));
        server.route("POST", "/api/getAdmins", server.signedIn((me, r) -> withGroup(me, r, this::admins)));
        server.route("POST", "/api/addFavorite", server.signedIn(this::toggleConnection));
        server.route("POST", "/api/deleteConnection", server.signedIn(this::deleteConnection));
        server.route("POST", "/api/myConnections", server.signedIn((me, r) -> connections(me, r, "")));
        server.route("POST", "/api/searchConnection", server.signedIn((me, r) -> connections(me, r, r.text("search_keyword"))));
        server.route("POST", "/api/sendRequest", server.signedIn(this::sendRequest));
        server.route("POST", "/api/check_location", this::checkLocation);
        server.route("POST", "/api/community-search", server.signedIn(this::search));
        server.route("POST", "/api/getGeology", server.signedIn(this::geology));
    }

    private interface GroupHandler {
        Object handle(Request r, Member viewer, long groupId);
    }

    private Object withGroup(Member viewer, Request r, GroupHandler handler) {
        long groupId = r.longParam("group_id", 0);
        if (store.data.group(groupId) == null) {
            return reply(NOT_FOUND, "This group could not be found.");
        }
        return handler.handle(r, viewer, groupId);
    }

    private Object groupDetail(Request r, Member viewer, long groupId) {
        List<Object> posts = seed.posts.stream().filter(p -> p.groupId == groupId)
                .sorted(Comparator.comparing((Post p) -> p.createdAt).reversed())
                .map(p -> obj("title", p.title, "description", p.description, "created_at", p.createdAt,
                        "user", obj("first_name", p.firstName, "last_name", p.lastName),
                        "media", p.image == null ? null : obj("source", p.image)))
                .collect(Collectors.toList());
        return reply(OK, "", "member_list", list(store.membersOf(groupId), m -> member(viewer, m)),
                "discussion", page(posts, r.intParam("page", 1), "data_list"));
    }

    /**
     * Serves the group's admin tab and More's admin lists alike: group_id is an industry,
     * department or hall id, or a city's location group.
     */
    private Object admins(Request r, Member viewer, long groupId) {
        List<Object> admins = list(store.membersOf(groupId).filter(m -> seed.admins.contains(m.email.toLowerCase())),
                m -> obj("user_id", m.id, "favorite", Views.favorite(viewer, m),
                        "user", Views.person(m, "professional", professional(m, "industry", "city"))));
        return reply(OK, "", "admin_data", page(admins, r.intParam("page", 1), "admin_list"));
    }

    /**
     * Adds the member to the caller's connections, or removes them when already there.
     */
    private Object toggleConnection(Member viewer, Request r) {
        Member m = store.members.get(r.longParam("user_id", 0));
        if (m == null || m.deactivated) {
            return reply(NOT_FOUND, "This member could not be found.");
        }
        if (m == viewer) {
            return reply(WRONG_INPUT, "You cannot add yourself to your connections.");
        }
        if (viewer.connections.contains(m.id)) {
            return remove(viewer, m);
        }
        viewer.connections.add(m.id);
        store.notify(m, "added to favorite", viewer.name() + " added you to their connections.");
        return reply(OK, m.name() + " has been added to your connections.");
    }

    private Object deleteConnection(Member viewer, Request r) {
        Member m = store.members.get(r.longParam("user_id", 0));
        if (m == null || !viewer.connections.contains(m.id)) {
            return reply(WRONG_INPUT, "This member is not among your connections.");
        }
        return remove(viewer, m);
    }

    private Object remove(Member viewer, Member m) {
        viewer.connections.remove(m.id);
        store.notify(m, "removed to favorite", viewer.name() + " removed you from their connections.");
        return reply(OK, m.name() + " has been removed from your connections.");
    }

    /**
     * The caller's connections by name, those whose name contains the keyword when one is given.
     */
    private Object connections(Member viewer, Request r, String keyword) {
        Stream<Member> found = store.active().filter(m -> viewer.connections.contains(m.id))
                .filter(m -> m.name().toLowerCase().contains(keyword.toLowerCase()))
                .sorted(Comparator.comparing(Member::name, String.CASE_INSENSITIVE_ORDER));
        return reply(OK, "", "connections", page(list(found, m -> member(viewer, m)),
                r.intParam("page", 1), "connection_list"));
    }

    private Object sendRequest(Member viewer, Request r) {
        Member m = store.members.get(r.longParam("user_id", 0));
        if (m == null || m.deactivated || m == viewer) {
            return reply(NOT_FOUND, "This member could not be found.");
        }
        String what = "mobile".equals(r.text("ask_for")) ? "mobile number"
                : "mail".equals(r.text("ask_for")) ? "e-mail address" : null;
        if (what == null) {
            return reply(WRONG_INPUT, "Please say whether you ask for the mobile number or the e-mail address.");
        }
        store.notify(m, "favorite", viewer.name() + " asks for your " + what + ".");
        return reply(OK, "Your request has been sent to " + m.name() + ".");
    }

    /**
     * Cities whose name contains the keyword, each under its location-group id, the id the
     * search filters by.
     */
    private Object checkLocation(Request r) {
        String keyword = r.text("keyword").toLowerCase();
        return reply(OK, "", "city_list", store.data.cities.stream()
                .filter(c -> !keyword.isEmpty() && c.name.toLowerCase().contains(keyword))
                .map(c -> obj("id", c.groupId, "name", c.name)).collect(Collectors.toList()));
    }

    /**
     * Other members in every group the filters name; a missing or empty filter list leaves that
     * kind of group open.
     */
    private Object search(Member viewer, Request r) {
        List<List<String>> filters = Stream.of("selectedDepartments", "selectedHalls", "selectedIndustries", "group_id")
                .map(r::list).collect(Collectors.toList());
        Stream<Member> found = store.active().filter(m -> m != viewer).filter(m -> {
            Map<Long, Long> groups = store.groupsOf(m);
            return filters.stream().allMatch(ids -> ids.stream().allMatch(id -> id == null)
                    || ids.stream().anyMatch(id -> id != null && groups.containsKey(Long.valueOf(id))));
        });
        return reply(OK, "", "people", page(list(found,
                m -> Views.person(m, "professional", Views.professional(m))), r.intParam("page", 1), "people_list"));
    }

    /**
     * Where the members are: the city of their current job, else their home city.
     */
    private Object geology(Member me, Request r) {
        return reply(OK, "", "lat_lng_list", list(store.active().map(store::cityOf).filter(c -> c != null && c.lat != null),
                c -> obj("lat", String.valueOf(c.lat), "lng", String.valueOf(c.lng))));
    }

    /**
     * A group member or connection as GroupDetailData.Member.
     */
    private Map<String, Object> member(Member viewer, Member m) {
        Map<String, Object> job = professional(m, "get_industry_name", "city_data");
        return Views.person(m, "user_id", m.id, "favorite", Views.favorite(viewer, m),
                "professional_list", job == null ? null : List.of(job));
    }

    /**
     * The current job, with its industry and city names under the keys the model reads; null
     * without a current job.
     */
    private Map<String, Object> professional(Member m, String industryKey, String cityKey) {
        Map<String, Object> map = Views.professional(m);
        if (map != null) {
            Data.Group industry = store.data.group(m.currentJob().industryId);
            Data.City city = store.cityOf(m);
            map.put(industryKey, industry == null ? null : obj("industry_name", industry.name));
            map.put(cityKey, city == null ? null : obj("city_name", city.name));
        }
        return map;
    }

    private static <T> List<Object> list(Stream<T> items, Function<T, Object> view) {
        return items.map(view).collect(Collectors.toList());
    }
}
