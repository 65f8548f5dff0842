// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.EMAIL;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.reply;
import static standin.LoginRoutes.YEARS;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The settings screens (SettingsStub, and CommonApiStub's password, photo and deactivation): each
 * call reads or changes the caller's Member, so the profile, the next load and login follow it.
 */
final class SettingsRoutes {

    private static final String[] FLAGS = {"like_my_post", "comment_my_post", "post_in_group", "like_my_comment"};

    private final Store store;

    SettingsRoutes(Store store) {
        this.store = store;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/getGeneralSetting", server.signedIn((m, r) -> reply(OK, "", "user_data", general(m))));
        server.route("POST", "/api/generalSetting", server.signedIn(this::updateGeneral));
        server.route("POST", "/api/changePassword", server.signedIn(this::changePassword));
        server.route("POST", "/api/getProfessionalSetting", server.signedIn((m, r) -> reply(OK, "", "professional_setting_list",
                m.jobs.stream().sorted(Comparator.comparing(j -> j.current)).map(this::job).collect(Collectors.toList()))));
        server.route("POST", "/api/professionalSetting", server.signedIn(this::updateProfessional));
        server.route("POST", "/api/getUniversitySetting", server.signedIn((m, r) -> reply(OK, "", "university",
                obj("enrollment_number", m.enrollmentNumber != null && m.enrollmentNumber.matches(".+-.+") ? m.enrollmentNumber : null),
                "faculty_list", rows(m.faculties), "department_list", rows(m.departments), "hall_list", rows(m.halls))));
        server.route("POST", "/api/universitySetting", server.signedIn(this::updateUniversity));
        server.route("POST", "/api/getNotificationsSetting", server.signedIn((m, r) ->
                reply(OK, "", "email_settings", flags(m))));
        server.route("POST", "/api/notificationsSetting", server.signedIn((m, r) -> {
            for (int i = 0; i < FLAGS.length; i++) {
                m.emailSettings[i] = r.intParam(FLAGS[i], m.emailSettings[i]) == 0 ? 0 : 1;
            }
            return reply(OK, "Your e-mail notification settings have been saved.", "email_settings", flags(m));
        }));
        server.route("POST", "/api/imageUpload", server.signedIn((m, r) -> {
            if (r.text("image_data").isEmpty()) {
                return reply(WRONG_INPUT, "Please choose a photo.");
            }
            m.avatar = store.saveImage("users/" + m.id, r.param("image_data"));
            return reply(OK, "Your profile photo has been changed.", "image_url", m.avatar);
        }));
        server.route("POST", "/api/deactivateAccount", server.signedIn((m, r) -> {
            m.deactivated = true;
            store.endSession(r.token());
            return reply(OK, "Your account has been deactivated.");
        }));
    }

    private Map<String, Object> general(Member m) {
        Member.Job job = m.currentJob();
        return obj("first_name", m.firstName, "middle_name", m.middleName, "last_name", m.lastName, "avatar", m.avatar,
                "bio", m.bio, "gender", m.gender, "dob", m.dob, "birthday_show", m.birthdayShow, "email", m.email,
                "email_show", m.emailShow, "isd_code", m.isdCode, "mobile", m.mobile, "mobile_show", m.mobileShow,
                "office_phone", m.officePhone, "country", m.countryId, "state", m.stateId, "city", m.cityId,
                "permanent_country", store.data.country(m.countryId), "permanent_state", store.data.state(m.stateId),
                "permanent_city", store.data.city(m.cityId), "professional", obj("designation",
                        job == null ? null : job.designation, "organization_name", job == null ? null : job.organizationName));
    }

    /**
     * Name, about, gender, year of birth, e-mail, mobile, the three show switches and the
     * permanent address; the dob field holds a whole date, or the year alone when one is typed.
     */
    private Object updateGeneral(Member m, Request r) {
        String email = r.text("email");
        String dob = r.text("dob");
        Member other = store.byEmail(email);
        Data.State state = store.data.state(r.intParam("state", 0));
        Data.City city = store.data.city(r.intParam("city", 0));
        if (r.text("first_name").isEmpty() || r.text("last_name").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your first and last name.");
        }
        if (!email.matches(EMAIL)) {
            return reply(WRONG_INPUT, "Please enter a valid e-mail address.");
        }
        if (other != null && other != m) {
            return reply(WRONG_INPUT, "This e-mail address is used by another account.");
        }
        if (!dob.matches("(\\d{4}(-\\d\\d-\\d\\d)?)?")) {
            return reply(WRONG_INPUT, "Please enter your year of birth.");
        }
        if (state == null || city == null || state.countryId != r.intParam("country", 0) || city.stateId != state.id) {
            return reply(WRONG_INPUT, "Please choose the country, state and city of your permanent address.");
        }
        m.firstName = r.text("first_name");
        m.middleName = r.text("middle_name");
        m.lastName = r.text("last_name");
        m.bio = r.text("bio");
        m.gender = r.text("gender");
        m.dob = dob.isEmpty() ? null : dob.length() > 4 ? dob : dob + (m.dob == null ? "-01-01" : m.dob.substring(4));
        m.email = email;
        m.isdCode = r.text("isd_code");
        m.mobile = r.text("mobile");
        m.officePhone = r.text("office_phone");
        m.emailShow = r.intParam("email_show", 1);
        m.mobileShow = r.intParam("mobile_show", 1);
        m.birthdayShow = r.intParam("birthday_show", 1);
        m.countryId = state.countryId;
        m.stateId = state.id;
        m.cityId = city.id;
        return reply(OK, "Your settings have been saved.", "user_data", general(m));
    }

    private Object changePassword(Member m, Request r) {
        String password = r.field("password");
        if (password == null || password.isEmpty()) {
            return reply(WRONG_INPUT, "Please enter the new password.");
        }
        m.setPassword(password, store.randomHex(16));
        return reply(OK, "Your password has been changed.");
    }

    private Map<String, Object> job(Member.Job j) {
        Data.City city = store.data.city(j.cityId);
        return obj("id", j.id, "current_job", j.current ? 1 : 0, "organization_name", j.organizationName,
                "designation", j.designation, "industry_id", j.industryId, "group", store.data.group(j.industryId),
                "country_id", j.countryId, "country", store.data.country(j.countryId), "state_id", j.stateId,
                "state", store.data.state(j.stateId), "city", obj("city_id", j.cityId, "name", city == null ? null : city.name),
                "from_year", j.current ? "" : j.fromYear, "to_year", j.current ? "" : j.toYear,
                "working_since", j.workingSince);
    }

    /**
     * Rows listed by id are updated, rows without one (the *_new lists) are added, and the
     * caller's rows not listed are dropped. The current job is listed last on load, as it sends
     * no years: the year lists then stay in line with the ids.
     */
    private Object updateProfessional(Member m, Request r) {
        List<Member.Job> jobs = new ArrayList<>();
        List<String> ids = r.list("id");
        for (int i = 0; i < ids.size(); i++) {
            long id = Request.toInt(ids.get(i), 0);
            Member.Job old = m.jobs.stream().filter(j -> j.id == id).findFirst().orElse(null);
            if (old == null) {
                return reply(WRONG_INPUT, "This professional record could not be found.");
            }
            Member.Job job = new Member.Job(old.id);
            job.current = old.current;
            List<String> since = r.list("working_since");
            job.workingSince = old.current && !since.isEmpty() ? since.get(0) : old.workingSince;
            job.fromYear = job.current ? job.workingSince : at(r.list("from_year"), i);
            job.toYear = job.current ? null : at(r.list("to_year"), i);
            jobs.add(fill(job, r, "", i));
        }
        for (int i = 0; i < r.list("organization_new").size(); i++) {
            Member.Job job = new Member.Job(store.nextId());
            job.fromYear = at(r.list("from_year_new"), i);
            job.toYear = at(r.list("to_year_new"), i);
            jobs.add(fill(job, r, "_new", i));
        }
        for (Member.Job job : jobs) {
            if (job.organizationName.isEmpty() || job.designation.isEmpty()) {
                return reply(WRONG_INPUT, "Please enter the organisation and designation of each record.");
            }
            if (!job.current && Request.toInt(job.fromYear, 0) > Request.toInt(job.toYear, 9999)) {
                return reply(WRONG_INPUT, YEARS);
            }
        }
        m.jobs.clear();
        m.jobs.addAll(jobs);
        return reply(OK, "Your professional details have been saved.");
    }

    private static Member.Job fill(Member.Job job, Request r, String suffix, int i) {
        job.organizationName = Objects.toString(at(r.list("organization" + suffix), i), "").trim();
        job.designation = Objects.toString(at(r.list("designation" + suffix), i), "").trim();
        job.industryId = Request.toInt(at(r.list("industry" + suffix), i), 0);
        job.countryId = Request.toInt(at(r.list("country" + suffix), i), 0);
        job.stateId = Request.toInt(at(r.list("state" + suffix), i), 0);
        job.cityId = Request.toInt(at(r.list("city" + suffix), i), 0);
        return job;
    }

    private List<Object> rows(List<Member.Row> rows) {
        return rows.stream().map(row -> obj("id", row.id, "group_id", row.groupId, "group", store.data.group(row.groupId),
                "from_year", row.fromYear, "to_year", row.toYear)).collect(Collectors.toList());
    }

    private Object updateUniversity(Member m, Request r) {
        if (r.text("enrollment_number_1").isEmpty() || r.text("enrollment_number_2").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter your enrollment number.");
        }
        Object error = LoginRoutes.saveRows(store, m, r);
        if (error != null) {
            return error;
        }
        m.enrollmentNumber = r.text("enrollment_number_1") + "-" + r.text("enrollment_number_2");
        return reply(OK, "Your university details have been saved.");
    }

    private static Map<String, Object> flags(Member m) {
        return obj(FLAGS[0], m.emailSettings[0], FLAGS[1], m.emailSettings[1], FLAGS[2], m.emailSettings[2],
                FLAGS[3], m.emailSettings[3]);
    }

    private static String at(List<String> list, int i) {
        return i < list.size() ? list.get(i) : null;
    }
}
