/*
 * Robolectric tests that drive each Home content screen against a backend started fresh for every
 * test. Each test logs in through `Host.home` and taps a tile or row, then follows each newly
 * started screen with `Host.next`. Some tests first seed data as a second member through services
 * from `ServiceLocator`, blocking on each callback with `Host.await`. Because screens load
 * asynchronously, the tests poll the UI with `Host.waitUntil` instead of asserting at once. The
 * help-us test checks the backend's mail outbox through `Peek` after each form is submitted.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.date;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.row;
import static com.jalrato.android.Host.string;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static com.jalrato.android.Host.wheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.events.activity.EventsActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.events.api.Event;
import com.jalrato.android.server.components.home.events.model.CreateEventRequest;
import com.jalrato.android.server.components.home.events.model.CreateEventResponse;
import com.jalrato.android.server.components.home.events.model.EventDetailData;
import com.jalrato.android.server.components.home.events.model.FavEventResponse;
import com.jalrato.android.server.components.home.newsnpolls.api.NewsPolls;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Peek;

/** Home content from its tiles: achievements, events, alumni bytes, notable alumni, news, polls, help us. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * Meena's credentials, used by every `Host.home` login; `PASSWORD` is also reused for the
     * second member, Ravi.
     */
    private static final String EMAIL = "meena@example.org";
    private static final String PASSWORD = "secret12";
    /**
     * Read once when the class loads, from a path relative to the working directory. It serves
     * both as the base64 event image and as the photo written for the camera flow; if the file is
     * missing, `read` throws and no test in the class can run.
     */
    private static final byte[] PNG = read("stubs/backend/files/news/news.png");

    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A new backend per test keeps seeded events, votes and mails from leaking between tests.
     * Resetting the user singleton drops any token a previous login left behind.
     */
    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
    }

    /**
     * The user is cleared before the backend stops, so no later test starts with a token the
     * stopped backend issued.
     */
    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /**
     * Turns the checked IOException into an AssertionError so this can run in a static field
     * initializer.
     */
    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Path.of(path));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in, taps the Home tile and returns the screen it opens. */
    private static Activity tile(int id) {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        home.findViewById(id).performClick();
        return Host.next(home);
    }

    /** Opens a bottom-sheet picker, turns it to a position as a swipe would, and taps Done. */
    private static void turn(FragmentActivity a, int id, int position) {
        // The click must come first, because `wheel` acts on the picker the click puts into the
        // activity's fragment manager.
        a.findViewById(id).performClick();
        wheel(a.getSupportFragmentManager(), position);
    }

    @Test
    public void achievementsOpenADetailWithItsTabsAndADocument() {
        Activity list = tile(R.id.ll_achievement);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals("Sports", text(row(rows, 1), R.id.tvTitle));
        // The featured row's topic is the localized "featured" label followed by a space and the
        // number 1.
        assertEquals(string(R.string.featured) + " 1", text(row(rows, 0), R.id.tvTopic));

        row(rows, 0).performClick();
        FragmentActivity detail = (FragmentActivity) Host.next(list);
        assertEquals("Research", text(detail, R.id.screen_title));
        TabLayout tabs = detail.findViewById(R.id.tabs);
        assertEquals(string(R.string.aboutThisSection), tabs.getTabAt(0).getText().toString());
        assertEquals(string(R.string.listOfAchievements), tabs.getTabAt(1).getText().toString());
        // The about text arrives after the detail screen opens, so the test polls until it begins
        // with the expected words.
        Host.waitUntil(() -> text(detail, R.id.tvAbout).startsWith("Patents and papers"));

        // The second tab holds the document list; its first row is the PDF opened below.
        tabs.getTabAt(1).select();
        View pdf = row(detail.findViewById(R.id.recyclerView), 0);
        assertEquals("Research highlights", text(pdf, R.id.tvPdfTitle));
        pdf.performClick();
        Activity reader = Host.next(detail);
        String url = string(R.string.imageBaseUrl) + "achievements/research-highlights.pdf";
        assertEquals("pdf", text(reader, R.id.screen_title));
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url),
                shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Another member posts eleven upcoming events, a day apart, and is interested in the first. */
    private void postedByAnotherMember() {
        // The create requests below carry whatever token `UserDataModel` holds after
        // `Host.member`, so the events are posted by that member rather than by Meena.
        Host.member("Ravi", "ravi@example.org", PASSWORD);
        Event events = ServiceLocator.get().need(Event.class);
        // With i from 1 to 11, every event falls on a future day (today plus i), so all eleven are
        // upcoming, and the first one, dated tomorrow, is "Career fair".
        for (int i = 1; i <= 11; i++) {
            CreateEventRequest event = new CreateEventRequest();
            event.setToken(UserDataModel.getInstance().getUserToken());
            event.setTitle(i == 1 ? "Career fair" : "Meet-up " + i);
            event.setEventDate(LocalDate.now().plusDays(i).toString());
            event.setEventEndDate(LocalDate.now().plusDays(i).toString());
            event.setEventTime("10:00 AM");
            event.setEventEndTime("01:00 PM");
            event.setVenueCity("Kanpur");
            event.setBase64Image(Base64.getEncoder().encodeToString(PNG));
            Host.await((ResponseCallback<CreateEventResponse> cb) -> events.createEvent(context, event, cb));
        }
        // The events test later expects "Career fair" to carry `EVENT_ID` 2, which is the id
        // passed here.
        Host.await((ResponseCallback<FavEventResponse> cb) -> events.favEvent(context, 2, 1, cb));
    }

    @Test
    public void eventsShowUpcomingPagedAndPastAndInterestIsCountedPerMember() {
        postedByAnotherMember();
        FragmentActivity events = (FragmentActivity) tile(R.id.ll_events);
        RecyclerView rows = events.findViewById(R.id.recyclerView);
        // Fetching row 0 makes the test wait for the first page before counting; that page holds
        // ten of the eleven events.
        row(rows, 0);
        assertEquals(10, rows.getAdapter().getItemCount());
        // Scrolling to position 9, the last row of the first page, makes the list fetch the next
        // page, which adds the eleventh event.
        rows.scrollToPosition(9);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        rows.scrollToPosition(10);
        assertEquals("Meet-up 11", text(row(rows, 10), R.id.tvTitle));
        // Scrolls back to the top so row 0 is laid out again before it is read.
        rows.scrollToPosition(0);
        View upcoming = row(rows, 0);
        assertEquals("Career fair", text(upcoming, R.id.tvTitle));
        assertEquals("10:00 AM-01:00 PM", text(upcoming, R.id.tvTime));
        upcoming.performClick();
        Activity detail = Host.next(events);
        assertEquals(2, detail.getIntent().getIntExtra("EVENT_ID", 0));
        assertEquals("Upcoming", detail.getIntent().getStringExtra("EXTRA_EVENT_TYPE"));
        Host.waitUntil(() -> text(detail, R.id.tvTitle).equals("Career fair"));
        // The count starts at 1 from Ravi's interest. Meena's tap below raises it to 2, which
        // shows that interest is counted separately for each member.
        assertEquals("1 " + string(R.string.interested), text(detail, R.id.tvInterestedNum));
        assertEquals("Ravi Khan", text(detail, R.id.tvPostedBy));
        detail.findViewById(R.id.rlInterestedIcon).performClick();
        Host.waitUntil(() -> text(detail, R.id.tvInterestedNum).startsWith("2 "));
        assertEquals(ContextCompat.getColor(context, R.color.green),
                ((TextView) detail.findViewById(R.id.tvInterested)).getCurrentTextColor());

        ((TabLayout) events.findViewById(R.id.tabs)).getTabAt(1).select();
        Host.waitUntil(() -> rows.findViewHolderForAdapterPosition(0) != null
                && text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvTitle).equals("Winter reunion"));
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
        Activity past = Host.next(events);
        assertEquals("Past", past.getIntent().getStringExtra("EXTRA_EVENT_TYPE"));
        Host.waitUntil(() -> text(past, R.id.tvTitle).equals("Winter reunion"));
        // A past event's detail hides the interest control.
        assertEquals(View.GONE, past.findViewById(R.id.rlInterestedIcon).getVisibility());
    }

    /** Ten upcoming events, one page, and twelve past ones, two pages. */
    @Test
    public void thePastTabPagesAfterTheUpcomingTabWasScrolledToItsEnd() {
        Host.member("Ravi", "ravi@example.org", PASSWORD);
        Event events = ServiceLocator.get().need(Event.class);
        // i runs from -11 to 10 and skips 0, giving 11 past and 10 upcoming events, 21 in all.
        // Together with the one past event the backend already holds, the past tab has 12.
        for (int i = -11; i <= 10; i++) {
            if (i == 0) continue;
            CreateEventRequest event = new CreateEventRequest();
            event.setToken(UserDataModel.getInstance().getUserToken());
            event.setTitle("Meet-up " + i);
            event.setEventDate(LocalDate.now().plusDays(i).toString());
            event.setEventEndDate(LocalDate.now().plusDays(i).toString());
            event.setVenueCity("Kanpur");
            event.setBase64Image(Base64.getEncoder().encodeToString(PNG));
            Host.await((ResponseCallback<CreateEventResponse> cb) -> events.createEvent(context, event, cb));
        }
        FragmentActivity screen = (FragmentActivity) tile(R.id.ll_events);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Row 9 is the last upcoming row, so the upcoming list is scrolled to the end of its
        // single page before the tab changes.
        row(rows, 9);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // The past tab first shows 10 of its 12 events; reaching row 9 must still fetch the
        // remaining 2, even though the upcoming list was already scrolled to its end.
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        row(rows, 9);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 12);
    }

    @Test
    public void anEventIsRefusedWithoutAnImageThenCreatedAndListedAsUpcoming() throws Exception {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // Unlike `tile`, `Host.launch` returns a controller, so the test can drive this list's
        // lifecycle itself and later restart it to trigger a reload.
        ActivityController<EventsActivity> list = Host.launch(home, R.id.ll_events, EventsActivity.class);
        // Before any event exists, the list shows its empty-state view.
        Host.waitUntil(() -> list.get().findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.tvCreateEvent).performClick();
        Activity create = Host.next(list.get());
        View form = create.getWindow().getDecorView();
        // The list is paused and stopped, as it would be while the create form covers it.
        list.pause().stop();

        type(create, R.id.etTitle, "Start-up pitch night");
        type(create, R.id.etContactPerson, "Meena Khan");
        pick(form, R.id.etCountry, "India");
        pick(form, R.id.etCode, "India (+91)");
        type(create, R.id.etVenueCity, "Lucknow");
        type(create, R.id.etVenueAddress, "Lecture hall 3");
        type(create, R.id.etMobile, "9876543210");
        // With both dates set to today and no times picked, saving is refused with the start-time
        // message.
        date(form, R.id.etStartDate, LocalDate.now());
        date(form, R.id.etEndDate, LocalDate.now());
        create.findViewById(R.id.tvSave).performClick();
        answer(R.string.eventStartTimeErrorMsg);
        // Moving both dates a week ahead clears the date problem; once times and a description are
        // added, the only thing missing is the image.
        LocalDate day = LocalDate.now().plusDays(7);
        date(form, R.id.etStartDate, day);
        date(form, R.id.etEndDate, day);
        assertEquals(day.toString(), text(create, R.id.etStartDate));
        pick(form, R.id.etStartTime, "06:00 PM");
        pick(form, R.id.etEndTime, "09:00 PM");
        type(create, R.id.etDesc, "Five teams, five minutes each.");
        create.findViewById(R.id.tvSave).performClick();
        answer(R.string.imageErrorMsg);

        // With CAMERA already granted, "take photo" goes straight to the capture intent.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.tvBrowse).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTakePhoto).performClick();
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The PNG is written into the app's external pictures folder under the file name the
        // capture intent asked for, before RESULT_OK is delivered with no data.
        Files.write(new File(create.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment()).toPath(), PNG);
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        create.findViewById(R.id.tvSave).performClick();
        answer(R.string.createEventSuccessMsg);
        // Once the success message is answered, the form finishes itself.
        assertTrue(create.isFinishing());

        // Restarting and resuming the list makes it reload, so the new event appears as its first
        // row.
        list.restart().resume();
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        assertEquals("Start-up pitch night", text(row(rows, 0), R.id.tvTitle));
        assertEquals("06:00 PM-09:00 PM", text(row(rows, 0), R.id.tvTime));
        // In a fresh backend, the event created here gets id 2. Reading it back shows the typed
        // mobile number stored as a long.
        EventDetailData stored = Host.await((ResponseCallback<EventDetailData> cb) ->
                ServiceLocator.get().need(Event.class).eventDetail(context, 2, cb));
        assertEquals(9876543210L, stored.getEvent().getMobileNo());
    }

    @Test
    public void alumniBytesAndNotableAlumniShowTheirGridsAndDialogs() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // Alumni Bytes has no Home tile; it is reached through the More screen's labelled row.
        home.findViewById(R.id.layoutMore).performClick();
        Activity more = Host.next(home);
        Host.moreRow(more, "Alumni Bytes").performClick();
        Activity bytes = Host.next(more);
        RecyclerView grid = bytes.findViewById(R.id.recyclerView);
        // The grid has two columns, so row index 2 is the first card on the second line.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Sara Thomas", text(row(grid, 2), R.id.tvName));
        Host.readable(row(grid, 1), R.id.tvName);
        Host.readable(row(grid, 1), R.id.viewBtn);
        row(grid, 1).findViewById(R.id.viewBtn).performClick();
        // The view button opens a dialog; its decor view holds the company and story fields.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Fieldwise", text(dialog, R.id.tvCompany));
        assertEquals("Started a farm-data company from the hostel.", text(dialog, R.id.tvDesc).trim());

        // Notable alumni is opened from the same Home activity, which is still alive beneath the
        // screens opened above.
        home.findViewById(R.id.ll_notable_alumni).performClick();
        Activity notable = Host.next(home);
        RecyclerView people = notable.findViewById(R.id.recyclerView);
        assertEquals("Rohan Das", text(row(people, 1), R.id.tvName));
        Host.readable(row(people, 1), R.id.tvName);
        Host.readable(row(people, 1), R.id.viewBtn);
        row(people, 0).findViewById(R.id.viewBtn).performClick();
        View profile = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Kavita Menon", text(profile, R.id.tvName));
        assertEquals("Chief Engineer", text(profile, R.id.tvDesignation));
        assertEquals("Led the design of the first high-speed corridor.", text(profile, R.id.tvDesc).trim());
    }

    @Test
    public void newsIsFilteredByMonthAndYearAndOpensADetail() {
        Activity hub = tile(R.id.ll_news_polls);
        hub.findViewById(R.id.imageNews).performClick();
        FragmentActivity news = (FragmentActivity) Host.next(hub);
        RecyclerView rows = news.findViewById(R.id.recyclerView);
        assertEquals("Solar roof on the main building", text(row(rows, 0), R.id.tvTitle));
        assertEquals(3, rows.getAdapter().getItemCount());

        // Searching with no month is refused; after a month is set, searching with no year is
        // refused too.
        news.findViewById(R.id.tvSearch).performClick();
        answer(R.string.select_month_error_msg);
        // Month positions count from January at 0, so position 2 is March.
        turn(news, R.id.etMonth, 2);
        news.findViewById(R.id.tvSearch).performClick();
        answer(R.string.select_year_error_msg);
        // Year positions count down from the current year, so this offset always lands on 2024;
        // for example, in 2026 the offset is 2.
        turn(news, R.id.etYear, LocalDate.now().getYear() - 2024);
        assertEquals("March", text(news, R.id.etMonth));
        assertEquals("2024", text(news, R.id.etYear));
        news.findViewById(R.id.tvSearch).performClick();
        // Filtering by March 2024 narrows the three news items to two.
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        View first = row(rows, 0);
        assertEquals("Alumni fund passes its goal", text(first, R.id.tvTitle));

        first.findViewById(R.id.tvViewBtn).performClick();
        Activity detail = Host.next(news);
        // The detail shows the date as day.month.year with dots.
        assertEquals("28.03.2024", text(detail, R.id.tvDate));
        assertEquals("Donations from 1,200 alumni will fund 40 scholarships.", text(detail, R.id.tvDesc).trim());

        // Position 0 is January; the year stays 2024, and no news exists for that month.
        turn(news, R.id.etMonth, 0);
        news.findViewById(R.id.tvSearch).performClick();
        answer("No news was posted in that month.");
        assertEquals(View.VISIBLE, news.findViewById(R.id.tvNoData).getVisibility());
        // Reset clears the month field and reloads all three items.
        news.findViewById(R.id.tvReset).performClick();
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("", text(news, R.id.etMonth));
    }

    /** The pager's page for a question once it shows the given view. */
    private static View page(ViewPager pager, String question, int id) {
        // A one-element array lets the lambda hand back the page, because captured locals must be
        // effectively final.
        View[] found = {null};
        Host.waitUntil(() -> {
            // Every laid-out page of the pager is scanned, not just the current one. A page
            // matches only when it shows the question and also contains the given view, so
            // `tvSubmitVote` finds the voting form and `answer1` finds the results.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page.findViewById(id) != null && question.equals(text(page, R.id.tvQuestion))) found[0] = page;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aVoteIsCountedAndTheResultsShowEachShare() {
        Host.member("Ravi", "ravi@example.org", PASSWORD);
        NewsPolls polls = ServiceLocator.get().need(NewsPolls.class);
        // Ravi votes first. When Meena then picks option 2, the poll has two votes, one on each
        // option, giving the 50.00%, 50.00% and 0.00% shares checked below.
        Host.await((ResponseCallback<CommonResponse> cb) -> polls.pollAnswer(context, 2, 21, cb));

        Activity screen = tile(R.id.ll_polls);
        String question = "Which event should come next?";
        View poll = page(screen.findViewById(R.id.viewPager), question, R.id.tvSubmitVote);
        assertEquals("Sports day", text(poll, R.id.tvOption2));
        poll.findViewById(R.id.tvSubmitVote).performClick();
        // Submitting with no option chosen is refused.
        answer(R.string.poll_option_error_msg);
        poll.findViewById(R.id.option2).performClick();
        poll.findViewById(R.id.tvSubmitVote).performClick();
        // After a successful vote, the same button switches to "show results"; the next click
        // opens the results.
        Host.waitUntil(() -> text(poll, R.id.tvSubmitVote).equals(string(R.string.show_poll_results)));

        poll.findViewById(R.id.tvSubmitVote).performClick();
        View results = page(screen.findViewById(R.id.viewPager), question, R.id.answer1);
        assertEquals("50.00%", text(results, R.id.answer1));
        assertEquals("50.00%", text(results, R.id.answer2));
        assertEquals("0.00%", text(results, R.id.answer3));
    }

    @Test
    public void aVoteOnTheSecondPollShowsItsResults() {
        Activity screen = tile(R.id.ll_polls);
        ViewPager pager = screen.findViewById(R.id.viewPager);
        page(pager, "Which event should come next?", R.id.tvSubmitVote);
        // The switch waits until the first poll's page exists, so the pager is populated before it
        // is moved.
        pager.setCurrentItem(1);
        String question = "How often do you visit the campus?";
        View poll = page(pager, question, R.id.tvSubmitVote);
        poll.findViewById(R.id.option1).performClick();
        poll.findViewById(R.id.tvSubmitVote).performClick();
        Host.waitUntil(() -> text(poll, R.id.tvSubmitVote).equals(string(R.string.show_poll_results)));

        poll.findViewById(R.id.tvSubmitVote).performClick();
        // Meena's is the only vote on this poll, so option 1 holds 100.00% of the votes.
        assertEquals("100.00%", text(page(pager, question, R.id.answer1), R.id.answer1));
        pager.setCurrentItem(0); // back to the first poll, not voted on: its form shows again
        page(pager, "Which event should come next?", R.id.tvSubmitVote);
    }

    @Test
    public void feedbackVolunteeringAndADonationOfferReachTheTeam() {
        FragmentActivity help = (FragmentActivity) tile(R.id.ll_help_us_improve);
        // `rows` and `kinds` are parallel arrays: each help row is paired with the mail subject
        // prefix its submission should produce.
        int[] rows = {R.id.llFeedback, R.id.llAdmin, R.id.llDonateNow};
        String[] kinds = {"Feedback", "Admin volunteer", "Donation offer"};
        for (int i = 0; i < rows.length; i++) {
            help.findViewById(rows[i]).performClick();
            // The form is built after the tap, so the test waits until the location field exists
            // and is prefilled from Meena's profile.
            Host.waitUntil(() -> help.findViewById(R.id.etLocation) != null
                    && text(help, R.id.etLocation).equals("Lucknow"));
            assertEquals("Meena Khan", text(help, R.id.etName));
            type(help, R.id.etCode, "+91");
            type(help, R.id.etMobile, "9876543210");
            type(help, R.id.etMessage, "Happy to help with " + kinds[i]);
            // Only the first pass tries an invalid address, checking that the email check blocks
            // submission.
            if (i == 0) {
                type(help, R.id.etEmail, "meena@");
                help.findViewById(R.id.tvSubmit).performClick();
                answer(R.string.validEmailErrorMsg);
                type(help, R.id.etEmail, EMAIL);
            }
            help.findViewById(R.id.tvSubmit).performClick();
            answer("Thank you, Meena Khan. We have received your message.");
            // After submission the form goes away and the help menu's title shows again, ready for
            // the next row.
            Host.waitUntil(() -> help.findViewById(R.id.etLocation) == null);
            assertEquals(string(R.string.help_us_improve), text(help, R.id.screen_title));
            // Each submission adds exactly one mail, so after pass i the outbox holds i + 1
            // entries. Entry i carries that kind's subject, the country code joined to the mobile
            // number, and the message as its final text.
            List<Map<String, String>> outbox = Peek.outbox(backend);
            assertEquals(i + 1, outbox.size());
            assertEquals(kinds[i] + " from Meena Khan", outbox.get(i).get("subject"));
            assertTrue(outbox.get(i).get("text").contains("Mobile: +919876543210\n"));
            assertTrue(outbox.get(i).get("text").endsWith("Happy to help with " + kinds[i]));
        }
    }
}
