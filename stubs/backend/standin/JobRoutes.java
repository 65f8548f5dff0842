// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.EMAIL;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.page;
import static standin.BackendServer.reply;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The jobs area (JobsStub): jobs members post, listed newest first while their last date to apply
 * has not passed, filtered by city, industry and company, with the filter choices counting the
 * open jobs of each.
 */
final class JobRoutes {

    private final Store store;
    private final List<Job> jobs = new ArrayList<>();

    JobRoutes(Store store) {
        this.store = store;
    }

    /**
     * A posted job as the form sent it, with its poster.
     */
    private static final class Job {
        long id;
        long posterId;
        String jobTitle;
        String jobType;
        String jobDescription;
        String companyName;
        String companyDescription;
        int industry;
        String experience;
        String minimumRequirements;
        String lastDateApply;
        int countryId;
        int stateId;
        int cityId;
        String contactPerson;
        String contactEmail;
        String isdCode;
        String contactNo;
        String showProfileOnJobPost;
    }

    void register(BackendServer server) {
        server.route("POST", "/api/jobs", server.signedIn((me, r) -> list(r, false)));
        server.route("POST", "/api/findJobs", server.signedIn((me, r) -> list(r, true)));
        server.route("POST", "/api/postJob", server.signedIn(this::post));
    }

    private Object list(Request r, boolean filtered) {
        List<String> cities = r.list("selectedcity[]");
        List<String> industries = r.list("selectedindustry[]");
        List<String> companies = r.list("selectedcompany[]");
        List<Job> open = new ArrayList<>();
        for (int i = jobs.size() - 1; i >= 0; i--) {
            if (!LocalDate.parse(jobs.get(i).lastDateApply).isBefore(LocalDate.now())) {
                open.add(jobs.get(i));
            }
        }
        List<Object> shown = open.stream()
                .filter(j -> !filtered || cities.isEmpty() || cities.contains(String.valueOf(j.cityId)))
                .filter(j -> !filtered || industries.isEmpty() || industries.contains(String.valueOf(j.industry)))
                .filter(j -> !filtered || companies.isEmpty() || companies.contains(j.companyName))
                .map(this::view).collect(Collectors.toList());
        return reply(OK, "", "jobs", page(shown, r.intParam("page", 1), "job_list"),
                "filter_industry_data_list", count(open, j -> j.industry).entrySet().stream()
                        .map(e -> obj("industry", e.getKey(), "industry_count", e.getValue(),
                                "filter_industry", store.data.group(e.getKey()))).collect(Collectors.toList()),
                "filter_city_data_list", count(open, j -> j.cityId).entrySet().stream()
                        .map(e -> obj("city_count", e.getValue(), "filter_city", store.data.city(e.getKey())))
                        .collect(Collectors.toList()),
                "filter_company_list", count(open, j -> j.companyName).entrySet().stream()
                        .map(e -> obj("company_name", e.getKey(), "company_count", e.getValue()))
                        .collect(Collectors.toList()));
    }

    private static <K> Map<K, Integer> count(List<Job> list, Function<Job, K> key) {
        Map<K, Integer> counts = new LinkedHashMap<>();
        list.forEach(j -> counts.merge(key.apply(j), 1, Integer::sum));
        return counts;
    }

    private Map<String, Object> view(Job j) {
        Member poster = store.members.get(j.posterId);
        return obj("id", j.id, "job_title", j.jobTitle, "job_type", j.jobType, "job_description", j.jobDescription,
                "company_name", j.companyName, "company_description", j.companyDescription,
                "experience", j.experience, "minimum_requirements", j.minimumRequirements,
                "last_date_apply", j.lastDateApply, "contact_person", j.contactPerson,
                "contact_email", j.contactEmail, "isd_code", j.isdCode, "contact_no", j.contactNo,
                "city", store.data.city(j.cityId), "state", store.data.state(j.stateId),
                "country", store.data.country(j.countryId), "group", store.data.group(j.industry),
                "user", "Yes".equalsIgnoreCase(j.showProfileOnJobPost) ? obj("first_name", poster.firstName,
                        "middle_name", poster.middleName, "last_name", poster.lastName) : null);
    }

    /**
     * Stores the job when each field is there and the places fit together; the other members get
     * a notification.
     */
    private Object post(Member me, Request r) {
        Job j = new Job();
        j.jobTitle = r.text("job_title");
        j.jobType = r.text("job_type");
        j.jobDescription = r.text("job_description");
        j.companyName = r.text("company_name");
        j.companyDescription = r.text("company_description");
        j.industry = r.intParam("industry", 0);
        j.experience = r.text("experience");
        j.minimumRequirements = r.text("minimum_requirements");
        j.lastDateApply = r.text("last_date_apply");
        j.countryId = r.intParam("country_id", 0);
        j.stateId = r.intParam("state_id", 0);
        j.cityId = r.intParam("city_id", 0);
        j.contactPerson = r.text("contact_person");
        j.contactEmail = r.text("contact_email");
        j.isdCode = r.text("isd_code");
        j.contactNo = r.text("contact_no");
        j.showProfileOnJobPost = r.text("show_profile_on_job_post");
        Data.Group industry = store.data.group(j.industry);
        Data.City city = store.data.city(j.cityId);
        Data.State state = store.data.state(j.stateId);
        String missing = j.jobTitle.isEmpty() ? "the job title" : j.companyName.isEmpty() ? "the company name"
                : j.companyDescription.isEmpty() ? "the company description" : j.jobType.isEmpty() ? "the job type"
                : j.jobDescription.isEmpty() ? "the job description"
                : j.minimumRequirements.isEmpty() ? "the essential qualifications" : j.experience.isEmpty() ? "the experience"
                : j.contactPerson.isEmpty() ? "the contact person" : j.contactNo.isEmpty() ? "the contact number" : null;
        if (missing != null) {
            return reply(WRONG_INPUT, "Please enter " + missing + ".");
        }
        if (industry == null || industry.groupTypeId != Data.INDUSTRY) {
            return reply(WRONG_INPUT, "Please choose an industry from the list.");
        }
        if (city == null || state == null || city.stateId != state.id || state.countryId != j.countryId) {
            return reply(WRONG_INPUT, "Please choose the job's country, state and city from the lists.");
        }
        if (!j.contactEmail.matches(EMAIL)) {
            return reply(WRONG_INPUT, "Please enter a valid contact e-mail address.");
        }
        try {
            if (LocalDate.parse(j.lastDateApply).isBefore(LocalDate.now())) {
                return reply(WRONG_INPUT, "The last date to apply cannot be in the past.");
            }
        } catch (DateTimeParseException e) {
            return reply(WRONG_INPUT, "Please enter the last date to apply.");
        }
        j.id = store.nextId();
        j.posterId = me.id;
        jobs.add(j);
        store.active().filter(m -> m != me).forEach(m -> store.notify(m, "jobs",
                me.firstName + " " + me.lastName + " posted a job: " + j.jobTitle + " at " + j.companyName));
        return reply(OK, "Your job has been posted.");
    }
}
