/*
 * Exercises the Home group cards, group detail tabs, member profiles, the connections screen and
 * advanced search under Robolectric, against a backend started before each test and stopped after
 * it. Each test logs a user in through Host, taps real views, waits until asynchronous loads show
 * up in the layout, and then checks both the rendered rows and what the backend recorded, read
 * back through Peek. The user singleton is cleared on both sides of every test so that no login
 * carries over. Tests that take the backend offline start a new one at the end, so tearDown always
 * has a running server to stop.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.answer;
import static com.jalrato.android.Host.fragment;
import static com.jalrato.android.Host.laidOut;
import static com.jalrato.android.Host.menu;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.advancesearch.fragment.FilterFragment;
import com.jalrato.android.client.components.home.advancesearch.fragment.SearchDataFragment;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.group.fragment.FragmentAdmins;
import com.jalrato.android.client.components.home.group.fragment.FragmentInformation;
import com.jalrato.android.client.components.home.group.fragment.FragmentMembers;
import com.jalrato.android.client.components.home.group.fragment.GroupListFragment;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.user.fragment.FragmentMoreOption;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.connection.api.MyConnection;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.IndustryDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingRequest;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.BackendServer;
import standin.Peek;

/**
 * Groups, member profiles, connections and advanced search from Home (J10 to J17). A tall screen
 * lets every row of the short lists be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class GroupJobsTest {

    /**
     * The account every test signs in as through Host.home; Peek lookups of connections key on it
     * too.
     */
    private static final String EMAIL = "ravi@example.org";
    /**
     * The second member's login, used both to create her and to count the notifications the
     * backend holds for her.
     */
    private static final String ASHA = "asha@example.org";
    /**
     * One password shared by every member the tests create.
     */
    private static final String PASSWORD = "secret12";

    /**
     * Reassigned by the tests that stop it partway through, so tearDown stops whichever instance
     * is current.
     */
    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A backend is started for each test, so the connections, notifications and sessions from
        // one test are not seen by the next.
        backend = Host.startBackend();
        // The user singleton outlives a test; clearing it here and again in tearDown keeps each
        // test's login its own.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /** Asha (an admin by groups.json) shares Ravi's groups; Ravi logs in to Home. */
    private HomeActivity home(boolean withAsha) {
        // The other member is created before the login, so the group data that Home loads already
        // includes her.
        if (withAsha) Host.member("Asha", ASHA, PASSWORD);
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // Home fills in its group counts asynchronously. Waiting until the hall count starts with
        // "1" means the group data has arrived before any card is tapped.
        Host.waitUntil(() -> text(home, R.id.hall_group_num_tv).startsWith("1"));
        return home;
    }

    /** A member in industry 72 (Banking and Finance) working in city 6 (Mumbai). */
    private User meera() {
        // Registers the member, then uses her token to save job details, so search filters on
        // industry and city can match her.
        User meera = Host.member("Meera", "meera@example.org", PASSWORD);
        IndustryDetailsReq job = new IndustryDetailsReq();
        job.setToken(meera.getToken());
        job.setOrganizationName("Bank");
        job.setDesignation("Analyst");
        job.setIndustry("72");
        job.setCity("6");
        // Blocks until the callback delivers the updated user; callers take her id from it to add
        // her as a connection.
        return Host.await((ResponseCallback<User> cb) -> ServiceLocator.get().need(Login.class).updateIndustryDetails(context, job, cb));
    }

    /** Home's group card, then its first group. */
    private GroupDetailActivity group(HomeActivity home, int card) {
        // Taps a Home card, waits until its list has laid out at least one row, and opens the
        // first one. Host.next returns the activity that Home started.
        home.findViewById(card).performClick();
        laidOut(fragment(home, GroupListFragment.class), 1).getChildAt(0).performClick();
        return (GroupDetailActivity) Host.next(home);
    }

    private UserProfileFragment profile(FragmentActivity host, String name) {
        UserProfileFragment profile = fragment(host, UserProfileFragment.class);
        // The profile loads asynchronously. Matching the shown name makes sure the fields read
        // next belong to this member and are not the layout's placeholder text.
        Host.waitUntil(() -> name.equals(text(profile.getView(), R.id.tvName)));
        return profile;
    }

    private FragmentMoreOption more(FragmentActivity host, UserProfileFragment profile) {
        // The More link is visible only on someone else's profile, so callers must pass another
        // member's profile here.
        profile.getView().findViewById(R.id.tvMore).performClick();
        return fragment(host, FragmentMoreOption.class);
    }

    @Test
    public void groupCardListsItsGroupsAndAGroupShowsPostsMembersAndAdmins() {
        HomeActivity home = home(true);
        // The industry card. Its list holds one group, which both the user and the other member
        // belong to.
        home.findViewById(R.id.ll_industry).performClick();
        GroupListFragment list = fragment(home, GroupListFragment.class);
        View row = laidOut(list, 1).getChildAt(0);
        assertEquals(context.getString(R.string.myIndustryCaps), text(list.getView(), R.id.group_title_tv));
        assertEquals("Information Technology", text(row, R.id.group_name));
        // Two members: the logged-in user plus the member added by home(true).
        assertEquals("2 " + context.getString(R.string.members), text(row, R.id.group_members));
        row.performClick();

        GroupDetailActivity group = (GroupDetailActivity) Host.next(home);
        assertEquals("Information Technology", text(group, R.id.screen_title));
        // laidOut waits for two rows in the Information tab before the first post is read.
        RecyclerView posts = laidOut(fragment(group, FragmentInformation.class), 2);
        assertEquals("Mentoring evening", text(posts.getChildAt(0), R.id.tvTitle));
        assertEquals("Kiran Rao", text(posts.getChildAt(0), R.id.tvName));
        RecyclerView members = laidOut(fragment(group, FragmentMembers.class), 2);
        assertEquals("Asha Khan", text(members.getChildAt(0), R.id.tvName));
        assertEquals("Engineer", text(members.getChildAt(1), R.id.tvDesignation));
        assertEquals("Lucknow", text(members.getChildAt(1), R.id.tvLocation));
        // Only the other member is an admin, so the Admins tab has a single row.
        RecyclerView admins = laidOut(fragment(group, FragmentAdmins.class), 1);
        assertEquals("Asha Khan", text(admins.getChildAt(0), R.id.tvName));
        assertEquals("Information Technology", text(admins.getChildAt(0), R.id.tvIndustry));
    }

    @Test
    public void groupWithoutPostsOrAdminsShowsBlankPagesAndALostSessionClosesIt() {
        // Without the second member, the hall group has no posts or admins, which leaves those two
        // tabs empty.
        HomeActivity home = home(false);
        GroupDetailActivity group = group(home, R.id.ll_hall);
        assertEquals("Cedar Hall", text(group, R.id.screen_title));
        laidOut(fragment(group, FragmentMembers.class), 1);
        // An empty tab shows its webView instead of a list; both the Information and Admins tabs
        // are checked.
        assertEquals(View.VISIBLE, fragment(group, FragmentInformation.class).getView().findViewById(R.id.webView).getVisibility());
        assertEquals(View.VISIBLE, fragment(group, FragmentAdmins.class).getView().findViewById(R.id.webView).getVisibility());

        // Ends the session on the backend only. The app still holds the token, so the next request
        // made with it fails.
        Peek.endSession(backend, UserDataModel.getInstance().getUserToken());
        // Back returns from the group to Home. Waiting for the location card confirms Home is
        // showing again before that card is tapped.
        home.onBackPressed();
        Host.waitUntil(() -> home.findViewById(R.id.ll_location) != null);
        Activity failed = group(home, R.id.ll_location);
        // Two dialogs must be showing before answer confirms the one carrying the common error
        // message. After that, the group opened with the dead session is finishing.
        Host.waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count() == 2);
        answer(R.string.commonErrorMsg);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void profileOpensFromHomeAndFromAGroupsAdminsWithMoreOnlyForOthers() {
        HomeActivity home = home(true);
        home.findViewById(R.id.ivMyProfile).performClick();
        UserProfileFragment own = profile(home, "Ravi Khan");
        // On the user's own profile, More stays hidden.
        assertEquals(View.GONE, own.getView().findViewById(R.id.tvMore).getVisibility());
        assertEquals("Ravi Khan", text(home, R.id.screen_title));
        home.onBackPressed();

        GroupDetailActivity group = group(home, R.id.ll_location);
        // The first admin row opens that member's profile inside the group activity, not on Home.
        laidOut(fragment(group, FragmentAdmins.class), 1).getChildAt(0).performClick();
        UserProfileFragment asha = profile(group, "Asha Khan");
        View v = asha.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.tvMore).getVisibility());
        assertEquals("Engineer", text(v, R.id.tvDesignation));
        assertEquals("Acme", text(v, R.id.tvOrg));
        assertEquals("Lucknow", text(v, R.id.tvCurrentResidence));
        // Child counts of the two lists are compared directly; the tall screen qualifier lets
        // every row be laid out, so the counts equal the data.
        assertEquals(2, ((RecyclerView) v.findViewById(R.id.recyclerViewFaculty)).getChildCount());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.recyclerViewHall)).getChildCount());
        // Opening More keeps the member's name as the screen title.
        more(group, asha);
        assertEquals("Asha Khan", text(group, R.id.screen_title));
    }

    @Test
    public void connectionIsAddedAndRemovedFromAdminsMembersAndMore() {
        GroupDetailActivity group = group(home(true), R.id.ll_industry);
        View admin = laidOut(fragment(group, FragmentAdmins.class), 1).getChildAt(0);
        // The row's icon opens a popup; menu picks the item by its string resource.
        admin.findViewById(R.id.llIcon).performClick();
        menu(R.string.add_to_connections);
        // settle lets the add request finish before the backend is read.
        settle();
        assertEquals(List.of("Asha"), Peek.connections(backend, EMAIL));
        // Adding a connection also leaves exactly one notification for the other member.
        assertEquals(1, Peek.notes(backend, ASHA).size());
        admin.findViewById(R.id.llIcon).performClick();
        menu(R.string.remove_from_connections);
        // Removal asks for confirmation; answer accepts the dialog whose message is
        // remove_conn_msg.
        answer(R.string.remove_conn_msg);
        settle();
        assertEquals(List.of(), Peek.connections(backend, EMAIL));

        // The same member is also the first row of the Members tab, so adding her from there
        // restores the connection removed above.
        View member = laidOut(fragment(group, FragmentMembers.class), 2).getChildAt(0);
        member.findViewById(R.id.llIcon).performClick();
        menu(R.string.add_to_connections);
        settle();
        assertEquals(List.of("Asha"), Peek.connections(backend, EMAIL));

        // The More pane reflects the connection: its button reads "remove" while connected.
        // Tapping it removes her without a menu or confirmation and flips the label back.
        member.performClick();
        FragmentMoreOption more = more(group, profile(group, "Asha Khan"));
        TextView button = more.getView().findViewById(R.id.tvAddConnection);
        assertEquals(context.getString(R.string.remove_from_connections), button.getText().toString());
        button.performClick();
        Host.waitUntil(() -> "Asha Khan has been removed from your connections.".equals(Host.alert()));
        assertEquals(context.getString(R.string.add_to_connections), button.getText().toString());
        assertTrue(Peek.connections(backend, EMAIL).isEmpty());
    }

    @Test
    public void askingForAHiddenMobileNumberNotifiesTheMember() {
        Host.member("Asha", ASHA, PASSWORD);
        GeneralSettingRequest hidden = new GeneralSettingRequest(); // her General settings: name, e-mail, address
        hidden.setFirstName("Asha");
        hidden.setLastName("Khan");
        hidden.setEmail(ASHA);
        hidden.setCountry(101);
        hidden.setState(1);
        hidden.setCity(1);
        // Both show flags are 0, so the More pane offers to ask for the number and request the
        // address instead of showing them.
        hidden.setMobileShow(0);
        hidden.setEmailShow(0);
        // Saved before the user logs in, so his view of her profile loads the hidden settings.
        Host.<GeneralSettingsData>await(cb -> ServiceLocator.get().need(Settings.class).updateGeneralSetting(context, hidden, cb));
        // home(false) because the other member was already created above.
        GroupDetailActivity group = group(home(false), R.id.ll_hall);
        laidOut(fragment(group, FragmentMembers.class), 2).getChildAt(0).performClick();
        FragmentMoreOption more = more(group, profile(group, "Asha Khan"));
        TextView mobile = more.getView().findViewById(R.id.tvMobile);
        assertEquals(context.getString(R.string.ask_for_mobile_number), mobile.getText().toString());
        assertEquals(context.getString(R.string.request_for_email), text(more.getView(), R.id.tvEmail));
        mobile.performClick();
        // Asking needs confirmation before the request is sent.
        answer(R.string.are_you_sure);
        Host.waitUntil(() -> "Your request has been sent to Asha Khan.".equals(Host.alert()));
        // The request reaches her as one notification.
        assertEquals(1, Peek.notes(backend, ASHA).size());
    }

    @Test
    public void shownEmailGoesIntoTheMailIntent() {
        GroupDetailActivity group = group(home(true), R.id.ll_industry);
        laidOut(fragment(group, FragmentMembers.class), 2).getChildAt(0).performClick();
        FragmentMoreOption more = more(group, profile(group, "Asha Khan"));
        TextView email = more.getView().findViewById(R.id.tvEmail);
        // With default settings the address is shown, and a tap wraps a send intent in a chooser.
        assertEquals(ASHA, email.getText().toString());
        email.performClick();
        // The chooser is read from the shadow's queue of started intents and is never actually
        // run.
        Intent chooser = shadowOf(group).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {ASHA}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void myConnectionsListsFindsOpensAndRemoves() {
        // Both members are created before the login, and their ids are kept for adding them as
        // connections.
        long ashaId = Host.member("Asha", ASHA, PASSWORD).getUserData().getId();
        long meeraId = meera().getUserData().getId();
        HomeActivity home = home(false);
        MyConnection connections = ServiceLocator.get().need(MyConnection.class);
        // Connections are added through the API under the logged-in session, before the screen
        // opens, so its first load lists both.
        Host.<CommonResponse>await(cb -> connections.addConnection(context, ashaId, cb));
        Host.<CommonResponse>await(cb -> connections.addConnection(context, meeraId, cb));
        home.findViewById(R.id.ll_my_conn).performClick();
        MyConnectionActivity screen = (MyConnectionActivity) Host.next(home);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Host.waitUntil(() -> list.getChildCount() == 2);
        // profile() then confirms that the second row belongs to the member added second.
        list.getChildAt(1).performClick();
        profile(screen, "Meera Khan");
        // Back closes the profile and returns to the list.
        screen.onBackPressed();

        ((EditText) screen.findViewById(R.id.etSearch)).setText("mee");
        screen.findViewById(R.id.tvSearch).performClick();
        Host.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Meera Khan", text(list.getChildAt(0), R.id.tvName));
        list.getChildAt(0).findViewById(R.id.llIcon).performClick();
        menu(R.string.remove_from_connections);
        answer(R.string.remove_conn_msg);
        // Removing from this screen empties the filtered list and shows tvNoData, while the other
        // connection stays on the backend.
        Host.waitUntil(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(List.of("Asha"), Peek.connections(backend, EMAIL));
    }

    @Test
    public void filteredSearchFindsOnlyMatchingMembersAndOpensAProfile() {
        Host.member("Asha", ASHA, PASSWORD);
        meera();
        HomeActivity home = home(false);
        home.findViewById(R.id.tvSearch).performClick();
        AdvanceSearchActivity search = (AdvanceSearchActivity) Host.next(home);
        // Both members are listed before any filter is set.
        RecyclerView results = laidOut(fragment(search, SearchDataFragment.class), 2);
        View filter = fragment(search, FilterFragment.class).getView();
        View resultsPane = search.findViewById(R.id.fragment_secondpane);
        // The results pane starts at left 0, covering the filter.
        assertEquals(0, resultsPane.getLeft());
        search.findViewById(R.id.imageSlider).performClick();
        // A drawn frame moves a sliding pane on; Robolectric draws none, so the waits call computeScroll.
        Host.waitUntil(() -> { search.getSlidingPaneLayout().computeScroll(); return resultsPane.getLeft() >= filter.getRight(); });

        ((TextView) filter.findViewById(R.id.tvIndustries)).setText("Banking");
        filter.findViewById(R.id.tvApply).performClick();
        // Apply slides the results pane back over the filter.
        Host.waitUntil(() -> { search.getSlidingPaneLayout().computeScroll(); return resultsPane.getLeft() == 0; });
        Host.settle();
        ((TextView) filter.findViewById(R.id.tvIndustries)).setText("Education");
        filter.findViewById(R.id.tvApply).performClick();
        // An industry that no member has leaves the list empty and shows the no-data label.
        Host.waitUntil(() -> results.getChildCount() == 0 && search.findViewById(R.id.tvNoData).isShown());
        // Reset clears the filters, so both members come back.
        filter.findViewById(R.id.tvReset).performClick();
        filter.findViewById(R.id.tvApply).performClick();
        Host.waitUntil(() -> results.getChildCount() == 2);
        assertEquals(View.GONE, search.findViewById(R.id.tvNoData).getVisibility());

        ((TextView) filter.findViewById(R.id.tvIndustries)).setText("Banking and Finance");
        ((TextView) filter.findViewById(R.id.tvLocations)).setText("Mumbai");
        // The city suggestions must narrow to one entry before Apply uses both filters.
        Host.waitUntil(() -> ((AutoCompleteTextView) filter.findViewById(R.id.tvLocations)).getAdapter().getCount() == 1);
        filter.findViewById(R.id.tvApply).performClick();
        Host.waitUntil(() -> results.getChildCount() == 1);
        assertEquals("Meera Khan", text(results.getChildAt(0), R.id.tvName));
        // A search result opens the profile inside the search activity.
        results.getChildAt(0).performClick();
        profile(search, "Meera Khan");
    }

    @Test
    public void leavingTheSearchRightAfterTypingACityDoesNotCrash() {
        HomeActivity home = home(false);
        // launch keeps the controller so the test can drive the activity's lifecycle by hand.
        ActivityController<AdvanceSearchActivity> search = Host.launch(home, R.id.tvSearch, AdvanceSearchActivity.class);
        View filter = fragment(search.get(), FilterFragment.class).getView();
        settle();
        ((TextView) filter.findViewById(R.id.tvLocations)).setText("Mum");
        search.pause().stop().destroy(); // back, before the lookup's 200 ms are up
        // Idling the main looper past 200 ms runs whatever the typing queued after the activity is
        // gone; the test passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Offline, a connection fails after a turn while it is added; the turned group reports its own failure and closes. */
    @Test
    public void connectionThatFailsAfterATurnLeavesTheTurnedGroupToReportItsOwnFailure() throws Exception {
        HomeActivity home = home(true);
        home.findViewById(R.id.ll_industry).performClick();
        laidOut(fragment(home, GroupListFragment.class), 1).getChildAt(0).performClick();
        // Built from the intent that Home started, so the test holds a controller for the turn.
        ActivityController<GroupDetailActivity> group = Robolectric.buildActivity(GroupDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        laidOut(fragment(group.get(), FragmentAdmins.class), 1).getChildAt(0).findViewById(R.id.llIcon).performClick();
        backend.stop(); // offline from here
        // Choosing Add sends the request while offline.
        menu(R.string.add_to_connections);
        Host.turn(group);
        // After the turn, two dialogs show. Confirming the network error leaves the recreated
        // group finishing.
        Host.waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count() == 2);
        answer(R.string.networkErrorMsg);
        assertTrue(group.get().isFinishing());
        // A new backend is started so tearDown has one to stop.
        backend = Host.startBackend();
    }

    /** A turn keeps the loaded search; offline, a turn while it loads reports each failed request on the turned screen. */
    @Test
    public void advancedSearchGoesOnAfterATurn() throws Exception {
        HomeActivity home = home(true);
        ActivityController<AdvanceSearchActivity> search = Host.launch(home, R.id.tvSearch, AdvanceSearchActivity.class);
        // A single result row proves the first load finished before the turn.
        laidOut(fragment(search.get(), SearchDataFragment.class), 1);
        Host.turn(search); // the restored panes ask again
        laidOut(fragment(search.get(), SearchDataFragment.class), 1);
        settle();

        backend.stop(); // offline: the filter's three lists and the search fail on both sides of the turn
        search = Host.launch(home, R.id.tvSearch, AdvanceSearchActivity.class);
        Host.turn(search);
        // Each failed request shows its own network error dialog; all four are confirmed.
        for (int i = 0; i < 4; i++) answer(R.string.networkErrorMsg);
        backend = Host.startBackend();
    }
}
