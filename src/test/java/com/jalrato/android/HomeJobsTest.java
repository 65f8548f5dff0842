/*
 * Checks Home's group counts, its tiles, search and double-back exit, the bottom tabs with their
 * stored badge counts, the notification list and the push messaging service, all under Robolectric
 * with a backend started for each test. Most tests log in through Host.home and wait for the group
 * counts. started() reads the class of the next activity Home asked for without running it;
 * Host.next is used where the new activity itself is needed. Badge counts are seeded and read
 * through Host.storage, and effects on the backend are read through Peek.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.storage;
import static com.jalrato.android.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.notification.activity.NotificationActivity;
import com.jalrato.android.client.fcm.JalraToFirebaseMessagingService;
import com.jalrato.android.client.helper.UserDataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.BackendServer;
import standin.Peek;

/** Home (group counts, tiles, search, back) and the bottom tabs, then notifications and push (J57, J58). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private static final String EMAIL = "ravi@example.org";
    private static final String PASSWORD = "secret12";

    private BackendServer backend;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend();
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    private HomeActivity home() {
        HomeActivity home = Host.home(EMAIL, PASSWORD);
        // The counts load asynchronously; a hall count starting with "1" shows that the data has
        // arrived.
        Host.waitUntil(() -> text(home, R.id.hall_group_num_tv).startsWith("1"));
        return home;
    }

    /**
     * The short class name is relative to the app package, so callers compare against names
     * starting with ".client".
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void homeShowsGroupCounts() {
        HomeActivity home = home();
        // Counts pick the wording: 1 gives "1 group" and 2 gives "2 groups".
        assertEquals("1 group", text(home, R.id.industry_group_num_tv));
        assertEquals("1 group", text(home, R.id.location_group_num_tv));
        assertEquals("2 groups", text(home, R.id.department_group_num_tv));
    }

    @Test
    public void tilesAndSearchOpenTheirScreensAndBackTwiceLeaves() {
        HomeActivity home = home();
        // Parallel arrays: tiles[i] must open screens[i], and the loop adds the shared package
        // prefix. Reordering one array without the other breaks the pairing.
        int[] tiles = {R.id.ll_achievement, R.id.ll_events, R.id.ll_business, R.id.ll_alumni_bytes,
                R.id.ll_notable_alumni, R.id.ll_my_conn, R.id.ll_news_polls, R.id.ll_help_us_improve,
                R.id.ll_start_ups, R.id.ll_polls, R.id.ll_companies, R.id.ll_knowledge_sharing};
        String[] screens = {"achievement.activity.AchievementActivity", "events.activity.EventsActivity",
                "business.activity.BusinessActivity", "alumnibytes.AlumniBytesActivity",
                "notablealumni.NotableAlumniActivity", "myconnection.MyConnectionActivity",
                "newsnpolls.activity.NewsPollsActivity", "helpus.activity.HelpUsActivity",
                "business.activity.StartUpActivity", "newsnpolls.activity.PollsActivity",
                "business.activity.CompanyActivity", "business.activity.KnowledgeSharingActivity"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(".client.components.home." + screens[i], started(home));
        }
        home.findViewById(R.id.tvSearch).performClick();
        assertEquals(AdvanceSearchActivity.class, Host.next(home).getClass());

        // The first back only shows the exit toast and keeps Home open; a second back finishes it.
        home.onBackPressed();
        assertEquals(context.getString(R.string.app_exit_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tabsOpenTheirScreensAndResetTheirBadges() {
        // Seeded before Home is created, so the badges show these values when it loads.
        storage().putInt("PREFS_NOTIFICATION_COUNT", 3);
        storage().putInt("PREFS_MESSAGE_COUNT", 12);
        HomeActivity home = home();
        assertEquals("3", text(home, R.id.badgeNotification));
        assertEquals("12", text(home, R.id.badgeMessages));
        // No job count is stored, so the jobs badge stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.badgeJobs).getVisibility());

        home.findViewById(R.id.layoutMessages).performClick();
        assertEquals(".client.components.messages.activity.MessageActivity", started(home));
        // Opening a tab zeroes only its own counter; the notification count stays at 3 until its
        // own tab is opened.
        assertEquals(0, storage().getInt("PREFS_MESSAGE_COUNT"));
        assertEquals(3, storage().getInt("PREFS_NOTIFICATION_COUNT"));
        home.findViewById(R.id.layoutNotification).performClick();
        assertEquals(".client.components.notification.activity.NotificationActivity", started(home));
        assertEquals(0, storage().getInt("PREFS_NOTIFICATION_COUNT"));
        home.findViewById(R.id.layoutJobs).performClick();
        assertEquals(".client.components.jobs.activity.JobsActivity", started(home));
        home.findViewById(R.id.layoutMore).performClick();
        assertEquals(".client.components.more.activity.MoreActivity", started(home));
    }

    @Test
    public void notificationListShowsWhatOthersDidNewestFirst() throws Exception {
        HomeActivity home = home();
        // Both notifications are created after Home is up but before the list opens, so one load
        // fetches both.
        Peek.notify(backend, EMAIL, "jobs", "Asha posted a job: Site engineer");
        Peek.notify(backend, EMAIL, "msg", "Asha sent you a message");
        home.findViewById(R.id.layoutNotification).performClick();
        Activity list = Host.next(home);
        assertEquals(NotificationActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Host.waitUntil(() -> rows.getChildCount() == 2);
        // Newest first: the message added last is row 0.
        assertEquals("Asha sent you a message", text(rows.getChildAt(0), R.id.tvDesc));
        assertEquals("just now", text(rows.getChildAt(1), R.id.tvTime));
    }

    @Test
    public void pushMessageRaisesItsBadgeAndPostsANotification() {
        HomeActivity home = home();
        Bundle data = new Bundle();
        data.putString("notificationType", "jobs");
        data.putString("title", "New job");
        data.putString("text", "Asha posted a job");
        // The service is created directly and fed a RemoteMessage built from a Bundle, as a push
        // would arrive.
        Robolectric.buildService(JalraToFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        // Idling the main looper lets the badge update reach Home before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, storage().getInt("PREFS_JOB_COUNT"));
        assertEquals("1", text(home, R.id.badgeJobs));
        assertEquals(View.VISIBLE, home.findViewById(R.id.badgeJobs).getVisibility());
        // Only the pushed type's badge changes; the messages badge stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.badgeMessages).getVisibility());
        android.app.Notification posted = shadowOf((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("New job", shadowOf(posted).getContentTitle().toString());
        assertEquals("Asha posted a job", shadowOf(posted).getContentText().toString());
    }

    @Test
    public void newTokenIsStoredAndReachesTheStandIn() throws Exception {
        // Registers the account, so the token can be tied to it.
        Host.member("Ravi", EMAIL, PASSWORD);
        Robolectric.buildService(JalraToFirebaseMessagingService.class).create().get().onNewToken("device-7");
        // The token is stored locally at once, while the upload is asynchronous, so the backend
        // side is waited for.
        assertEquals("device-7", storage().getString("PREFS_FCM_TOKEN"));
        Host.waitUntil(() -> Peek.tokens(backend, EMAIL).contains("device-7"));
    }
}
