/*
 * Drives the Jobs screen under Robolectric against a BackendServer that each test starts in setUp
 * and stops in tearDown, with the in-memory user reset on both sides so no login carries over.
 * Jobs are seeded through the app's own Jobs API by post, which lends the poster's User to
 * UserDataModel for the call. Every test then has Host.home sign Ravi up and log him in on the
 * login screen, opens Jobs from Home, and checks the paged list, its filter counts, a job's detail
 * fragment or the post-job form through the screen's views. After each tap, settle waits until no
 * progress or alert dialog is showing.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.date;
import static com.jalrato.android.Host.fragment;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.row;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.jobs.activity.JobsActivity;
import com.jalrato.android.client.components.jobs.fragment.JobDetailFragment;
import com.jalrato.android.client.components.jobs.fragment.PostJobFragment;
import com.jalrato.android.client.components.jobs.model.ChildData;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.jobs.api.Jobs;
import com.jalrato.android.server.components.jobs.model.PostJobRequest;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import standin.BackendServer;
import standin.Peek;

/** Jobs tab, J54 to J56: the paged list and its filters, a job's details, posting a job. */
@RunWith(RobolectricTestRunner.class)
public class JobsTabTest {

    private static final String PASSWORD = "secret12";
    private static final String RAVI = "ravi@example.org";
    private static final String BINA = "bina@example.org";
    /**
     * Computed once per class load, so the detail screen is compared against the same
     * year-month-day string that post sent.
     */
    private static final String LAST_DATE = LocalDate.now().plusMonths(1).toString();

    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server listens on the port of the app's baseUrl, so the app's own calls reach it.
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        // Stopping releases the port for the next test's startBackend.
        backend.stop();
    }

    /**
     * Signs Bina up and logs her in through Host.member, then clears the in-memory user so Ravi's
     * later login starts with nobody logged in; her returned User is what post passes as the
     * poster.
     */
    private static User bina() {
        User user = Host.member("Bina", BINA, PASSWORD);
        UserDataModel.getInstance().resetUser();
        return user;
    }

    /** The member posts a job in India through the app's own call. */
    private void post(User by, String title, String company, int industry, int state, int city) {
        // The tests expect industry 71 to show as Information Technology, 72 as Banking and
        // Finance, state 1 with city 1 as Lucknow, and state 2 with city 5 as New Delhi.
        PostJobRequest job = new PostJobRequest();
        job.setJobTitle(title);
        job.setCompanyName(company);
        // Four lines joined by br tags; the detail test expects them shown as four plain lines,
        // long enough to be cut at two lines behind See more.
        job.setCompanyDescription("<p>" + company + " makes payment software.<br>It runs it for banks.<br>Its team answers day and night.<br>It hires in Lucknow.</p>");
        job.setJobType("Full Time");
        job.setIndustry(industry);
        job.setCountryId(101);
        job.setStateId(state);
        job.setCityId(city);
        job.setJobDescription("Build and run services.");
        // The detail test expects the bold tags stripped, leaving "B.Tech in any branch".
        job.setMinimumRequirements("<b>B.Tech</b> in any branch");
        job.setExperience("1-3 years");
        job.setContactPerson("Bina Khan");
        job.setContactEmail(BINA);
        job.setIsdCode("+91");
        job.setContactNo("9876543210");
        job.setLastDateApply(LAST_DATE);
        job.setShowProfileOnJobPost("Yes");
        // The poster is put in UserDataModel for the call and the earlier user restored
        // afterwards; await returns only once the answer is in, so the restore comes after the
        // call.
        User me = UserDataModel.getInstance().getUser();
        UserDataModel.getInstance().setUser(by);
        Host.<CommonResponse>await(cb -> ServiceLocator.get().need(Jobs.class).postJob(context, job, cb));
        UserDataModel.getInstance().setUser(me);
    }

    /** Home's Jobs tab and the list it opens, once the first page is in. */
    private static JobsActivity jobs(HomeActivity home) {
        home.findViewById(R.id.layoutJobs).performClick();
        // next builds the JobsActivity that the tap started, and settle waits out the first page's
        // loading.
        JobsActivity jobs = (JobsActivity) Host.next(home);
        settle();
        return jobs;
    }

    private static RecyclerView rows(JobsActivity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static int count(JobsActivity a) {
        // Returns 0 while no adapter is set, so a wait on the count can begin before the first
        // page arrives.
        return rows(a).getAdapter() == null ? 0 : rows(a).getAdapter().getItemCount();
    }

    /** Name and count of each choice in a filter group, as "name=count". */
    private static String choices(JobsActivity a, int group) {
        // Reads the ChildData behind each child of the group; the tests treat group 0 as industry,
        // 1 as city and 2 as company, giving strings such as "Acme=10, Globex=1".
        ExpandableListAdapter filters = ((ExpandableListView) a.findViewById(R.id.lvExp)).getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < filters.getChildrenCount(group); i++) {
            ChildData child = (ChildData) filters.getChild(group, i);
            text.append(i > 0 ? ", " : "").append(child.getName()).append('=').append(child.getCount());
        }
        return text.toString();
    }

    /** Taps the choice of that name in a filter group and waits for the new list. */
    private static void tick(JobsActivity a, int group, String name) {
        ExpandableListView view = a.findViewById(R.id.lvExp);
        ExpandableListAdapter filters = view.getExpandableListAdapter();
        for (int i = 0; i < filters.getChildrenCount(group); i++) {
            if (name.equals(((ChildData) filters.getChild(group, i)).getName())) {
                // A fresh child view from the adapter is clicked, so the group need not be
                // expanded on screen. A second tick on the same name unticks it, and a name that
                // matches nothing taps nothing before settle.
                filters.getChildView(group, i, false, null, view).performClick();
            }
        }
        settle();
    }

    @Test
    public void jobListPagesAndEachFilterTickNarrowsIt() {
        User bina = bina();
        // Teller goes in first, so with the newest job first, Developer 9 heads the list and
        // Teller is the eleventh job, on page 2.
        post(bina, "Teller", "Globex", 72, 2, 5);
        for (int i = 0; i < 10; i++) post(bina, "Developer " + i, "Acme", 71, 1, 1);
        JobsActivity jobs = jobs(Host.home(RAVI, PASSWORD));
        assertEquals(10, count(jobs));
        assertEquals("Developer 9", text(row(rows(jobs), 0), R.id.tvJobTitle));
        // Scrolling to the last of the ten rows on page 1 brings in page 2, which raises the count
        // to 11.
        row(rows(jobs), 9);
        Host.waitUntil(() -> count(jobs) == 11);
        assertEquals("Teller", text(row(rows(jobs), 10), R.id.tvJobTitle));
        assertEquals("Information Technology=10, Banking and Finance=1", choices(jobs, 0));
        assertEquals("Lucknow=10, New Delhi=1", choices(jobs, 1));
        assertEquals("Acme=10, Globex=1", choices(jobs, 2));

        // Trace: Banking leaves Teller alone (1); adding Lucknow drops it, since it is in New
        // Delhi (0); unticking Banking leaves Lucknow's 10; adding Globex, whose job is in New
        // Delhi, gives 0. Ticks across groups therefore narrow together.
        tick(jobs, 0, "Banking and Finance");
        assertEquals(1, count(jobs));
        assertEquals("Teller", text(row(rows(jobs), 0), R.id.tvJobTitle));
        tick(jobs, 1, "Lucknow");
        assertEquals(0, count(jobs));
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.tvNoData).getVisibility());
        tick(jobs, 0, "Banking and Finance");
        assertEquals(10, count(jobs));
        tick(jobs, 2, "Globex");
        assertEquals(0, count(jobs));
    }

    @Test
    public void aJobRowOpensAllItsDetails() {
        post(bina(), "Payments engineer", "Acme", 71, 1, 1);
        JobsActivity jobs = jobs(Host.home(RAVI, PASSWORD));
        View row = row(rows(jobs), 0);
        assertEquals("Information Technology", text(row, R.id.tvIndustry));
        // The row writes the place as "country | city", while the detail screen writes it as
        // "city, country".
        assertEquals("India | Lucknow", text(row, R.id.tvLocation));
        row.performClick();
        View detail = fragment(jobs, JobDetailFragment.class).getView();
        assertEquals(context.getString(R.string.job_details), text(jobs, R.id.screen_title));
        assertEquals("Payments engineer", text(detail, R.id.tvJobTitle));
        assertEquals("Acme", text(detail, R.id.tvCompanyName));
        assertEquals("Lucknow, India", text(detail, R.id.etLocation));
        assertEquals("Information Technology", text(detail, R.id.etIndustry));
        assertEquals("Full Time", text(detail, R.id.etJobType));
        assertEquals("1-3 years", text(detail, R.id.etExp));
        assertEquals("Acme makes payment software.\nIt runs it for banks.\nIts team answers day and night.\nIt hires in Lucknow.",
                text(detail, R.id.tvDesc));
        // Whether See more shows can only be known once the short description has a layout, so the
        // test waits for one.
        Host.waitUntil(() -> ((TextView) detail.findViewById(R.id.tvDescSmall)).getLayout() != null);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvSeeMore).getVisibility()); // a long description is cut at two lines
        detail.findViewById(R.id.tvSeeMore).performClick();
        // After See more, the full description must be visible and span more than two lines.
        Host.waitUntil(() -> detail.findViewById(R.id.tvDesc).isShown() && ((TextView) detail.findViewById(R.id.tvDesc)).getLineCount() > 2);
        assertEquals("B.Tech in any branch", text(detail, R.id.tvEssential));
        assertEquals("Bina Khan", text(detail, R.id.etContactPerson));
        assertEquals(BINA, text(detail, R.id.etContactEmail));
        assertEquals("9876543210", text(detail, R.id.etMobile));
        assertEquals(LAST_DATE, text(detail, R.id.etLastDate));
        assertEquals("Bina Khan", text(detail, R.id.etJobPostedBy));
        // Back pops the detail fragment off the jobs container, and the title goes back to the
        // list's.
        jobs.onBackPressed();
        Host.waitUntil(() -> jobs.getSupportFragmentManager().findFragmentById(R.id.jobs_contianer) == null);
        assertEquals(context.getString(R.string.jobs), text(jobs, R.id.screen_title));
    }

    /** The form's fields from the job title down to the industry, for a part-time analyst's job at a bank. */
    private static void fillTitleToIndustry(View form) {
        type(form, R.id.etJobTitle, "Data analyst");
        type(form, R.id.etCompanyName, "Initech");
        type(form, R.id.etCompanyDesc, "Reports for banks.");
        pick(form, R.id.etJobType, "Part Time");
        pick(form, R.id.etIndustry, "Banking and Finance");
    }

    /** The form's fields from the description down to the mobile number, with India's code. */
    private static void fillDescriptionToMobile(View form) {
        type(form, R.id.etDesc, "Build weekly reports.");
        type(form, R.id.etEssential, "SQL");
        pick(form, R.id.etExp, "0-1 years");
        pick(form, R.id.etCode, "India (+91)");
        type(form, R.id.etMobile, "9812345678");
    }

    private static void lastDate(View form, LocalDate date) {
        date(form, R.id.etLastDate, date);
        // Waits until the picker's date has been written back into the field in year-month-day
        // form.
        Host.waitUntil(() -> date.toString().equals(text(form, R.id.etLastDate)));
    }

    /** Taps Post, waits for the alert and taps its OK. */
    private static void send(View form, String alert) {
        form.findViewById(R.id.tvPostJob).performClick();
        answer(alert);
    }

    @Test
    public void aPostedJobPassesTheFormChecksAndShowsInTheListForOthersToo() {
        bina();
        JobsActivity jobs = jobs(Host.home(RAVI, PASSWORD));
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.tvNoData).getVisibility());
        jobs.findViewById(R.id.tvPostJob).performClick();
        View form = fragment(jobs, PostJobFragment.class).getView();
        settle();
        // Contact fields start filled from Ravi's profile; Host.home takes the first name from the
        // e-mail, and member always sets the last name Khan.
        assertEquals("Ravi Khan", text(form, R.id.etContactPerson));
        assertEquals(RAVI, text(form, R.id.etContactEmail));
        // Sending the empty form must stop at the first check, the job title.
        send(form, context.getString(R.string.job_title_error_msg));

        fillTitleToIndustry(form);
        pick(form, R.id.etCountry, "India");
        pick(form, R.id.etState, "Maharashtra");
        pick(form, R.id.etCity, "Pune");
        fillDescriptionToMobile(form);
        // The code picked as "India (+91)" shows only as "+91".
        assertEquals("+91", text(form, R.id.etCode));
        // A last date of today is refused with the last-date message; twenty days ahead is
        // accepted.
        lastDate(form, LocalDate.now());
        send(form, context.getString(R.string.last_date_error_msg));

        lastDate(form, LocalDate.now().plusDays(20));
        send(form, "Your job has been posted.");
        Host.waitUntil(() -> count(jobs) == 1 && jobs.getSupportFragmentManager().findFragmentById(R.id.jobs_contianer) == null);
        assertEquals("Data analyst", text(row(rows(jobs), 0), R.id.tvJobTitle));
        assertEquals("India | Pune", text(row(rows(jobs), 0), R.id.tvLocation));
        assertEquals("Banking and Finance=1", choices(jobs, 0));
        // After Ravi's post, the backend holds exactly one note for Bina.
        assertEquals(1, Peek.notes(backend, BINA).size());
    }

    @Test
    public void aJobPostedAfterScrollingReloadsTheListAndAnotherCountryOrStateClearsThePlace() {
        User bina = bina();
        // Eleven jobs fill page 1 and put one row on page 2, so scrolling leaves 11 rows loaded
        // before the post.
        for (int i = 0; i < 11; i++) post(bina, "Developer " + i, "Acme", 71, 1, 1);
        JobsActivity jobs = jobs(Host.home(RAVI, PASSWORD));
        row(rows(jobs), 9);
        Host.waitUntil(() -> count(jobs) == 11);
        jobs.findViewById(R.id.tvPostJob).performClick();
        View form = fragment(jobs, PostJobFragment.class).getView();
        settle();
        fillTitleToIndustry(form);
        pick(form, R.id.etCountry, "India");
        pick(form, R.id.etState, "Maharashtra");
        pick(form, R.id.etCity, "Pune");
        // A new state empties the city, and a new country empties both state and city; the test
        // then picks England and London afresh.
        pick(form, R.id.etState, "Uttar Pradesh");
        assertEquals("", text(form, R.id.etCity));
        pick(form, R.id.etCountry, "United Kingdom");
        assertEquals("", text(form, R.id.etState) + text(form, R.id.etCity));
        pick(form, R.id.etState, "England");
        pick(form, R.id.etCity, "London");
        fillDescriptionToMobile(form);
        lastDate(form, LocalDate.now().plusDays(20));
        send(form, "Your job has been posted.");
        Host.waitUntil(() -> jobs.getSupportFragmentManager().findFragmentById(R.id.jobs_contianer) == null);
        settle();
        assertEquals(10, count(jobs)); // page 1 again, not page 2 appended once more
        assertEquals("Data analyst", text(row(rows(jobs), 0), R.id.tvJobTitle));
        assertEquals("United Kingdom | London", text(row(rows(jobs), 0), R.id.tvLocation));
    }
}
