// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.EMAIL;
import static standin.BackendServer.NOT_FOUND;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Login area (LoginStub): sign-up, login, social login, the three registration steps, the
 * profile (timeline), the lookups, logout, forgotten password and the push token.
 */
final class LoginRoutes {

    static final String YEARS = "The year of leaving cannot be before the year of joining.";

    private final Store store;

    LoginRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/register", this::signUp);
        server.route("POST", "/api/loginAndroid", this::login);
        server.route("POST", "/api/androidFindByUserNameOrCreate", this::socialLogin);
        server.route("POST", "/api/step1", server.signedIn(this::accountDetails));
        server.route("POST", "/api/step2", server.signedIn(this::universityDetails));
        server.route("POST", "/api/step3", server.signedIn(this::industryDetails));
        server.route("POST", "/api/timeline", server.signedIn(this::profile));
        server.route("POST", "/api/gender-hall", this::halls);
        server.route("GET", "/api/getFaculties", r -> reply(OK, "", "faculty_list", store.data.faculties));
        server.route("GET", "/api/getDepartments", r -> reply(OK, "", "department_list", store.data.departments));
        server.route("POST", "/api/getDepartmentByFacultyId", r -> reply(OK, "", "department_list",
                store.data.departments.stream().filter(d -> d.facultyId == r.intParam("faculty_id", 0))
                        .collect(Collectors.toList())));
        server.route("GET", "/api/getCountries", r -> reply(OK, "", "country_list", store.data.countries));
        server.route("POST", "/api/getStates", r -> reply(OK, "", "state_list",
                store.data.states.stream().filter(s -> s.countryId == r.intParam("country_id", 0))
                        .collect(Collectors.toList())));
        server.route("POST", "/api/getCities", r -> reply(OK, "", "city_list",
                store.data.cities.stream().filter(c -> c.stateId == r.intParam("state_id", 0))
                        .collect(Collectors.toList())));
        server.route("GET", "/api/getIndustry", r -> reply(OK, "", "industry_list", store.data.industries));
        server.route("POST", "/api/logout", this::logout);
        server.route("POST", "/api/forgetPassword", this::forgetPassword);
        server.route("POST", "/api/updateAndroidNotificationToken", server.signedIn(this::pushToken));
    }

    private Object signUp(Request r) {
        String email = r.text("email");
        String password = r.param("password");
        if (r.text("first_name").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your first name.");
        }
        if (!email.matches(EMAIL)) {
            return reply(WRONG_INPUT, "Please enter a valid e-mail address.");
        }
        if (password == null || password.isEmpty()) {
            return reply(WRONG_INPUT, "Please choose a password.");
        }
        if (r.param("confirm_password") != null && !password.equals(r.param("confirm_password"))) {
            return reply(WRONG_INPUT, "The two passwords do not match.");
        }
        if (store.byEmail(email) != null) {
            return reply(WRONG_INPUT, "An account with this e-mail address already exists.");
        }
        store.addMember(r.text("first_name"), r.text("last_name"), email, password);
        return reply(OK, "Your account has been created.");
    }

    private Object login(Request r) {
        Member m = store.byEmail(r.text("email"));
        if (m == null) {
            return reply(WRONG_INPUT, "No account is registered with this e-mail address.");
        }
        if (!m.checkPassword(String.valueOf(r.param("password")))) {
            return reply(WRONG_INPUT, "The password is incorrect.");
        }
        if (m.deactivated) {
            return reply(WRONG_INPUT, "This account has been deactivated.");
        }
        return Views.user(store, m, store.openSession(m), 200, "You are logged in.");
    }

    private Object socialLogin(Request r) {
        String socialId = r.text("linkedin_id");
        Member m = store.members.values().stream()
                .filter(x -> !socialId.isEmpty() && socialId.equals(x.socialId)).findFirst()
                .orElse(store.byEmail(r.text("email")));
        if (m == null) {
            if (socialId.isEmpty() || !r.text("email").contains("@")) {
                return reply(WRONG_INPUT, "The social account did not share an id and an e-mail address.");
            }
            m = store.addMember(r.text("first_name"), r.text("last_name"), r.text("email"), store.randomHex(16));
        }
        if (m.deactivated) {
            return reply(WRONG_INPUT, "This account has been deactivated.");
        }
        m.socialId = socialId.isEmpty() ? m.socialId : socialId;
        return Views.user(store, m, store.openSession(m), 200, "You are logged in.");
    }

    private Object accountDetails(Member m, Request r) {
        if (r.text("first_name").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your first name.");
        }
        Member other = store.byEmail(r.text("email"));
        if (other != null && other != m) {
            return reply(WRONG_INPUT, "This e-mail address is used by another account.");
        }
        m.email = r.text("email").isEmpty() ? m.email : r.text("email");
        m.firstName = r.text("first_name");
        m.middleName = r.text("middle_name");
        m.lastName = r.text("last_name");
        m.gender = r.text("gender");
        m.isdCode = r.text("isd_code");
        m.mobile = r.text("mobile");
        m.countryId = r.intParam("country", 0);
        m.stateId = r.intParam("state", 0);
        m.cityId = r.intParam("city", 0);
        int year = r.intParam("year", 0);
        int month = r.intParam("month", 0);
        int day = r.intParam("day", 0);
        m.dob = year > 0 && month > 0 && day > 0 ? String.format("%04d-%02d-%02d", year, month, day) : m.dob;
        return Views.user(store, m, r.token(), OK, "Your account details have been saved.");
    }

    private Object universityDetails(Member m, Request r) {
        Object error = saveRows(store, m, r);
        if (error != null) {
            return error;
        }
        m.enrollmentNumber = r.text("enrollment_number_1") + "-" + r.text("enrollment_number_2");
        return Views.user(store, m, r.token(), OK, "Your university details have been saved.");
    }

    /**
     * Replaces the member's faculty, department and hall rows by the lists sent (faculty i pairs
     * with department i); a row sent with the id (f_id, d_id, id) of one of the member's rows of
     * that kind keeps it. Sign-up and the university settings share it. An error reply, or null
     * once saved.
     */
    static Object saveRows(Store store, Member m, Request r) {
        List<String> faculties = r.list("faculty");
        List<String> departments = r.list("department");
        List<String> halls = r.list("hall_of_residence");
        List<Member.Row> facultyRows = new ArrayList<>();
        List<Member.Row> departmentRows = new ArrayList<>();
        List<Member.Row> hallRows = new ArrayList<>();
        for (int i = 0; i < faculties.size(); i++) {
            Data.Group g = store.data.group(at(faculties, i));
            if (g == null || g.groupTypeId != Data.FACULTY) {
                return reply(WRONG_INPUT, "Please choose your faculty from the list.");
            }
            facultyRows.add(new Member.Row(rowId(store, m.faculties, r.list("f_id"), i), g.id, 0, 0));
        }
        for (int i = 0; i < departments.size(); i++) {
            Data.Department d = store.data.department(at(departments, i));
            if (d == null || (i < faculties.size() && d.facultyId != at(faculties, i))) {
                return reply(WRONG_INPUT, "Please choose a department of the chosen faculty.");
            }
            int from = at(r.list("from_year_department"), i);
            int to = at(r.list("to_year_department"), i);
            if (from > 0 && to > 0 && from > to) {
                return reply(WRONG_INPUT, YEARS);
            }
            departmentRows.add(new Member.Row(rowId(store, m.departments, r.list("d_id"), i), d.id, from, to));
        }
        for (int i = 0; i < halls.size(); i++) {
            Data.Group g = store.data.group(at(halls, i));
            if (g == null || g.groupTypeId != Data.HALL) {
                return reply(WRONG_INPUT, "Please choose your hall of residence from the list.");
            }
            int from = at(r.list("from_year"), i);
            int to = at(r.list("to_year"), i);
            if (from > 0 && to > 0 && from > to) {
                return reply(WRONG_INPUT, YEARS);
            }
            hallRows.add(new Member.Row(rowId(store, m.halls, r.list("id"), i), g.id, from, to));
        }
        m.faculties.clear();
        m.faculties.addAll(facultyRows);
        m.departments.clear();
        m.departments.addAll(departmentRows);
        m.halls.clear();
        m.halls.addAll(hallRows);
        return null;
    }

    private static long rowId(Store store, List<Member.Row> own, List<String> ids, int i) {
        long id = at(ids, i);
        return own.stream().anyMatch(row -> row.id == id) ? id : store.nextId();
    }

    private Object industryDetails(Member m, Request r) {
        if (r.text("organization_name").isEmpty() || r.text("designation").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your organisation and designation.");
        }
        int industry = r.intParam("industry", 0);
        Data.Group g = store.data.group(industry);
        if (industry != 0 && (g == null || g.groupTypeId != Data.INDUSTRY)) {
            return reply(WRONG_INPUT, "Please choose an industry from the list.");
        }
        Member.Job job = m.currentJob();
        if (job == null) {
            job = new Member.Job(store.nextId());
            job.current = true;
            m.jobs.add(job);
        }
        job.organizationName = r.text("organization_name");
        job.designation = r.text("designation");
        job.workingSince = r.text("working_since");
        job.fromYear = job.workingSince;
        job.industryId = industry;
        job.countryId = r.intParam("country", 0);
        job.stateId = r.intParam("state", 0);
        job.cityId = r.intParam("city", 0);
        return Views.user(store, m, r.token(), OK, "Your professional details have been saved.");
    }

    /**
     * A member's profile as the token owner sees it: hidden e-mail or mobile left out, favorite
     * "1" when the viewer has the member among their connections.
     */
    private Object profile(Member viewer, Request r) {
        Member m = store.members.get(r.longParam("user_id", 0));
        if (m == null || m.deactivated) {
            return reply(NOT_FOUND, "This member could not be found.");
        }
        boolean mobile = m == viewer || m.mobileShow == 1;
        Map<String, Object> profile = Views.person(m,
                "email", m == viewer || m.emailShow == 1 ? m.email : null, "email_show", m.emailShow,
                "isd_code", mobile ? m.isdCode : null, "mobile", mobile ? m.mobile : null,
                "mobile_show", m.mobileShow, "favorite", Views.favorite(viewer, m),
                "city", store.data.city(m.cityId), "state", store.data.state(m.stateId),
                "country", store.data.country(m.countryId));
        Member.Job current = m.currentJob();
        return reply(OK, "", "profile_data", profile, "current_job", current == null ? null : job(current),
                "jobs_list", m.jobs.stream().filter(j -> !j.current).map(this::job).collect(Collectors.toList()),
                "faculty_list", m.faculties.stream().map(this::row).collect(Collectors.toList()),
                "department_list", m.departments.stream().map(this::row).collect(Collectors.toList()),
                "hall_list", m.halls.stream().map(this::row).collect(Collectors.toList()));
    }

    private Map<String, Object> job(Member.Job j) {
        return obj("id", j.id, "organization_name", j.organizationName, "designation", j.designation,
                "working_since", j.workingSince, "from_year", j.fromYear, "to_year", j.toYear,
                "city", store.data.city(j.cityId), "state", store.data.state(j.stateId),
                "country", store.data.country(j.countryId), "industry", store.data.group(j.industryId));
    }

    private Map<String, Object> row(Member.Row row) {
        return obj("id", row.id, "group_id", row.groupId, "group", store.data.group(row.groupId),
                "from_year", row.fromYear > 0 ? String.valueOf(row.fromYear) : null,
                "to_year", row.toYear > 0 ? String.valueOf(row.toYear) : null);
    }

    /**
     * Halls open to the caller's gender; all halls when no live session or gender is known.
     */
    private Object halls(Request r) {
        Member m = store.session(r.token());
        String gender = m == null || m.gender == null ? "" : m.gender;
        return reply(OK, "", "hall_list", store.data.halls.stream()
                .filter(h -> gender.isEmpty() || h.gender == null || h.gender.isEmpty()
                        || h.gender.equalsIgnoreCase(gender))
                .collect(Collectors.toList()));
    }

    private Object logout(Request r) {
        store.endSession(r.token());
        return reply(OK, "You have been logged out.");
    }

    private Object forgetPassword(Request r) {
        String email = r.text("email");
        if (email.isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your e-mail address.");
        }
        if (store.byEmail(email) == null) {
            return reply(WRONG_INPUT, "No account is registered with this e-mail address.");
        }
        store.mail(email, "Reset your password", "A password reset was requested for this account.");
        return reply(OK, "We have e-mailed you the steps to reset your password.");
    }

    private Object pushToken(Member m, Request r) {
        if (r.text("notification_api_token").isEmpty()) {
            return reply(WRONG_INPUT, "The notification token is missing.");
        }
        m.deviceTokens.add(r.text("notification_api_token"));
        return reply(OK, "Notification token saved.");
    }

    private static int at(List<String> list, int i) {
        return i < list.size() ? Request.toInt(list.get(i), 0) : 0;
    }
}
