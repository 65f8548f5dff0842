// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import java.util.Map;

/**
 * JSON shapes that several areas send: a member's id, names and avatar, as the app's UserData,
 * their current job and the login User reply.
 */
final class Views {

    private Views() {
    }

    /**
     * A member's id, names and avatar, followed by the given keys and values.
     */
    static Map<String, Object> person(Member m, Object... more) {
        Map<String, Object> map = BackendServer.obj("id", m.id, "first_name", m.firstName,
                "middle_name", m.middleName, "last_name", m.lastName, "avatar", m.avatar);
        map.putAll(BackendServer.obj(more));
        return map;
    }

    static Map<String, Object> userData(Member m) {
        return person(m, "email", m.email, "isd_code", m.isdCode, "mobile", m.mobile);
    }

    /**
     * The current job's designation and organisation, or null without a current job.
     */
    static Map<String, Object> professional(Member m) {
        Member.Job job = m.currentJob();
        return job == null ? null : BackendServer.obj("designation", job.designation,
                "organization_name", job.organizationName);
    }

    /**
     * "1" when the viewer has the member among their connections, else "0".
     */
    static String favorite(Member viewer, Member m) {
        return viewer.connections.contains(m.id) ? "1" : "0";
    }

    /**
     * The User reply of login and the sign-up steps: token, user_data and location (the
     * coordinates of the current job's city, else of the home city; null inside when unknown).
     */
    static Map<String, Object> user(Store store, Member m, String token, int code, String message) {
        Data.City city = store.cityOf(m);
        return BackendServer.reply(code, message, "token", token, "user_data", userData(m),
                "location", BackendServer.obj("lat", city != null ? city.lat : null,
                        "lng", city != null ? city.lng : null));
    }
}
