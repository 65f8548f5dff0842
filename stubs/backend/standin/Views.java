// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import java.util.Map;

/**
 * JSON shapes that several areas send: a member as the app's UserData and the login User reply.
 */
final class Views {

    private Views() {
    }

    static Map<String, Object> userData(Member m) {
        return BackendServer.obj("id", m.id, "first_name", m.firstName, "middle_name", m.middleName,
                "last_name", m.lastName, "email", m.email, "isd_code", m.isdCode, "mobile", m.mobile,
                "avatar", m.avatar);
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
