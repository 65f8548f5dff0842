// In-memory stand-in for the app's backend, written for tests and local runs.
package standin;

import static standin.BackendServer.NOT_FOUND;
import static standin.BackendServer.OK;
import static standin.BackendServer.WRONG_INPUT;
import static standin.BackendServer.obj;
import static standin.BackendServer.page;
import static standin.BackendServer.reply;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The Business interface's knowledge-sharing, start-up and Konnect calls (BusinessStub): seeded
 * guides, templates, videos and texts (startups.json), the proposals members submit and the
 * interest they show in them, and each member's Konnect registration, walked through by explore.
 */
final class StartUpRoutes {

    private static final String NOT_REGISTERED = "Please complete the three Konnect registration steps first.";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);

    private final Store store;
    private final Seed seed;
    private final List<Proposal> proposals = new ArrayList<>();
    private final Map<Long, Konnect> konnect = new LinkedHashMap<>();

    /**
     * startups.json: the desk's address, documents, videos, texts, stage labels, Konnect labels.
     */
    static final class Seed {
        String desk;
        List<Map<String, String>> guides;
        List<Map<String, String>> plans;
        List<Map<String, String>> videos;
        String aboutStartUp;
        String aboutKonnect;
        List<Map<String, String>> faq;
        List<String> stages;
        Map<String, String> lookingFor;
        List<String> waysToMeet;
    }

    /**
     * A submitted proposal: what filters read, and the object the app shows.
     */
    static final class Proposal {
        long owner;
        int stage;
        int country;
        int industry;
        Map<String, Object> view;
    }

    /**
     * A member's Konnect registration; complete when all three steps were saved.
     */
    static final class Konnect {
        final String slug;
        final Set<String> lookingFor = new LinkedHashSet<>();
        final Set<Long> industries = new LinkedHashSet<>();
        final Set<String> waysToMeet = new LinkedHashSet<>();
        final boolean[] steps = new boolean[3];

        Konnect(String slug) {
            this.slug = slug;
        }

        boolean complete() {
            return steps[0] && steps[1] && steps[2];
        }
    }

    StartUpRoutes(Store store) throws IOException {
        this.store = store;
        seed = store.seed("startups.json", Seed.class);
    }

    void register(BackendServer server) {
        on(server, "/api/business/resource-guides", (me, r) -> reply(OK, "", "business_resource",
                page(seed.guides, r.intParam("page", 1), "resource_guide_list")));
        on(server, "/api/business/business-plan", (me, r) -> reply(OK, "", "business_plan",
                page(seed.plans, r.intParam("page", 1), "business_plan_list")));
        on(server, "/api/business/videos", (me, r) -> reply(OK, "", "business_video",
                page(seed.videos, r.intParam("page", 1), "video_list")));
        on(server, "/api/business/share-tutorial/mail", this::shareTutorial);
        on(server, "/api/about-start-up", (me, r) -> reply(OK, "", "about", obj("detail", seed.aboutStartUp)));
        on(server, "/api/start-up/program-faq", (me, r) -> reply(OK, "", "faq_list", seed.faq));
        on(server, "/api/start-up/proposal-list", (me, r) -> proposals(r, p -> true));
        on(server, "/api/proposal_search", (me, r) -> proposals(r, p -> matches(r.text("location"), p.country)
                && matches(r.text("industry"), p.industry) && matches(r.text("stage"), p.stage)));
        on(server, "/api/start-up/submit-proposal", this::submitProposal);
        on(server, "/api/start-up/proposal-mail", this::proposalMail);
        on(server, "/api/about-konnect", (me, r) -> reply(OK, "", "konnect", obj("about", seed.aboutKonnect)));
        on(server, "/api/konnect-profile-android", (me, r) -> reply(OK, "",
                "konnect_user", konnectUser(me, konnect.get(me.id)), "interest_name", seed.lookingFor));
        on(server, "/api/register-konnect-step1", this::step1);
        on(server, "/api/register-konnect-step2", this::step2);
        on(server, "/api/register-konnect-step3", this::step3);
        on(server, "/api/konnect-status", (me, r) -> registered(me)
                ? reply(OK, "Welcome to Konnect.") : reply(WRONG_INPUT, NOT_REGISTERED));
        on(server, "/api/explore-konnect-android", this::explore);
    }

    private void on(BackendServer server, String path, BackendServer.Signed call) {
        server.route("POST", path, server.signedIn(call));
    }

    private Object shareTutorial(Member me, Request r) {
        if (r.text("tutorial").isEmpty()) {
            return reply(WRONG_INPUT, "Please say whose tutorial it is.");
        }
        if (!r.text("link").matches("(?i)(https?://)?[\\w-]+(\\.[\\w-]+)+(/\\S*)?")) {
            return reply(WRONG_INPUT, "Please enter a valid link.");
        }
        if (r.text("subject").isEmpty() || r.text("message").isEmpty()) {
            return reply(WRONG_INPUT, "Please enter a subject and a message.");
        }
        store.mail(seed.desk, "Tutorial: " + r.text("subject"), name(me) + " <" + me.email + "> shares "
                + r.text("tutorial").toLowerCase(Locale.ENGLISH) + ": " + r.text("link") + "\n\n" + r.text("message"));
        return reply(OK, "Thank you for sharing your tutorial.");
    }

    private static boolean matches(String wanted, int value) {
        return wanted.isEmpty() || Request.toInt(wanted, -1) == value;
    }

    /**
     * One page of the proposals kept by the filter, newest first, with the filters' choices.
     */
    private Object proposals(Request r, Predicate<Proposal> keep) {
        Map<String, Object> stage = obj();
        for (int i = 0; i < seed.stages.size(); i++) {
            stage.put("level" + (i + 1), seed.stages.get(i));
        }
        List<Object> list = proposals.stream().filter(keep).map(p -> p.view).collect(Collectors.toList());
        return reply(OK, "", "start_up", page(list, r.intParam("page", 1), "proposal_list"),
                "country_list", store.data.countries, "industry_list", store.data.industries, "stage", stage);
    }

    private Object submitProposal(Member me, Request r) throws IOException {
        int founders = r.intParam("founder", 0);
        int stage = r.intParam("stage", 0);
        Data.Group industry = store.data.group(r.intParam("industry", 0));
        Data.Country country = store.data.country(r.intParam("country", 0));
        Data.State state = store.data.state(r.intParam("state", 0));
        Data.City city = store.data.city(r.intParam("city", 0));
        double amount;
        try {
            amount = Double.parseDouble(r.text("raise_amt"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        String error = r.text("start_up_name").isEmpty() ? "Please enter your start-up's name."
                : founders < 1 || founders > 10 ? "A start-up has 1 to 10 founders."
                : stage < 1 || stage > seed.stages.size() ? "Please choose your start-up's stage."
                : industry == null || industry.groupTypeId != Data.INDUSTRY ? "Please choose an industry from the list."
                : country == null || state == null || state.countryId != country.id || city == null
                || city.stateId != state.id ? "Please choose the country, state and city from the lists."
                : r.text("Product_summary").isEmpty() || r.text("different").isEmpty()
                ? "Please describe your product and what makes it different."
                : amount <= 0 ? "Please enter the amount you want to raise."
                : r.text("base64_image").isEmpty() ? "Please attach your start-up's logo." : null;
        if (error != null) {
            return reply(WRONG_INPUT, error);
        }
        Proposal p = new Proposal();
        p.owner = me.id;
        p.stage = stage;
        p.country = country.id;
        p.industry = (int) industry.id;
        long id = store.nextId();
        p.view = obj("slug", r.text("start_up_name").toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-") + id,
                "start_up_name", r.text("start_up_name"), "stage", seed.stages.get(stage - 1),
                "business_type", r.text("business_type"), "product_summary", r.text("Product_summary"),
                "different", r.text("different"), "founder", founders, "raise_amount", amount,
                "web_address", r.text("web_address"), "image", store.saveImage("startups", r.text("base64_image")),
                "cr_date", LocalDate.now().format(DAY), "get_country", obj("country_name", country.countryName),
                "group", obj("name", industry.name));
        proposals.add(0, p);
        return reply(OK, "Your proposal has been submitted.");
    }

    private Object proposalMail(Member me, Request r) {
        if (r.intParam("condition", 0) != 1) {
            return reply(WRONG_INPUT, "Please accept the condition first.");
        }
        Proposal p = proposals.stream().filter(x -> x.view.get("slug").equals(r.text("slug"))).findFirst().orElse(null);
        Member owner = p == null ? null : store.members.get(p.owner);
        if (owner == null) {
            return reply(NOT_FOUND, "This proposal could not be found.");
        }
        if (owner == me) {
            return reply(WRONG_INPUT, "This is your own proposal.");
        }
        String startUp = (String) p.view.get("start_up_name");
        String text = name(me) + " <" + me.email + "> is interested in your start-up " + startUp + ".";
        store.mail(owner.email, "Interest in " + startUp, text);
        store.notify(owner, "start_up", text);
        return reply(OK, "The founders of " + startUp + " have been told of your interest.");
    }

    private Konnect konnectOf(Member me) {
        return konnect.computeIfAbsent(me.id, id -> new Konnect(
                (me.firstName + "-" + me.lastName).toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-") + "-" + id));
    }

    private Object step1(Member me, Request r) {
        List<String> chosen = seed.lookingFor.keySet().stream().filter(k -> !r.text(k).isEmpty())
                .collect(Collectors.toList());
        if (chosen.isEmpty() || chosen.size() > 3) {
            return reply(WRONG_INPUT, "Please choose one to three things you are looking for.");
        }
        Konnect k = konnectOf(me);
        k.lookingFor.clear();
        k.lookingFor.addAll(chosen);
        k.steps[0] = true;
        return reply(OK, "What you are looking for has been saved.");
    }

    private Object step2(Member me, Request r) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : r.text("industry").split(",")) {
            Data.Group g = store.data.group(Request.toInt(id, 0));
            if (g == null || g.groupTypeId != Data.INDUSTRY) {
                return reply(WRONG_INPUT, "Please choose industries from the list.");
            }
            ids.add(g.id);
        }
        if (ids.size() > 10) {
            return reply(WRONG_INPUT, "You can choose up to 10 industries.");
        }
        Konnect k = konnectOf(me);
        k.industries.clear();
        k.industries.addAll(ids);
        k.steps[1] = true;
        return reply(OK, "Your industries have been saved.");
    }

    private Object step3(Member me, Request r) {
        List<String> chosen = seed.waysToMeet.stream().filter(k -> !r.text(k).isEmpty()).collect(Collectors.toList());
        if (chosen.isEmpty() || chosen.size() > 4) {
            return reply(WRONG_INPUT, "Please choose one to four ways to meet.");
        }
        Konnect k = konnectOf(me);
        k.waysToMeet.clear();
        k.waysToMeet.addAll(chosen);
        k.steps[2] = true;
        return reply(OK, k.complete() ? "Your Konnect profile is complete." : "Your ways to meet have been saved.");
    }

    private boolean registered(Member m) {
        Konnect k = konnect.get(m.id);
        return k != null && k.complete() && !m.deactivated;
    }

    /**
     * The other registered members in the order they joined: the one with the slug ("" = the
     * first), with the slugs of its neighbours.
     */
    private Object explore(Member me, Request r) {
        if (!registered(me)) {
            return reply(WRONG_INPUT, NOT_REGISTERED);
        }
        List<Long> others = konnect.keySet().stream().filter(id -> id != me.id && registered(store.members.get(id)))
                .collect(Collectors.toList());
        int at = r.text("slug").isEmpty() ? 0 : others.indexOf(others.stream()
                .filter(id -> konnect.get(id).slug.equals(r.text("slug"))).findFirst().orElse(-1L));
        if (others.isEmpty() || at < 0) {
            return reply(NOT_FOUND, others.isEmpty() ? "No other member has joined Konnect yet."
                    : "This member could not be found.");
        }
        Member m = store.members.get(others.get(at));
        return reply(OK, "", "current_user", konnectUser(m, konnect.get(m.id)), "interest_name", seed.lookingFor,
                "pre_user", at > 0 ? obj("slug", konnect.get(others.get(at - 1)).slug) : null,
                "next_user", at + 1 < others.size() ? obj("slug", konnect.get(others.get(at + 1)).slug) : null);
    }

    /**
     * A member as Konnect shows them; flags are 0 and lists empty before registration.
     */
    private Map<String, Object> konnectUser(Member m, Konnect k) {
        Map<String, Object> looking = obj("user_id", m.id);
        seed.lookingFor.keySet().forEach(key -> looking.put(key, k != null && k.lookingFor.contains(key) ? 1 : 0));
        Map<String, Object> ways = obj("user_id", m.id);
        seed.waysToMeet.forEach(key -> ways.put(key, k != null && k.waysToMeet.contains(key) ? 1 : 0));
        return Views.person(m, "current_professional", Views.professional(m),
                "looking_for", looking, "way_to_meet", ways, "interest_list", k == null ? List.of()
                        : k.industries.stream().map(id -> obj("group", store.data.group(id))).collect(Collectors.toList()));
    }

    private static String name(Member m) {
        return (m.firstName + " " + m.lastName).trim();
    }
}
