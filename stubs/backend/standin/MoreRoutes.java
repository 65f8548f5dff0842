// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.EMAIL;
import static standin.BackendServer.NOT_FOUND;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.page;
import static standin.BackendServer.reply;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The More tab: the VC message, invitations, alumni associations, contact form,
 * university statistics, help center and version history. Texts the app cannot write come from
 * more.json beside the data file. Group admins are served by PeopleRoutes.
 */
final class MoreRoutes {

    /** Help center and version replies carry this code, as their BOs expect. */
    private static final int DONE = 200;

    private final Store store;
    private final Seed seed;

    /**
     * The seeded part: texts, the team's address and the fixed figures.
     */
    static final class Seed {
        Map<String, String> vcMessage;
        String contactEmail;
        List<Association> associations;
        Map<String, String> statistics;
        List<Map<String, String>> helpCenter;
        List<Map<String, String>> versions;
    }

    /**
     * An alumni association and the country it is in.
     */
    static final class Association {
        int countryId;
        String name;
        String image;
        String description;
        String address;
        String email;
        String phone;
        String website;
    }

    MoreRoutes(Store store) throws IOException {
        this.store = store;
        seed = store.seed("more.json", Seed.class);
    }

    void register(BackendServer server) {
        server.route("POST", "/api/VCmessage", server.signedIn((me, r) -> reply(OK, "", "vc_message", seed.vcMessage)));
        server.route("POST", "/api/inviteAlumin", server.signedIn(this::invite));
        server.route("GET", "/api/associations", r -> reply(OK, "", "association_list", seed.associations));
        server.route("POST", "/api/associationSearch", this::associationSearch);
        server.route("POST", "/api/contactUs", server.signedIn(this::contactUs));
        server.route("POST", "/api/universityStatistics", this::statistics);
        server.route("POST", "/api/help-center-android", server.signedIn((me, r) -> reply(DONE, "", "help_center",
                page(seed.helpCenter, r.intParam("page", 1), "help_center_list"))));
        server.route("POST", "/api/androidVersion", server.signedIn((me, r) ->
                reply(DONE, "", "ios_version_list", seed.versions)));
    }

    private Object invite(Member me, Request r) {
        String email = r.text("email");
        if (!email.matches(EMAIL)) {
            return reply(WRONG_INPUT, "Please enter a valid e-mail address.");
        }
        if (store.byEmail(email) != null) {
            return reply(WRONG_INPUT, email + " is already a member of the network.");
        }
        store.mail(email, "An invitation to the alumni network", me.firstName + " " + me.lastName
                + " invites you to join your university's alumni network.");
        return reply(OK, "Your invitation has been sent to " + email + ".");
    }

    private Object associationSearch(Request r) {
        int countryId = r.intParam("country_id", 0);
        List<Association> found = seed.associations.stream().filter(a -> a.countryId == countryId)
                .collect(Collectors.toList());
        return found.isEmpty() ? reply(NOT_FOUND, "No association was found in this country.")
                : reply(OK, "", "association_list", found);
    }

    private Object contactUs(Member me, Request r) {
        if (r.text("name").isEmpty() || r.text("message").isEmpty() || !r.text("email").contains("@")) {
            return reply(WRONG_INPUT, "Please give your name, e-mail address and message.");
        }
        store.mail(seed.contactEmail, "Contact us: " + r.text("name"),
                "From " + r.text("name") + " <" + r.text("email") + ">\n\n" + r.text("message"));
        return reply(OK, "Thank you for writing to us. We will reply soon.");
    }

    /**
     * The fixed figures from the seed and the lookups, and the alumni counted from the members:
     * all, their countries, those with a department, and by their current designation.
     */
    private Object statistics(Request r) {
        List<Member> alumni = store.active().collect(Collectors.toList());
        Set<Integer> countries = new HashSet<>();
        for (Member m : alumni) {
            Data.City city = store.cityOf(m);
            Data.State state = city == null ? null : store.data.state(city.stateId);
            if (state != null || m.countryId > 0) {
                countries.add(state != null ? state.countryId : m.countryId);
            }
        }
        Map<String, Object> figures = obj("halls_of_residence", store.data.halls.size(),
                "faculties", store.data.faculties.size(), "departments", store.data.departments.size(),
                "alumni", alumni.size(), "countries", countries.size(),
                "graduates", alumni.stream().filter(m -> !m.departments.isEmpty()).count(),
                "engineers", working(alumni, "engineer"), "doctors", working(alumni, "doctor"),
                "lawyers", working(alumni, "lawyer"), "managers", working(alumni, "manager"));
        figures.putAll(seed.statistics);
        return reply(OK, "", "university_statistics", List.of(figures));
    }

    private static long working(List<Member> alumni, String designation) {
        return alumni.stream().map(Member::currentJob).filter(j -> j != null && j.designation != null
                && j.designation.toLowerCase().contains(designation)).count();
    }
}
