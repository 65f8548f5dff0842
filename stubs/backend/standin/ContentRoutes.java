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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Home content (AchievementStub, EventStub, AlumniBytesStub, NotableAlumniStub, NewsPollsStub and
 * the help-us calls of CommonApiStub). What the app cannot create is seeded from content.json
 * beside the data file, its documents and pictures from files/ there; events that members create,
 * their interest and poll votes are kept here.
 */
final class ContentRoutes {

    /** Success code of the help-us calls (feedback, admin volunteering, donation). */
    private static final int THANKS = 1001;
    /** pollVoteCheck: the caller has voted already. */
    private static final int VOTED = 2000;
    private static final String TEAM = "team@example.org";

    private final Store store;
    private final Seed seed;
    /** poll id -> member id -> option id. */
    private final Map<Integer, Map<Long, Integer>> votes = new HashMap<>();

    /** The seeded content; names follow content.json. */
    static final class Seed {
        List<Achievement> achievements = new ArrayList<>();
        List<Person> alumniBytes = new ArrayList<>();
        List<Person> notableAlumni = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Poll> polls = new ArrayList<>();
        List<Event> events = new ArrayList<>();
    }

    /** An achievement section and its documents (paths under files/). */
    static final class Achievement {
        long id;
        String title;
        String about;
        String image;
        List<Map<String, String>> pdfs = new ArrayList<>();
    }

    /** An alumni byte (description) or a notable alumnus (bio). */
    static final class Person {
        String name;
        String designation;
        String companyName;
        String location;
        String image;
        String description;
        String bio;
    }

    /** A news item; created_at is "yyyy-MM-dd HH:mm:ss". */
    static final class News {
        String title;
        String description;
        String image;
        String createdAt;
    }

    /** A poll and its options, newest first in the seed. */
    static final class Poll {
        int id;
        String question;
        List<Option> options = new ArrayList<>();
    }

    static final class Option {
        int id;
        String optionDescription;
    }

    /** An event as the app's EventData reads it, with the members interested in it. */
    static final class Event {
        int id;
        String title;
        String description;
        String eventDate;
        String eventEndDate;
        String eventTime;
        String eventEndTime;
        String venueCity;
        String venueAddress;
        String contactPerson;
        String isdCode;
        long mobileNo;
        String image;
        String createdAt;
        Map<String, Object> user;
        transient Set<Long> interested = new HashSet<>();
    }

    ContentRoutes(Store store) throws IOException {
        this.store = store;
        seed = store.seed("content.json", Seed.class);
    }

    void register(BackendServer server) {
        server.route("POST", "/api/get_achievement_list", server.signedIn(this::achievements));
        server.route("POST", "/api/get_achievement_detail", server.signedIn(this::achievement));
        server.route("POST", "/api/upcomingEvents", server.signedIn((me, r) -> events(r, true)));
        server.route("POST", "/api/pastEvents", server.signedIn((me, r) -> events(r, false)));
        server.route("POST", "/api/eventDetails", server.signedIn(this::eventDetail));
        server.route("POST", "/api/fav_event", server.signedIn(this::favEvent));
        server.route("POST", "/api/createEvent", server.signedIn(this::createEvent));
        server.route("POST", "/api/alumiBytesAll", server.signedIn((me, r) -> people(r, seed.alumniBytes, "alumni_bytes")));
        server.route("POST", "/api/getNotableAlumnisAll", server.signedIn((me, r) ->
                people(r, seed.notableAlumni, "notable_alumni")));
        server.route("POST", "/api/getNewsAndroid", server.signedIn((me, r) -> news(r, seed.news)));
        server.route("POST", "/api/filterNewsAndroid", server.signedIn(this::filterNews));
        server.route("GET", "/api/getPolls", this::polls);
        server.route("POST", "/api/pollVoteCheck", server.signedIn(this::pollVoteCheck));
        server.route("POST", "/api/pollAnswer", server.signedIn(this::pollAnswer));
        server.route("POST", "/api/feedback", server.signedIn((me, r) -> helpUs(me, r, "Feedback", "feedback")));
        server.route("POST", "/api/adminFeedback", server.signedIn((me, r) -> helpUs(me, r, "Admin volunteer", "message")));
        server.route("POST", "/api/contribute", server.signedIn((me, r) -> helpUs(me, r, "Donation offer", "message")));
    }

    /** The achievement sections; success is 200 for these two calls. */
    private Object achievements(Member me, Request r) {
        List<Object> list = seed.achievements.stream().map(a -> obj("id", a.id, "title", a.title, "about", a.about,
                "image", a.image, "total_topic", a.pdfs.size())).collect(Collectors.toList());
        return reply(200, "", "achievement", obj("achievement_list", list));
    }

    private Object achievement(Member me, Request r) {
        long id = r.longParam("achievement_id", 0);
        Achievement a = seed.achievements.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (a == null) {
            return reply(NOT_FOUND, "There is no such achievement.");
        }
        return reply(200, "", "achievement", obj("image", a.image, "about", a.about),
                "achievement_pdf", obj("pdf_data_list", a.pdfs));
    }

    /** Upcoming: ending today or later, soonest first; past: ended before today, latest first. */
    private Object events(Request r, boolean upcoming) {
        String today = LocalDate.now().toString();
        Comparator<Event> byDate = Comparator.comparing(e -> e.eventDate);
        List<Event> list = seed.events.stream().filter(e -> e.eventEndDate.compareTo(today) >= 0 == upcoming)
                .sorted(upcoming ? byDate : byDate.reversed()).collect(Collectors.toList());
        return reply(OK, "", "events", page(list, r.intParam("page", 1), "event_list"));
    }

    private Event event(Request r) {
        int id = r.intParam("event_id", 0);
        return seed.events.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    private Object eventDetail(Member me, Request r) {
        Event e = event(r);
        if (e == null) {
            return reply(NOT_FOUND, "There is no such event.");
        }
        return reply(OK, "", "event", e, "no_of_interested", e.interested.size(),
                "interested_user", e.interested.contains(me.id) ? 1 : 0);
    }

    /** status 1 marks the caller interested, 0 takes it back. */
    private Object favEvent(Member me, Request r) {
        Event e = event(r);
        if (e == null) {
            return reply(NOT_FOUND, "There is no such event.");
        }
        if (r.intParam("status", 1) == 1) {
            e.interested.add(me.id);
        } else {
            e.interested.remove(me.id);
        }
        return reply(OK, "Your interest has been saved.");
    }

    private Object createEvent(Member me, Request r) throws IOException {
        for (String key : new String[] {"title", "event_date", "event_end_date", "venue_city", "base64_image"}) {
            if (r.text(key).isEmpty()) {
                return reply(WRONG_INPUT, "Please fill in " + key.replace('_', ' ') + ".");
            }
        }
        Event e = new Event();
        e.title = r.text("title");
        e.description = r.text("description");
        e.eventDate = r.text("event_date");
        e.eventEndDate = r.text("event_end_date");
        e.eventTime = r.text("event_time");
        e.eventEndTime = r.text("event_end_time");
        e.venueCity = r.text("venue_city");
        e.venueAddress = r.text("venue_address");
        e.contactPerson = r.text("contact_person");
        e.isdCode = r.text("isd_code");
        e.mobileNo = r.longParam("mobile_no", 0);
        e.id = seed.events.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        e.image = store.saveImage("events", r.text("base64_image"));
        e.createdAt = LocalDate.now().toString();
        e.user = Views.userData(me);
        seed.events.add(e);
        return reply(OK, "Your event has been created.");
    }

    private Object people(Request r, List<Person> people, String key) {
        return reply(OK, "", key, page(people, r.intParam("page", 1), key + "_list"));
    }

    /** News newest first, each with its short title and teaser for the list rows. */
    private Object news(Request r, List<News> news) {
        List<Object> list = news.stream().sorted(Comparator.comparing((News n) -> n.createdAt).reversed())
                .map(n -> obj("title", n.title, "limit_title", cut(n.title, 40), "st_limit",
                        cut(n.description.replaceAll("<[^>]*>", ""), 100), "description", n.description,
                        "image", n.image, "created_at", n.createdAt))
                .collect(Collectors.toList());
        return reply(OK, "", "news", page(list, r.intParam("page", 1), "news_list"));
    }

    private static String cut(String text, int length) {
        return text.length() <= length ? text : text.substring(0, length) + "...";
    }

    private Object filterNews(Member me, Request r) {
        String month = String.format("%04d-%02d", r.intParam("year", 0), r.intParam("month", 0));
        List<News> found = seed.news.stream().filter(n -> n.createdAt.startsWith(month)).collect(Collectors.toList());
        if (found.isEmpty()) {
            return reply(NOT_FOUND, "No news was posted in that month.");
        }
        return news(r, found);
    }

    /** The newest poll and the others, with the votes cast so far. */
    private Object polls(Request r) {
        List<Object> polls = seed.polls.stream().map(p -> {
            Map<Long, Integer> cast = votes.getOrDefault(p.id, Map.of());
            List<Object> options = p.options.stream().map(o -> obj("id", o.id, "option_description",
                    o.optionDescription, "vote_count", cast.values().stream().filter(v -> v == o.id).count()))
                    .collect(Collectors.toList());
            return obj("id", p.id, "question", p.question, "total_vote", cast.size(), "options_list", options);
        }).collect(Collectors.toList());
        if (polls.isEmpty()) {
            return reply(NOT_FOUND, "There is no poll at the moment.");
        }
        return reply(OK, "", "polls", polls.get(0), "remaining_polls_list", polls.subList(1, polls.size()));
    }

    private Object pollVoteCheck(Member me, Request r) {
        boolean voted = votes.getOrDefault(r.intParam("poll_id", 0), Map.of()).containsKey(me.id);
        return reply(voted ? VOTED : OK, voted ? "You have voted in this poll." : "You have not voted yet.");
    }

    /** One vote per member and poll. */
    private Object pollAnswer(Member me, Request r) {
        int pollId = r.intParam("poll_id", 0);
        int optionId = r.intParam("poll_option_id", 0);
        boolean known = seed.polls.stream().anyMatch(p -> p.id == pollId
                && p.options.stream().anyMatch(o -> o.id == optionId));
        if (!known) {
            return reply(WRONG_INPUT, "Please choose one of the poll's options.");
        }
        Map<Long, Integer> cast = votes.computeIfAbsent(pollId, k -> new HashMap<>());
        if (cast.containsKey(me.id)) {
            return reply(WRONG_INPUT, "You have already voted in this poll.");
        }
        cast.put(me.id, optionId);
        return reply(OK, "Thank you for your vote.");
    }

    /** Feedback, an offer to volunteer as admin or to donate: sent on to the team's mailbox. */
    private Object helpUs(Member me, Request r, String subject, String textKey) {
        String email = r.text("email");
        if (r.text("name").isEmpty() || !email.matches(EMAIL)) {
            return reply(WRONG_INPUT, "Please enter your name and a valid e-mail address.");
        }
        store.mail(TEAM, subject + " from " + r.text("name"), String.join("\n", "E-mail: " + email,
                "Mobile: " + r.text("mobile"), "Location: " + r.text("location"), r.text(textKey)));
        return reply(THANKS, "Thank you, " + r.text("name") + ". We have received your message.");
    }
}
