/*
 * Drives the messaging screens under Robolectric against a BackendServer that setUp starts fresh
 * for each test and tearDown stops, clearing the shared UserDataModel user on both sides so no
 * signed-in member carries over between tests. Members are registered through member. Messages are
 * seeded by send, which briefly makes the sender the current user for the app's own
 * Message.storeMessage call. The tests then click, type and poll with Host.waitUntil until the
 * inbox or chat lists show the expected rows. The helpers inbox, rows, messages, type and search
 * wrap the view lookups that every test repeats.
 */
package com.jalrato.android;

import static com.jalrato.android.Host.fragment;
import static com.jalrato.android.Host.laidOut;
import static com.jalrato.android.Host.menu;
import static com.jalrato.android.Host.row;
import static com.jalrato.android.Host.settle;
import static com.jalrato.android.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.group.fragment.FragmentAdmins;
import com.jalrato.android.client.components.home.group.fragment.FragmentMembers;
import com.jalrato.android.client.components.home.group.fragment.GroupListFragment;
import com.jalrato.android.client.components.messages.activity.MessageActivity;
import com.jalrato.android.client.components.messages.fragment.ChatListFragment;
import com.jalrato.android.client.components.user.fragment.FragmentMoreOption;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.components.messages.api.Message;
import com.jalrato.android.server.components.messages.model.MessageUpdateData;
import com.jalrato.android.server.services.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.BackendServer;
import standin.Peek;

/**
 * Messages tab, J50 to J53: inbox, delete, a new conversation, a thread with its pages and a reply;
 * and the chat as a group's member profile and member menu open it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Every account shares this password, so registration, Host.home and later Host.login calls
     * can all reuse it.
     */
    private static final String PASSWORD = "secret12";
    /**
     * RAVI is the account each test signs in as first; the other addresses are senders, search
     * targets or group admins.
     */
    private static final String RAVI = "ravi@example.org";
    private static final String BINA = "bina@example.org";
    private static final String CHET = "chet@example.org";
    private static final String ASHA = "asha@example.org";

    /**
     * Replaced in every setUp; tests hand it to Peek to read what the server recorded, such as
     * notifications.
     */
    private BackendServer backend;
    /**
     * The application context, used by send for storeMessage and by assertions that resolve string
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's members and threads out of the next.
        backend = Host.startBackend();
        // Clears any user a previous test left in the shared model before this test registers
        // members.
        UserDataModel.getInstance().resetUser();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops so the next test begins with no current user.
        UserDataModel.getInstance().resetUser();
        backend.stop();
    }

    /**
     * Registers the member and then clears the current user, so registration leaves nobody current
     * and each test signs in explicitly through Host.home or Host.login.
     */
    private static User member(String first, String email) {
        User user = Host.member(first, email, PASSWORD);
        UserDataModel.getInstance().resetUser();
        return user;
    }

    /** The member sends texts to Ravi through the app's own call, one after the other. */
    private void send(User from, User to, String... texts) {
        // Saved so the identity switch below can be undone once the texts are sent.
        User me = UserDataModel.getInstance().getUser();
        // The sender is made current for the whole loop, which is how the texts go out as that
        // member.
        UserDataModel.getInstance().setUser(from);
        for (String text : texts) {
            // Host.await blocks until each callback answers, so the texts land in order and the
            // last one becomes the thread's newest; the recipient list holds the one id, cast to
            // long.
            Host.<MessageUpdateData>await(cb -> ServiceLocator.get().need(Message.class)
                    .storeMessage(context, List.of((long) to.getUserData().getId()), text, cb));
        }
        // Puts back the member who was signed in, so the test goes on as the receiver.
        UserDataModel.getInstance().setUser(me);
    }

    /**
     * Returns the signed-in member; tests pass it to send as the receiver of seeded messages.
     */
    private static User me() {
        return UserDataModel.getInstance().getUser();
    }

    /** Home's Messages tab and the inbox it opens, once its first page is in. */
    private static MessageActivity inbox(HomeActivity home) {
        // Each call taps the tab again, so a second call opens a new MessageActivity that loads
        // from the first page.
        home.findViewById(R.id.layoutMessages).performClick();
        MessageActivity inbox = (MessageActivity) Host.next(home);
        // Loading ends in one of two states: an adapter set when threads exist, or the no-data
        // label shown when the inbox is empty, as in the deletion test.
        Host.waitUntil(() -> rows(inbox).getAdapter() != null || inbox.findViewById(R.id.tvNoData).isShown());
        return inbox;
    }

    /**
     * The inbox list, looked up on the activity.
     */
    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /**
     * The chat fragment's list has the same id as the inbox list, so the lookup starts from the
     * fragment's view to reach the chat rows.
     */
    private static RecyclerView messages(Fragment chat) {
        return chat.getView().findViewById(R.id.recyclerView);
    }

    /**
     * Fills the message field and presses send; an empty string still presses send, which the
     * thread test uses to show nothing is added.
     */
    private static void type(Fragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.etMessage)).setText(text);
        chat.getView().findViewById(R.id.imageSendMsg).performClick();
    }

    /**
     * The header title switches between the inbox label and the chat partner's name as a chat
     * opens and closes.
     */
    private static String title(Activity a) {
        return text(a, R.id.screen_title);
    }

    /**
     * One sender sends one text and a second sends two afterwards, so the inbox orders threads by
     * last activity: the later thread is first and shows its second text. Twelve threads then page
     * in as ten plus two, and a reply reloads from the first page.
     */
    @Test
    public void inboxListsThreadsNewestFirstAndPagesOn() {
        User bina = member("Bina", BINA);
        User chet = member("Chet", CHET);
        HomeActivity home = Host.home(RAVI, PASSWORD);
        send(bina, me(), "Hello from Bina");
        send(chet, me(), "Hi Ravi", "Lunch on Friday?");
        MessageActivity inbox = inbox(home);
        RecyclerView list = rows(inbox);
        // Two rows, not three: a sender's messages collapse into one thread.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Chet Khan", text(row(list, 0), R.id.tvName));
        assertEquals("Lunch on Friday?", text(row(list, 0), R.id.tvLastMessage));
        assertEquals("Bina Khan", text(row(list, 1), R.id.tvName));
        assertEquals(View.GONE, inbox.findViewById(R.id.tvNoData).getVisibility());

        // Ten more senders, each newer than the first two threads, make twelve threads, more than
        // one ten-row page.
        for (int i = 0; i < 10; i++) {
            send(member("Guest" + i, "guest" + i + "@example.org"), me(), "Note " + i);
        }
        // A new inbox loads only the first page: the ten newest threads, with Note 9 at the top.
        MessageActivity second = inbox(home);
        RecyclerView paged = rows(second);
        assertEquals(10, paged.getAdapter().getItemCount());
        assertEquals("Note 9", text(row(paged, 0), R.id.tvLastMessage));
        // Reaching row 9, the last loaded row, makes the list load the next page of the two oldest
        // threads: 10 + 2 = 12.
        row(paged, 9);
        Host.waitUntil(() -> paged.getAdapter().getItemCount() == 12);
        row(paged, 5).performClick(); // a reply reloads the inbox from its first page, which pages on again
        // Row 5 is the thread of the sender of Note 4; its chat opens inside the inbox activity.
        ChatListFragment chat = fragment(second, ChatListFragment.class);
        Host.waitUntil(() -> messages(chat).getAdapter() != null);
        type(chat, "Thanks");
        // Two messages: the seeded note and the reply.
        Host.waitUntil(() -> messages(chat).getAdapter().getItemCount() == 2);
        second.onBackPressed();
        // The reload leaves ten rows again, the first page, with the replied thread moved to the
        // top.
        Host.waitUntil(() -> paged.getAdapter().getItemCount() == 10 && "Thanks".equals(text(row(paged, 0), R.id.tvLastMessage)));
        row(paged, 9);
        Host.waitUntil(() -> paged.getAdapter().getItemCount() == 12);
        // Paging on from the reloaded page, the first seeded thread, the oldest, ends last at
        // index 11.
        assertEquals("Bina Khan", text(row(paged, 11), R.id.tvName));
    }

    /**
     * Deleting the only thread empties the open list at once, and a newly opened inbox then finds
     * nothing.
     */
    @Test
    public void deletingAThreadRemovesItFromTheInbox() {
        User bina = member("Bina", BINA);
        HomeActivity home = Host.home(RAVI, PASSWORD);
        send(bina, me(), "Hello from Bina");
        MessageActivity inbox = inbox(home);
        // The delete icon sits inside each row; waiting for the alert text makes sure the delete
        // finished before the count is read.
        row(rows(inbox), 0).findViewById(R.id.imageDelete).performClick();
        Host.waitUntil(() -> "The conversation has been deleted.".equals(Host.alert()));
        assertEquals(0, rows(inbox).getAdapter().getItemCount());

        MessageActivity again = inbox(home);
        // An empty inbox leaves the adapter unset rather than setting an empty one, which is why
        // the inbox helper also accepts the no-data label.
        assertEquals(null, rows(again).getAdapter());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvNoData).getVisibility());
    }

    /** Picks the first member the search box finds for the text. */
    private static ChatListFragment search(MessageActivity inbox, String text) {
        // Setting the text fills the suggestion adapter from the server.
        AutoCompleteTextView box = inbox.findViewById(R.id.tvAutoComplete);
        box.setText(text);
        // The wait also requires the first suggestion's first name to start with the typed text,
        // ignoring case, so a suggestion list from an earlier search is not taken.
        Host.waitUntil(() -> box.getAdapter().getCount() > 0 && ((UserData) box.getAdapter().getItem(0))
                .getFirstName().toLowerCase().startsWith(text.toLowerCase()));
        // Calls the listener directly instead of clicking the popup: position 0 picks the first
        // suggestion, and null is passed for the parent and the view.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        return fragment(inbox, ChatListFragment.class);
    }

    /**
     * A member with no thread opens an empty chat, and the first text creates the thread, notifies
     * the receiver and lifts it above the older thread. A member with history opens the existing
     * thread.
     */
    @Test
    public void aMemberFoundBySearchGetsANewThreadOrTheirOldOne() {
        member("Bina", BINA);
        User chet = member("Chet", CHET);
        HomeActivity home = Host.home(RAVI, PASSWORD);
        send(chet, me(), "Hi Ravi");
        MessageActivity inbox = inbox(home);

        ChatListFragment chat = search(inbox, "bin");
        assertEquals("Bina Khan", title(inbox));
        // Lets the empty chat finish loading, so the null adapter below means no messages rather
        // than not loaded yet.
        settle();
        assertEquals(null, messages(chat).getAdapter());
        type(chat, "Hello Bina");
        Host.waitUntil(() -> messages(chat).getAdapter() != null);
        assertEquals("Hello Bina", text(row(messages(chat), 0), R.id.tvMsg));
        inbox.onBackPressed();
        // Two threads: the new one and the one seeded before.
        Host.waitUntil(() -> rows(inbox).getAdapter().getItemCount() == 2);
        assertEquals(context.getString(R.string.inbox), title(inbox));
        assertEquals("Hello Bina", text(row(rows(inbox), 0), R.id.tvLastMessage));
        // Peek.notes reads what the server recorded for that receiver: one entry after the single
        // message.
        assertEquals(1, Peek.notes(backend, BINA).size());

        // The case differs from the first search; the helper's check ignores case.
        ChatListFragment old = search(inbox, "Chet");
        Host.waitUntil(() -> messages(old).getAdapter() != null);
        assertEquals("Hi Ravi", text(row(messages(old), 0), R.id.tvMsg));
    }

    /**
     * Twelve messages make a thread longer than its ten-message first page. A pull for older
     * messages first fails on an ended session, then succeeds after signing in again. A reply then
     * shows for both members.
     */
    @Test
    public void aThreadPagesBackAndAReplyStaysForBothMembers() {
        User bina = member("Bina", BINA);
        HomeActivity home = Host.home(RAVI, PASSWORD);
        // Message 0 goes first and Message 11 last, so the chat shows Message 11 at position 0
        // and, once paged, Message 0 at position 11.
        String[] texts = new String[12];
        for (int i = 0; i < texts.length; i++) texts[i] = "Message " + i;
        send(bina, me(), texts);
        MessageActivity inbox = inbox(home);
        row(rows(inbox), 0).performClick();
        ChatListFragment chat = fragment(inbox, ChatListFragment.class);
        Host.waitUntil(() -> messages(chat).getAdapter() != null);
        assertEquals(10, messages(chat).getAdapter().getItemCount());
        assertEquals("Message 11", text(row(messages(chat), 0), R.id.tvMsg));
        assertEquals(0, messages(chat).getAdapter().getItemViewType(0)); // hers: the left bubble

        SwipeRefreshLayout swipe = chat.getView().findViewById(R.id.swipeContainer);
        // Peek.endSession ends the session held in the current token, so the next request is
        // refused.
        Peek.endSession(backend, UserDataModel.getInstance().getUserToken()); // a pull on a lost session fails
        swipe.setRefreshing(true);
        // Reads the layout's private mListener field and calls it, standing in for the pull
        // gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The failed request still clears the refreshing flag, so the wait ends.
        Host.waitUntil(() -> !swipe.isRefreshing());
        Host.login(RAVI, PASSWORD); // signed in again, the next pull asks for the same page
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh(); // a pull down
        // 10 + 2 = 12: the failed pull did not move the page on, so the retry brings exactly the
        // two older messages.
        Host.waitUntil(() -> messages(chat).getAdapter().getItemCount() == 12);
        assertEquals("Message 0", text(row(messages(chat), 11), R.id.tvMsg));

        // An empty send comes first; the count reaching 13 rather than 14 shows it added nothing.
        type(chat, "");
        type(chat, "See you at five");
        Host.waitUntil(() -> messages(chat).getAdapter().getItemCount() == 13);
        assertEquals("See you at five", text(row(messages(chat), 0), R.id.tvMsg));
        assertEquals(1, messages(chat).getAdapter().getItemViewType(0)); // mine: the right one
        TextView sent = row(messages(chat), 0).findViewById(R.id.tvMsg); // its bubble takes the message's width
        // The sent bubble is wider than its time label and stays on one line, so it sizes to the
        // text instead of wrapping.
        assertTrue(sent.getWidth() > row(messages(chat), 0).findViewById(R.id.tvTime).getWidth() && sent.getLineCount() == 1);
        inbox.onBackPressed();
        // The thread's inbox row now shows the reply as its last message.
        Host.waitUntil(() -> "See you at five".equals(text(row(rows(inbox), 0), R.id.tvLastMessage)));
        // Reopening the thread reloads it and shows the reply at position 0.
        row(rows(inbox), 0).performClick();
        ChatListFragment reloaded = fragment(inbox, ChatListFragment.class);
        Host.waitUntil(() -> messages(reloaded).getAdapter() != null);
        assertEquals("See you at five", text(row(messages(reloaded), 0), R.id.tvMsg));

        // Signing in as the other member shows the same thread from her side, under the sender's
        // name, with the reply as its last text.
        MessageActivity hers = inbox(Host.login(BINA, PASSWORD));
        assertEquals("Ravi Khan", text(row(rows(hers), 0), R.id.tvName));
        assertEquals("See you at five", text(row(rows(hers), 0), R.id.tvLastMessage));
    }

    /**
     * The tall-screen qualifier gives the group's admin and member lists room to lay out. The chat
     * opens once from a profile's options and once from a member row's menu; both reach one
     * thread, and the receiver ends with one thread showing the last text.
     */
    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    public void chatOpensFromAProfileAndAGroupMembersMenuAndSendsThere() {
        member("Asha", ASHA);
        HomeActivity home = Host.home(RAVI, PASSWORD);
        // The home count label begins with 1 once the member's groups have loaded.
        Host.waitUntil(() -> text(home, R.id.hall_group_num_tv).startsWith("1"));
        home.findViewById(R.id.ll_industry).performClick();
        // The one row in the group list opens the GroupDetailActivity.
        laidOut(fragment(home, GroupListFragment.class), 1).getChildAt(0).performClick();
        GroupDetailActivity group = (GroupDetailActivity) Host.next(home);

        // The admin list's one row opens that member's profile inside the group screen.
        laidOut(fragment(group, FragmentAdmins.class), 1).getChildAt(0).performClick();
        UserProfileFragment profile = fragment(group, UserProfileFragment.class);
        Host.waitUntil(() -> "Asha Khan".equals(text(profile.getView(), R.id.tvName)));
        // The profile's more button opens the options sheet, whose chat entry opens the chat.
        profile.getView().findViewById(R.id.tvMore).performClick();
        fragment(group, FragmentMoreOption.class).getView().findViewById(R.id.tvChat).performClick();
        ChatListFragment fromProfile = fragment(group, ChatListFragment.class);
        assertEquals("Asha Khan", title(group));
        // Lets the new chat settle before sending into it.
        settle();
        type(fromProfile, "Hello Asha");
        Host.waitUntil(() -> messages(fromProfile).getAdapter() != null);
        // Three back presses pop the chat, the options sheet and the profile; the wait confirms
        // the stack is empty before the member list is used.
        for (int i = 0; i < 3; i++) group.onBackPressed();
        Host.waitUntil(() -> group.getSupportFragmentManager().getBackStackEntryCount() == 0);

        // The members list shows two rows here; the first row's icon opens a menu, and its
        // send-message entry is chosen next.
        laidOut(fragment(group, FragmentMembers.class), 2).getChildAt(0).findViewById(R.id.llIcon).performClick();
        menu(R.string.send_message);
        ChatListFragment fromMenu = fragment(group, ChatListFragment.class);
        assertEquals("Asha Khan", title(group));
        Host.waitUntil(() -> messages(fromMenu).getAdapter() != null);
        // The thread already holds the text sent from the profile chat, so both entry points reach
        // one conversation.
        assertEquals("Hello Asha", text(row(messages(fromMenu), 0), R.id.tvMsg));
        type(fromMenu, "Coming on Friday?");
        Host.waitUntil(() -> messages(fromMenu).getAdapter().getItemCount() == 2);
        group.onBackPressed();
        // Leaving the chat gives the title back to the group's name.
        Host.waitUntil(() -> "Information Technology".equals(title(group)));

        MessageActivity hers = inbox(Host.login(ASHA, PASSWORD));
        // One thread for the receiver, even though the chat was opened from two places.
        assertEquals(1, rows(hers).getAdapter().getItemCount());
        assertEquals("Ravi Khan", text(row(rows(hers), 0), R.id.tvName));
        assertEquals("Coming on Friday?", text(row(rows(hers), 0), R.id.tvLastMessage));
    }
}
