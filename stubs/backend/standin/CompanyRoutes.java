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
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The companies half of the business area (BusinessStub): registered companies and their lists by
 * support type, company details, CSR categories, the NGO projects seeded in companies.json, and
 * the messages and requests, which go to the outbox.
 */
final class CompanyRoutes {

    private final Store store;
    private final Seed seed;
    private final List<Company> companies = new ArrayList<>();

    /**
     * companies.json: the address the business team reads and the NGO projects.
     */
    static final class Seed {
        String officeEmail;
        List<Project> ngoProjects = new ArrayList<>();
    }

    static final class Project {
        int id;
        String name;
        String project;
        String contactPerson;
        String email;
        String createdAt;
        int cityId;
        int countryId;
        int field;
    }

    /**
     * A company as RegisterCompanyRequest posts it, with its owner, slug, logo and view count.
     */
    static final class Company {
        long id;
        long userId;
        String slug;
        String name;
        String email;
        String companyName;
        String website;
        int industry;
        int country;
        int state;
        int city;
        String address;
        int founded;
        String noOfEmployees;
        String about;
        String specialties;
        int support;
        boolean campusFuture;
        boolean internshipFuture;
        boolean csrFuture;
        int fieldOfCsr;
        String alternateName;
        String image;
        int views;
    }

    CompanyRoutes(Store store) throws IOException {
        this.store = store;
        seed = store.seed("companies.json", Seed.class);
    }

    void register(BackendServer server) {
        server.route("GET", "/api/csrCategory", r -> reply(OK, "", "csr_category_list", store.data.csrCategories));
        server.route("POST", "/api/register/company", server.signedIn(this::registerCompany));
        server.route("POST", "/api/registered/companies", server.signedIn((me, r) -> list(r, c -> true)));
        server.route("POST", "/api/search_companies", server.signedIn((me, r) -> list(r,
                c -> matches(r.intParam("search_keyword", -1), c.country)
                && matches(r.intParam("selectedindustry", -1), c.industry))));
        server.route("POST", "/api/campus-recruitment", server.signedIn((me, r) -> list(r, this::campus)));
        server.route("POST", "/api/placed-work", server.signedIn((me, r) -> list(r, c -> campus(c) && alumniWork(c))));
        server.route("POST", "/api/internship-opportunities", server.signedIn((me, r) -> list(r, this::internship)));
        server.route("POST", "/api/internship-work", server.signedIn((me, r) -> list(r, c -> internship(c) && alumniWork(c))));
        server.route("POST", "/api/csr-support", server.signedIn((me, r) -> list(r, c -> c.support == 3 || c.csrFuture)));
        server.route("POST", "/api/registered/companies/details", server.signedIn(this::details));
        server.route("POST", "/api/companies/send-message", server.signedIn(this::sendMessage));
        server.route("POST", "/api/ngo-project", server.signedIn((me, r) -> projects(r, p -> true)));
        server.route("POST", "/api/search-ngo-android", server.signedIn((me, r) -> projects(r,
                p -> p.field == r.intParam("selectedfield", 0))));
        server.route("POST", "/api/ngo-message-project", server.signedIn(this::messageProject));
        server.route("POST", "/api/ngo-message", server.signedIn((me, r) -> request(me, r, r.text("subject"),
                "Request to list a project from " + r.text("name") + " <" + r.text("email") + ">:\n" + r.text("about"),
                "Thank you. The team will contact you about listing your project.")));
        server.route("POST", "/api/volunteer-mail", server.signedIn((me, r) -> request(me, r, r.text("subject"),
                r.text("optradio") + "; " + String.join(", ", r.list("checkbox")) + ":\n" + r.text("message"),
                "Thank you for volunteering. The team will contact you.")));
        server.route("POST", "/api/business-grow-mail", server.signedIn((me, r) -> request(me, r, r.text("subject"),
                String.join(", ", r.list("checkbox")) + ":\n" + r.text("about"),
                "Thank you. The team will contact you about growing your business.")));
    }

    private static boolean matches(int wanted, int id) {
        return wanted < 0 || wanted == id;
    }

    private boolean campus(Company c) {
        return c.support == 1 || c.campusFuture;
    }

    private boolean internship(Company c) {
        return c.support == 2 || c.internshipFuture;
    }

    /**
     * Whether an active member's job, current or past, is at a company of this name.
     */
    private boolean alumniWork(Company c) {
        return store.active().anyMatch(m -> worksAt(m, c));
    }

    private static boolean worksAt(Member m, Company c) {
        return m.jobs.stream().anyMatch(j -> c.companyName.equalsIgnoreCase(String.valueOf(j.organizationName).trim()));
    }

    private Object registerCompany(Member me, Request r) throws IOException {
        if (r.text("company_name").isEmpty() || r.text("base64_image").isEmpty()) {
            return reply(WRONG_INPUT, "Please give the company's name and logo.");
        }
        if (companies.stream().anyMatch(c -> c.companyName.equalsIgnoreCase(r.text("company_name")))) {
            return reply(WRONG_INPUT, "A company of this name is already registered.");
        }
        Company c = new Company();
        c.id = store.nextId();
        c.userId = me.id;
        c.companyName = r.text("company_name");
        c.slug = c.companyName.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + c.id;
        c.name = r.text("name");
        c.email = r.text("email");
        c.website = r.text("website");
        c.industry = r.intParam("industry", -1);
        c.country = r.intParam("country", -1);
        c.state = r.intParam("state", -1);
        c.city = r.intParam("city", -1);
        c.address = r.text("address");
        c.founded = r.intParam("founded", 0);
        c.noOfEmployees = r.text("no_of_employees");
        c.about = r.text("about");
        c.specialties = r.text("specialties");
        c.support = r.intParam("support", 0);
        c.campusFuture = r.intParam("campus_recruitment_future ", 0) == 1;
        c.internshipFuture = r.intParam("internship_future", 0) == 1;
        c.csrFuture = r.intParam("csr_support_future", 0) == 1;
        List<String> fields = r.list("field_of_csr");
        c.fieldOfCsr = fields.isEmpty() ? 0 : Request.toInt(fields.get(0), 0);
        c.alternateName = r.text("alternate_name");
        c.image = store.saveImage("companies", r.text("base64_image"));
        companies.add(0, c);
        return reply(OK, "Your company " + c.companyName + " has been registered.");
    }

    /**
     * One page of the registered companies (newest first) that pass the test.
     */
    private Object list(Request r, Predicate<Company> test) {
        List<Object> rows = companies.stream().filter(test).map(c -> {
            Map<String, Object> row = row(c);
            Data.Item field = item(store.data.csrCategories, c.fieldOfCsr);
            row.put("field", c.support == 3 && field != null ? obj("name", field.name) : null);
            return row;
        }).collect(Collectors.toList());
        return reply(OK, "", "companies", page(rows, r.intParam("page", 1), "company_list"));
    }

    /**
     * What the list rows and the details share. worked is 1 when the registrant has a job at the
     * company (the app then shows the registrant as contact), else the alternate contact shows.
     */
    private Map<String, Object> row(Company c) {
        Member owner = store.members.get(c.userId);
        Data.Item industry = item(store.data.industries, c.industry);
        Data.City city = store.data.city(c.city);
        Data.Country country = store.data.country(c.country);
        return obj("id", c.id, "user_id", c.userId, "slug", c.slug, "name", c.name, "company_name", c.companyName,
                "alternate_name", c.alternateName, "image", c.image, "views", c.views,
                "worked", owner != null && worksAt(owner, c) ? 1 : 0,
                "industry", industry == null ? null : obj("name", industry.name),
                "city", city == null ? null : obj("name", city.name),
                "country", country == null ? null : obj("country_name", country.countryName));
    }

    private static Data.Item item(List<Data.Item> items, int id) {
        return items.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    private Company company(Predicate<Company> test) {
        return companies.stream().filter(test).findFirst().orElse(null);
    }

    private Object details(Member me, Request r) {
        Company c = company(x -> x.slug.equals(r.text("slug")));
        if (c == null) {
            return reply(NOT_FOUND, "This company is not registered.");
        }
        c.views++;
        Map<String, Object> company = row(c);
        Data.State state = store.data.state(c.state);
        company.putAll(obj("website", c.website, "address", c.address, "about", c.about, "specialties", c.specialties,
                "founded", c.founded, "no_of_employees", c.noOfEmployees,
                "state", state == null ? null : obj("state_name", state.stateName)));
        return reply(OK, "", "company", company);
    }

    private Object sendMessage(Member me, Request r) {
        Company c = company(x -> x.id == r.longParam("company_id", 0));
        if (c == null) {
            return reply(NOT_FOUND, "This company is not registered.");
        }
        store.mail(c.email, r.text("subject"), "From " + me.firstName + " " + me.lastName + " <" + me.email + ">:\n" + r.text("about"));
        return reply(OK, "Your message has been sent to " + c.companyName + ".");
    }

    private Object projects(Request r, Predicate<Project> test) {
        List<Object> rows = seed.ngoProjects.stream().filter(test).map(p -> {
            Data.Item field = item(store.data.csrCategories, p.field);
            Data.City city = store.data.city(p.cityId);
            Data.Country country = store.data.country(p.countryId);
            return obj("id", p.id, "name", p.name, "project", p.project, "contact_person", p.contactPerson,
                    "created_at", p.createdAt, "image", "",
                    "feild", field == null ? null : obj("name", field.name),
                    "city", city == null ? null : obj("name", city.name),
                    "country", country == null ? null : obj("country_name", country.countryName));
        }).collect(Collectors.toList());
        return reply(OK, "", "project", page(rows, r.intParam("page", 1), "project_list"));
    }

    private Object messageProject(Member me, Request r) {
        Project p = seed.ngoProjects.stream().filter(x -> x.id == r.intParam("ngo_id", 0)).findFirst().orElse(null);
        if (p == null) {
            return reply(NOT_FOUND, "This project is not listed.");
        }
        store.mail(p.email, r.text("subject"), "From " + me.firstName + " " + me.lastName + " <" + me.email + ">:\n" + r.text("about"));
        return reply(OK, "Your message has been sent to " + p.name + ".");
    }

    /**
     * A request to the business team: mailed to the office address with the sender's address.
     */
    private Object request(Member me, Request r, String subject, String text, String thanks) {
        if (subject.isEmpty()) {
            return reply(WRONG_INPUT, "Please give a subject.");
        }
        store.mail(seed.officeEmail, subject, "From " + me.email + ": " + text);
        return reply(OK, thanks);
    }
}
