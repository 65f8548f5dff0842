/*
 * Drives each row of the More screen under Robolectric against a BackendServer started fresh for
 * each test. Checks titles, loaded content, validation alerts and what the server recorded, read
 * through Peek. The helpers more, open and tap open a screen and return the view of the fragment
 * then on top of more_container, idling the main looper so fragment transactions finish first.
 * Some tests keep an ActivityController so Host.tapThenTurn can recreate the activity mid-request;
 * their assertions then read the recreated activity through more.get(). StorageService and
 * UserDataModel outlive activities, so setUp and tearDown clear the user.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.click;
import static com.jalrato.android.Host.dialog;
import static com.jalrato.android.Host.fragment;
import static com.jalrato.android.Host.laidOut;
import static com.jalrato.android.Host.pick;
import static com.jalrato.android.Host.picker;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static com.jalrato.android.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.more.fragment.AlumniAssoFragment;
import com.jalrato.android.client.components.more.fragment.HelpCenterFragment;
import com.jalrato.android.client.components.more.fragment.VersionFragment;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.Peek;

/** More tab: each row's screen against the stand-in (J59-J68), and signing out (J8). */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * EMAIL is the account more() signs in as; ADMIN is registered only by tests that need a
     * second member in the admin lists.
     */
    private static final String EMAIL = "ravi@example.org";
    private static final String ADMIN = "asha@example.org";
    private static final String PASSWORD = "secret12";

    /**
     * Replaced in setUp and stopped in tearDown; one test stops it early to go offline.
     */
    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        // Clears any user a previous test left in the shared model.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /** Logs in, taps the More tab and returns the screen it opens. */
    private static MoreActivity more() {
        // Each call signs in and opens a new MoreActivity.
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        home.findViewById(R.id.layoutMore).performClick();
        // The cast holds because the More tab starts MoreActivity.
        return (MoreActivity) Host.next(home);
    }

    /** Taps the More row with this label; returns the fragment it put in more_container. */
    private static View open(MoreActivity more, String label) {
        // Host.moreRow finds the row by its label.
        return tap(more, Host.moreRow(more, label));
    }

    /** Taps the view; returns the view of the fragment then on top of more_container. */
    private static View tap(MoreActivity more, View view) {
        view.performClick();
        // Idling runs the pending fragment transaction, so findFragmentById sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = more.getSupportFragmentManager().findFragmentById(R.id.more_container);
        // Null when the container holds no fragment after the tap.
        return f == null ? null : f.getView();
    }

    private static String title(MoreActivity more) {
        return text(more, R.id.screen_title);
    }

    /** Taps a field of the admins screen, waits for its picker and takes the first value. */
    private static void pickFirst(Fragment screen, int id) {
        // Lets pending loading finish, so the field's values are in before it is tapped.
        settle();
        screen.getView().findViewById(id).performClick();
        // The picker opens in the screen's child fragment manager; Done with the wheel untouched
        // takes its first value.
        picker(screen.getChildFragmentManager()).findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j59VcMessage() {
        // The VC message loads from the server; the best-wishes line joins the string resource and
        // the loaded name with a newline.
        MoreActivity more = more();
        View screen = open(more, "VC Message");
        String name = "Prof. N. Rahman, Vice-Chancellor";
        Host.waitUntil(() -> name.equals(text(screen, R.id.tvProfTitle)));
        assertEquals(context.getString(R.string.vc_message), title(more));
        assertTrue(text(screen, R.id.tvDesc).startsWith("Dear alumni,"));
        assertEquals(context.getString(R.string.bestWishes) + "\n" + name, text(screen, R.id.tvBestWishes));
    }

    /** Admins, then Industry, then the first industry picked; returns that screen. */
    private static Fragment industryAdmins(MoreActivity more) {
        // The Admins row opens a chooser, whose Industry row opens the industry admins screen;
        // that screen's own industry field is then picked.
        open(more, "Admins").findViewById(R.id.llIndustry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment admins = more.getSupportFragmentManager().findFragmentById(R.id.more_container);
        pickFirst(admins, R.id.llIndustry);
        return admins;
    }

    /**
     * The first industry's admins list only the other member, with a location. Tapping opens the
     * profile, and back restores the list title. On an ended session the profile fails with the
     * common error, and tapping its empty image must do nothing.
     */
    @Test
    public void j60AdminsOfAnIndustryAndAnAdminsProfile() {
        Host.member("Asha", ADMIN, PASSWORD); // an admin in the same groups as Ravi
        MoreActivity more = more();
        Fragment admins = industryAdmins(more);
        assertEquals(context.getString(R.string.industry_admins), title(more));
        assertEquals("Information Technology", text(admins.getView(), R.id.etIndustry));
        RecyclerView rows = laidOut(admins, 1); // Ravi is no admin
        assertEquals("Asha Khan", text(rows.getChildAt(0), R.id.tvName));
        assertEquals("Lucknow", text(rows.getChildAt(0), R.id.tvLocation));

        // tap returns the profile fragment's view, polled below until the loaded name appears.
        View profile = tap(more, rows.getChildAt(0));
        Host.waitUntil(() -> text(profile, R.id.tvName).startsWith("Asha"));
        assertEquals("Asha Khan", title(more));
        more.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops only the profile, so the admins title returns.
        assertEquals(context.getString(R.string.industry_admins), title(more));

        Peek.endSession(backend, UserDataModel.getInstance().getUserToken()); // the profile fails to load
        View unloaded = tap(more, rows.getChildAt(0));
        answer(R.string.commonErrorMsg);
        unloaded.findViewById(R.id.imageProfile).performClick(); // nothing to preview yet
    }

    /** The phone turns while a message is sent and while a connection is added; the turned screens go on. */
    @Test
    public void contactUsAndAConnectionSentWhileThePhoneTurnsGoOnOnTheTurnedScreens() {
        // Host.launch keeps an ActivityController, so the activity can be recreated mid-request;
        // more.get() then gives the current instance.
        Host.member("Asha", ADMIN, PASSWORD);
        ActivityController<MoreActivity> more = Host.launch(Host.home(EMAIL, PASSWORD), R.id.layoutMore, MoreActivity.class);
        View form = open(more.get(), "Contact Us");
        type(form, R.id.etMessage, "Please add my batch of 2009.");
        // The activity is recreated right after the tap; the mail still reaches the outbox once.
        Host.tapThenTurn(more, form.findViewById(R.id.tvSubmit));
        Host.waitUntil(() -> Peek.outbox(backend).size() == 1);
        // Tapping submit on the recreated form sends a second mail and shows the thank-you alert,
        // for two in the outbox.
        more.get().findViewById(R.id.tvSubmit).performClick(); // the turned form sends again
        answer("Thank you for writing to us. We will reply soon.");
        assertEquals(2, Peek.outbox(backend).size());

        Fragment admins = industryAdmins(more.get());
        View profile = tap(more.get(), laidOut(admins, 1).getChildAt(0));
        Host.waitUntil(() -> text(profile, R.id.tvName).startsWith("Asha"));
        // Opens the profile's options and taps add-connection with a turn mid-request; the server
        // then lists exactly one connection for the signed-in member.
        Host.tapThenTurn(more, tap(more.get(), profile.findViewById(R.id.tvMore)).findViewById(R.id.tvAddConnection));
        Host.waitUntil(() -> Peek.connections(backend, EMAIL).equals(List.of("Asha")));
        settle();
        more.get().findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the turn, back returns to the profile, whose title is the other member's name.
        assertEquals("Asha Khan", title(more.get()));
    }

    /** Offline, each screen's request fails on both sides of a turn while it loads; the turned screen reports it. */
    @Test
    public void moreScreensThatFailAfterATurnWhileLoadingAreReportedOnTheTurnedScreen() throws Exception {
        // With the server stopped, each screen's request fails with the network error, reported
        // after a turn on the recreated screen.
        Host.member("Asha", ADMIN, PASSWORD);
        ActivityController<MoreActivity> more = Host.launch(Host.home(EMAIL, PASSWORD), R.id.layoutMore, MoreActivity.class);
        RecyclerView rows = laidOut(industryAdmins(more.get()), 1);
        backend.stop(); // offline from here
        Host.tapThenTurn(more, rows.getChildAt(0)); // the profile, and the admins screen under it
        // Two alerts: one for the profile and one for the admins screen below it, which reloads
        // after the turn.
        answer(R.string.networkErrorMsg);
        answer(R.string.networkErrorMsg);
        // Two back presses pop the profile and the admins screen, leaving the chooser whose
        // Industry row is tapped next.
        more.get().onBackPressed();
        more.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Host.tapThenTurn(more, more.get().findViewById(R.id.llIndustry));
        answer(R.string.networkErrorMsg);
        // The title still reads industry admins even though that screen's load failed.
        assertEquals(context.getString(R.string.industry_admins), title(more.get()));
        for (String row : new String[] {"VC Message", "Help Center"}) {
            // Clears the whole back stack so each row is tapped from the More list itself.
            more.get().getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Host.tapThenTurn(more, Host.moreRow(more.get(), row));
            answer(R.string.networkErrorMsg);
        }
        // A new server is started so tearDown has a running one to stop.
        backend = Host.startBackend();
    }

    @Test
    public void j60PickersAskForCountryStateAndFacultyFirst() {
        Host.member("Asha", ADMIN, PASSWORD);
        MoreActivity more = more();
        open(more, "Admins").findViewById(R.id.llLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment location = more.getSupportFragmentManager().findFragmentById(R.id.more_container);
        settle();
        click(location.getView(), R.id.llState);
        answer(R.string.countryErrorMsg);
        // Once a country is picked, the state picker opens, but the city still needs a state.
        pickFirst(location, R.id.llCountry);
        click(location.getView(), R.id.llCity);
        answer(R.string.stateErrorMsg);

        // Back to the chooser to open the department screen.
        more.findViewById(R.id.back_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        more.getSupportFragmentManager().findFragmentById(R.id.more_container).getView()
                .findViewById(R.id.llDepartment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment department = more.getSupportFragmentManager().findFragmentById(R.id.more_container);
        settle();
        click(department.getView(), R.id.llDept);
        answer(R.string.facultyErrorMsg);
        pickFirst(department, R.id.llFaculty);
        pickFirst(department, R.id.llDept);
        // The first faculty's first department is the expected one, and the admin list filtered by
        // it shows one member.
        assertEquals("Civil Engineering", text(department.getView(), R.id.etDept));
        assertEquals("Asha Khan", text(laidOut(department, 1).getChildAt(0), R.id.tvName));
    }

    @Test
    public void j61InviteChecksTheAddressAndMailsTheInvitation() {
        MoreActivity more = more();
        View form = open(more, "Invite Alumni");
        click(form, R.id.tvInviteNow);
        answer(R.string.emailEmptyMsg);
        type(form, R.id.etEmail, "zoya@example");
        click(form, R.id.tvInviteNow);
        answer(R.string.validEmailErrorMsg);
        type(form, R.id.etEmail, "zoya@example.net");
        click(form, R.id.tvInviteNow);
        answer("Your invitation has been sent to zoya@example.net.");
        assertEquals("", text(form, R.id.etEmail));
        Map<String, String> mail = Peek.outbox(backend).get(0);
        assertEquals("zoya@example.net", mail.get("to"));
        assertTrue(mail.get("text").startsWith("Ravi Khan invites you"));
    }

    @Test
    public void j62AssociationsFilteredByCountry() {
        // Three associations show at first; searching needs a country, Canada narrows the list to
        // one, reset brings back three, and tapping a row shows its details in the views found
        // first by id.
        MoreActivity more = more();
        View screen = open(more, "Alumni Associations");
        Fragment associations = fragment(more, AlumniAssoFragment.class);
        laidOut(associations, 3);
        assertEquals("Alumni Association Delhi", text(screen, R.id.tvName));
        assertEquals("Meets every monthin Delhi.", text(screen, R.id.tvDesc));
        // Host.readable checks the city label in the third row.
        Host.readable(Host.row(screen.findViewById(R.id.recyclerView), 2), R.id.tvCity);
        click(screen, R.id.tvSearch);
        answer(R.string.countryErrorMsg);

        pick(screen, R.id.etCountry, "Canada");
        screen.findViewById(R.id.tvSearch).performClick();
        // The Canada filter leaves one row.
        laidOut(associations, 1);
        assertEquals("Alumni Association Toronto", text(screen, R.id.tvName));

        screen.findViewById(R.id.tvReset).performClick();
        RecyclerView all = laidOut(associations, 3);
        all.getChildAt(1).performClick();
        assertEquals("Alumni Association Mumbai", text(screen, R.id.tvName));
        assertEquals("mumbai@example.org", text(screen, R.id.tvEmail));
    }

    @Test
    public void j62AssociationsShowAfterATurnWhileLoading() {
        // The turn comes while the list is loading; the recreated screen still shows all three
        // associations.
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        ActivityController<MoreActivity> more = Host.launch(home, R.id.layoutMore, MoreActivity.class);
        MoreActivity turned = Host.tapThenTurn(more, Host.moreRow(more.get(), "Alumni Associations"));
        laidOut(fragment(turned, AlumniAssoFragment.class), 3);
        settle();
        assertEquals("Alumni Association Delhi", text(turned, R.id.tvName));
    }

    @Test
    public void j63ContactUsChecksTheFormAndMailsTheTeam() {
        MoreActivity more = more();
        View form = open(more, "Contact Us");
        assertEquals("Ravi Khan", text(form, R.id.etName));
        assertEquals(EMAIL, text(form, R.id.etEmail));
        click(form, R.id.tvSubmit);
        answer(R.string.message_empty_msg);
        type(form, R.id.etMessage, "Please add my batch of 2009.");
        type(form, R.id.etEmail, "ravi@");
        click(form, R.id.tvSubmit);
        answer(R.string.validEmailErrorMsg);
        type(form, R.id.etEmail, "");
        click(form, R.id.tvSubmit);
        answer(R.string.emailAddressErrorMsg);
        type(form, R.id.etName, "");
        click(form, R.id.tvSubmit);
        answer(R.string.name_empty_msg);
        assertTrue(Peek.outbox(backend).isEmpty());

        type(form, R.id.etName, "Ravi Khan");
        type(form, R.id.etEmail, EMAIL);
        click(form, R.id.tvSubmit);
        answer("Thank you for writing to us. We will reply soon.");
        // A successful send pops the form, leaving the More list and its title.
        assertEquals(0, more.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(context.getString(R.string.more), title(more));
        Map<String, String> mail = Peek.outbox(backend).get(0);
        assertEquals("support@example.com", mail.get("to"));
        assertTrue(mail.get("text").endsWith("Please add my batch of 2009."));
    }

    @Test
    public void j64StatisticsCountTheMembers() {
        Host.member("Asha", ADMIN, PASSWORD);
        MoreActivity more = more();
        View screen = open(more, "University Statistics");
        Host.waitUntil(() -> !text(screen, R.id.tvAlumni).isEmpty());
        assertEquals("2" + context.getString(R.string.plus), text(screen, R.id.tvAlumni));
        assertEquals("1" + context.getString(R.string.plus), text(screen, R.id.tvCountries));
        assertEquals("2" + context.getString(R.string.plus), text(screen, R.id.tvEngnieers));
        assertEquals("0" + context.getString(R.string.plus), text(screen, R.id.tvDoctors));
        assertEquals("6", text(screen, R.id.tvHalls));
        // The campus area is the number, a space and the acres string.
        assertEquals("467 " + context.getString(R.string.acres), text(screen, R.id.tvCampusArea));
    }

    @Test
    public void j65Objective() {
        MoreActivity more = more();
        View screen = open(more, "Objective");
        assertEquals(context.getString(R.string.objective), title(more));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void j66AboutUsOpensMailAndWeb() {
        MoreActivity more = more();
        View screen = open(more, "About Us");
        screen.findViewById(R.id.tvConceptTeamEmail).performClick();
        Intent chooser = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text(screen, R.id.tvConceptTeamEmail), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        screen.findViewById(R.id.tvDevTeamWeb).performClick();
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://" + text(screen, R.id.tvDevTeamWeb), web.getDataString());
    }

    @Test
    public void j67HelpCenterLoadsItsNextPageAtTheEnd() {
        MoreActivity more = more();
        open(more, "Help Center");
        RecyclerView rows = fragment(more, HelpCenterFragment.class).getView().findViewById(R.id.recyclerView);
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        View first = Host.row(rows, 0);
        assertEquals("How do I edit my profile?", text(first, R.id.tvTitle));
        first.findViewById(R.id.headerLayout).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.tvDesc).getVisibility());
        rows.scrollToPosition(9);
        // Lays the list out with explicit bounds so the scroll has rows to move past.
        rows.layout(0, 0, 480, 4000);
        // A one-pixel scroll fires the scroll listener that asks for the next page.
        rows.scrollBy(0, 1);
        Host.waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, Host.row(rows, 0).findViewById(R.id.tvDesc).getVisibility()); // still open,
        assertEquals(View.GONE, Host.row(rows, 1).findViewById(R.id.tvDesc).getVisibility()); // and alone
    }

    @Test
    public void j68VersionHistory() {
        MoreActivity more = more();
        open(more, "Version");
        // Two version rows, the first for 1.1.
        RecyclerView rows = laidOut(fragment(more, VersionFragment.class), 2);
        assertEquals(context.getString(R.string.version), title(more));
        assertEquals("Version 1.1", text(rows.getChildAt(0), R.id.tvTitle));
    }

    @Test
    public void j8SignOutFromMoreAndFromSettings() {
        StorageService storage = StorageService.getInstance();
        MoreActivity more = more();
        assertTrue(storage.getBoolean("LOGGED_IN"));
        open(more, "Sign Out");
        assertEquals(context.getString(R.string.are_you_sure), Host.alert());
        // The negative button of the confirm dialog cancels.
        dialog(Dialog.class, R.id.tvMessage).findViewById(R.id.tvNegative).performClick();
        assertTrue(storage.getBoolean("LOGGED_IN"));
        assertNull(shadowOf(more).getNextStartedActivity());

        open(more, "Sign Out");
        answer(R.string.are_you_sure);
        assertSignedOut(more);

        Activity login = Host.next(more); // the login screen, where Ravi logs in again
        type(login, R.id.etEmail, EMAIL);
        type(login, R.id.etPassword, PASSWORD);
        login.findViewById(R.id.tvLogin).performClick();
        // Waits until the login request finishes and starts the home activity.
        Host.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = Host.next(login);
        home.findViewById(R.id.layoutMore).performClick();
        more = (MoreActivity) Host.next(home);
        // The Settings screen has its own logout row with the same confirmation.
        View settings = open(more, "Settings");
        settings.findViewById(R.id.llLogout).performClick();
        answer(R.string.are_you_sure);
        assertSignedOut(more);
    }

    /**
     * Signing out starts LoginActivity with exactly the new-task and clear-task flags, removes the
     * stored login flag and credentials, and clears the in-memory user.
     */
    private static void assertSignedOut(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The whole flag set is compared, so any extra flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        StorageService storage = StorageService.getInstance();
        assertTrue(!storage.getBoolean("LOGGED_IN"));
        assertNull(storage.getString("USER_EMAIL"));
        assertNull(storage.getString("USER_PASSWORD"));
        assertNull(UserDataModel.getInstance().getUser());
    }
}
