/*
 * Base for the screens that show the five-tab bottom menu of home, notifications, messages, jobs
 * and more. onCreate sets the subclass layout, finds the menu views, wires one click listener to
 * every tab and registers a local broadcast receiver that redraws the three count badges from
 * StorageService; onStart marks the subclass's tab as selected and redraws the badges again. A tab
 * click first asks isStartRootActivity whether to open that tab's screen, then finishes the
 * current screen unless it is the task root or one of the five tab screens. It also carries HUD,
 * toast, fragment and keyboard helpers for subclasses.
 */
package com.jalrato.android.app;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrato.android.R;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.home.achievement.activity.AchievementActivity;
import com.jalrato.android.client.components.home.achievement.activity.AchievementDetailActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.alumnibytes.AlumniBytesActivity;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.activity.KnowledgeSharingActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.components.home.events.activity.CreateEventActivity;
import com.jalrato.android.client.components.home.events.activity.EventDetailActivity;
import com.jalrato.android.client.components.home.events.activity.EventsActivity;
import com.jalrato.android.client.components.home.group.activity.GroupDetailActivity;
import com.jalrato.android.client.components.home.helpus.activity.HelpUsActivity;
import com.jalrato.android.client.components.home.myconnection.MyConnectionActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.NewsActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.NewsDetailActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.NewsPollsActivity;
import com.jalrato.android.client.components.home.newsnpolls.activity.PollsActivity;
import com.jalrato.android.client.components.home.notablealumni.NotableAlumniActivity;
import com.jalrato.android.client.components.jobs.activity.JobsActivity;
import com.jalrato.android.client.components.messages.activity.MessageActivity;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.components.notification.activity.NotificationActivity;
import com.jalrato.android.client.helper.StorageService;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * A subclass layout must contain bottom_menu_layout_custom with every tab, icon, label and badge
 * id, because initBottomMenu looks each one up and later code calls methods on them without null
 * checks.
 */
@SuppressWarnings("unused")
public abstract class MenuActivity extends AppCompatActivity {
    private static final String TAG = "MenuActivity";

    protected RelativeLayout layoutHome;
    protected ImageView iconHome;
    protected TextView tvHome;
    protected RelativeLayout layoutNotification;
    protected ImageView iconNotification;
    protected TextView tvNotification;
    protected RelativeLayout layoutMessages;
    protected ImageView iconMessages;
    protected TextView tvMessages;
    protected RelativeLayout layoutJobs;
    protected ImageView iconJobs;
    protected TextView tvJobs;
    protected RelativeLayout layoutMore;
    protected ImageView iconMore;
    protected TextView tvMore;

    protected TextView badgeNotification;
    protected TextView badgeMessages;
    protected TextView badgeJobs;

    protected LinearLayout bottomMenuLayout;

    private KProgressHUD progressBar;
    private Toast mToast;
    /**
     * Simple class name of the concrete subclass, set in onCreate. Every screen check compares it
     * with a screen's TAG constant, so a check only matches when that TAG string equals the simple
     * class name.
     */
    private String currentActivity;
    /**
     * Set by the first back press on the home screen and cleared ten seconds later; a back press
     * while it is set leaves.
     */
    private boolean isExitApp;

    /**
     * Registered in onCreate and unregistered in onDestroy for the action
     * ON_NOTIFICATION_RECEIVED; being on LocalBroadcastManager, it only hears broadcasts sent
     * inside this app process. It rereads the stored counts and never changes them.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshBadgeView();
        }
    };

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int cliId = view.getId();

            switch (cliId) {
                case R.id.layoutHome:
                    if (isStartRootActivity(cliId)) {
                        Intent intent = new Intent(MenuActivity.this, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the task
                        // before HomeActivity starts, so home becomes the only screen and Back
                        // from it leaves the app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;
                case R.id.layoutNotification:
                    if (isStartRootActivity(cliId)) {
                        // The stored count is zeroed before the screen opens, so the badge is
                        // hidden the next time refreshBadgeView runs.
                        StorageService.getInstance().putInt("PREFS_NOTIFICATION_COUNT", 0);
                        startActivity(new Intent(MenuActivity.this, NotificationActivity.class));
                    }
                    break;
                case R.id.layoutMessages:
                    if (isStartRootActivity(cliId)) {
                        StorageService.getInstance().putInt("PREFS_MESSAGE_COUNT", 0);
                        startActivity(new Intent(MenuActivity.this, MessageActivity.class));
                    }
                    break;
                case R.id.layoutJobs:
                    if (isStartRootActivity(cliId)) {
                        StorageService.getInstance().putInt("PREFS_JOB_COUNT", 0);
                        startActivity(new Intent(MenuActivity.this, JobsActivity.class));
                    }
                    break;
                case R.id.layoutMore:
                    if (isStartRootActivity(cliId)) {
                        startActivity(new Intent(MenuActivity.this, MoreActivity.class));
                    }
                    break;
            }

            // Runs after every tab click, even when nothing was started. Example: on
            // EventDetailActivity, when it is not the task root, tapping Jobs opens JobsActivity
            // and finishes EventDetailActivity; tapping Home there starts nothing, since home
            // sub-screens are excluded, but still finishes it, returning to the screen below. On
            // JobsActivity itself nothing is finished, so tab screens stay underneath the new one.
            if (!isTaskRoot() && !(currentActivity.equals(HomeActivity.TAG) ||
                    currentActivity.equals(NotificationActivity.TAG) ||
                    currentActivity.equals(MessageActivity.TAG) ||
                    currentActivity.equals(JobsActivity.TAG) ||
                    currentActivity.equals(MoreActivity.TAG))) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below; otherwise bottomMenuLayout is null and
        // initBottomMenu fails on it.
        setContentView(getContentViewId());

        // register receiver for notification badge/counter
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("ON_NOTIFICATION_RECEIVED"));

        currentActivity = this.getClass().getSimpleName();

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        bottomMenuLayout = findViewById(R.id.bottom_menu_layout_custom);
        // initBottomMenu has to run before refreshBadgeView, which writes to the badge views it
        // finds.
        initBottomMenu();
        refreshBadgeView();
    }

    protected abstract int getContentViewId();

    /**
     * Should return one of the five tab layout ids, such as R.id.layoutJobs;
     * updateMenuSelectedState compares against exactly these, so any other value leaves every icon
     * and label unselected.
     */
    protected abstract int getNavigationMenuItemId();

    @Override
    protected void onStart() {
        super.onStart();
        updateMenuSelectedState(getNavigationMenuItemId());
        // Repeated in onStart so a screen coming back to the front shows counts that another tab
        // reset to zero meanwhile.
        refreshBadgeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero animation resources turn off the transition animation when this screen is left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it LocalBroadcastManager keeps a
        // reference to the receiver, and through it to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initBottomMenu() {
        layoutHome = bottomMenuLayout.findViewById(R.id.layoutHome);
        layoutNotification = bottomMenuLayout.findViewById(R.id.layoutNotification);
        layoutMessages = bottomMenuLayout.findViewById(R.id.layoutMessages);
        layoutJobs = bottomMenuLayout.findViewById(R.id.layoutJobs);
        layoutMore = bottomMenuLayout.findViewById(R.id.layoutMore);

        // Only the home tab's container is marked selected here, whatever the screen; per-screen
        // selection is applied to the icons and labels by updateMenuSelectedState.
        layoutHome.setSelected(true);

        layoutHome.setOnClickListener(menuClickListener);
        layoutNotification.setOnClickListener(menuClickListener);
        layoutMessages.setOnClickListener(menuClickListener);
        layoutJobs.setOnClickListener(menuClickListener);
        layoutMore.setOnClickListener(menuClickListener);

        iconHome = bottomMenuLayout.findViewById(R.id.iconHome);
        iconNotification = bottomMenuLayout.findViewById(R.id.iconNotification);
        iconMessages = bottomMenuLayout.findViewById(R.id.iconMessages);
        iconJobs = bottomMenuLayout.findViewById(R.id.iconJobs);
        iconMore = bottomMenuLayout.findViewById(R.id.iconMore);

        tvHome = bottomMenuLayout.findViewById(R.id.tvHome);
        tvNotification = bottomMenuLayout.findViewById(R.id.tvNotification);
        tvMessages = bottomMenuLayout.findViewById(R.id.tvMessages);
        tvJobs = bottomMenuLayout.findViewById(R.id.tvJobs);
        tvMore = bottomMenuLayout.findViewById(R.id.tvMore);

        badgeNotification = bottomMenuLayout.findViewById(R.id.badgeNotification);
        badgeMessages = bottomMenuLayout.findViewById(R.id.badgeMessages);
        badgeJobs = bottomMenuLayout.findViewById(R.id.badgeJobs);
    }

    private void updateMenuSelectedState(int selectedMenuItemId) {
        // When the id matches a tab, exactly that tab's icon and label end up selected; otherwise
        // none are.
        iconHome.setSelected(selectedMenuItemId == R.id.layoutHome);
        iconNotification.setSelected(selectedMenuItemId == R.id.layoutNotification);
        iconMessages.setSelected(selectedMenuItemId == R.id.layoutMessages);
        iconJobs.setSelected(selectedMenuItemId == R.id.layoutJobs);
        iconMore.setSelected(selectedMenuItemId == R.id.layoutMore);
        tvHome.setSelected(selectedMenuItemId == R.id.layoutHome);
        tvNotification.setSelected(selectedMenuItemId == R.id.layoutNotification);
        tvMessages.setSelected(selectedMenuItemId == R.id.layoutMessages);
        tvJobs.setSelected(selectedMenuItemId == R.id.layoutJobs);
        tvMore.setSelected(selectedMenuItemId == R.id.layoutMore);
    }

    protected void refreshBadgeView() {
        int notificationCount = StorageService.getInstance().getInt("PREFS_NOTIFICATION_COUNT");
        int messageCount = StorageService.getInstance().getInt("PREFS_MESSAGE_COUNT");
        int jobsCount = StorageService.getInstance().getInt("PREFS_JOB_COUNT");

        // Appending an empty string turns the count into text, since passing the int itself to
        // setText would be read as a string resource id; a count of 5 shows "5".
        badgeNotification.setText(notificationCount + "");
        badgeMessages.setText(messageCount + "");
        badgeJobs.setText(jobsCount + "");

        // A zero count hides the badge entirely instead of showing 0.
        badgeNotification.setVisibility(notificationCount == 0 ? View.GONE : View.VISIBLE);
        badgeMessages.setVisibility(messageCount == 0 ? View.GONE : View.VISIBLE);
        badgeJobs.setVisibility(jobsCount == 0 ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("ShowToast")
    @Override
    public void onBackPressed() {
        if (currentActivity.equals(HomeActivity.TAG) ||
                currentActivity.equals(NotificationActivity.TAG) ||
                currentActivity.equals(MessageActivity.TAG) ||
                currentActivity.equals(JobsActivity.TAG) ||
                currentActivity.equals(MoreActivity.TAG)) {

            // The four non-home tab screens go back normally; only home asks for a second press.
            if (currentActivity.equals(NotificationActivity.TAG) ||
                    currentActivity.equals(MessageActivity.TAG) ||
                    currentActivity.equals(JobsActivity.TAG) ||
                    currentActivity.equals(MoreActivity.TAG)) {
                super.onBackPressed();
            } else {
                if (isExitApp) {
                    super.onBackPressed();
                } else {
                    isExitApp = true;
                    // The three-argument overload moves the shared toast to the center, and it
                    // stays there for later messages shown through it.
                    showToast(getString(R.string.app_exit_msg), Gravity.CENTER);

                    // a second back press within this window exits the app
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 10000 ms is ten seconds; after that a back press shows the message
                            // again instead of leaving. The Handler posts to the thread that
                            // created it, here the main thread.
                            isExitApp = false;
                        }
                    }, 10000);
                }
            }
        } else {
            // Any screen that is not one of the five tabs gets plain back behaviour.
            super.onBackPressed();
        }
    }

    /**
     * Decides whether a tapped tab starts its screen. For notifications, messages, jobs and more
     * it is false only when the current screen is that same tab, so tapping the open tab starts
     * nothing. For home it is false on HomeActivity and on each listed home sub-screen, such as
     * EventsActivity or BusinessActivity, where the click listener's finish step closes the
     * sub-screen instead. A screen not listed, like MoreActivity, gets true and so restarts home
     * with a cleared task.
     */
    private boolean isStartRootActivity(int clickedViewId) {
        return ((clickedViewId == R.id.layoutHome) &&
                (!currentActivity.equals(HomeActivity.TAG) &&
                        !currentActivity.equals(AdvanceSearchActivity.TAG) &&
                        !currentActivity.equals(GroupDetailActivity.TAG) &&
                        !currentActivity.equals(AchievementActivity.TAG) &&
                        !currentActivity.equals(AchievementDetailActivity.TAG) &&
                        !currentActivity.equals(EventsActivity.TAG) &&
                        !currentActivity.equals(EventDetailActivity.TAG) &&
                        !currentActivity.equals(CreateEventActivity.TAG) &&
                        !currentActivity.equals(AlumniBytesActivity.TAG) &&
                        !currentActivity.equals(NotableAlumniActivity.TAG) &&
                        !currentActivity.equals(MyConnectionActivity.TAG) &&
                        !currentActivity.equals(NewsPollsActivity.TAG) &&
                        !currentActivity.equals(NewsActivity.TAG) &&
                        !currentActivity.equals(NewsDetailActivity.TAG) &&
                        !currentActivity.equals(PollsActivity.TAG) &&
                        !currentActivity.equals(HelpUsActivity.TAG) &&
                        !currentActivity.equals(BusinessActivity.TAG) &&
                        !currentActivity.equals(StartUpActivity.TAG) &&
                        !currentActivity.equals(CompanyActivity.TAG) &&
                        !currentActivity.equals(KnowledgeSharingActivity.TAG)))

                || ((clickedViewId == R.id.layoutMore) && !currentActivity.equals(MoreActivity.TAG))
                || ((clickedViewId == R.id.layoutJobs) && !currentActivity.equals(JobsActivity.TAG))
                || ((clickedViewId == R.id.layoutMessages) && !currentActivity.equals(MessageActivity.TAG))
                || ((clickedViewId == R.id.layoutNotification) && !currentActivity.equals(NotificationActivity.TAG));
    }

    /**
     * Same add-or-replace helper as in BaseActivity, since this class extends AppCompatActivity
     * directly rather than BaseActivity.
     */
    protected void addOrReplaceFragment(FragmentManager fragmentManager, int container, Fragment fragment,
                                        String TAG, boolean addFragment, boolean backStack) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (addFragment) {
            fragmentTransaction = fragmentTransaction.add(container, fragment);
        } else {
            fragmentTransaction = fragmentTransaction.replace(container, fragment);
        }

        if (backStack) {
            fragmentTransaction.addToBackStack(TAG);
        }

        fragmentTransaction.commit();
    }

    /**
     * Public, unlike the BaseActivity version, so code holding a MenuActivity reference can show
     * it. The user cannot cancel this HUD, so each show needs a matching dismissProgressView.
     */
    public void showProgressView(String message) {
        progressBar = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(message)
                .setCancellable(false);
        progressBar.show();
    }

    public void dismissProgressView() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    protected void showToast(@StringRes int message) {
        mToast.setText(message);
        mToast.show();
    }

    protected void showToast(String message) {
        mToast.setText(message);
        mToast.show();
    }

    /**
     * Offsets are zero, so the toast sits exactly at the given gravity.
     */
    protected void showToast(String message, int gravity) {
        mToast.setText(message);
        mToast.setGravity(gravity, 0, 0);
        mToast.show();
    }

    /**
     * The keyboard is hidden through the window of the focused view; with no focused view the call
     * is skipped. HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View currentFocusedView = getCurrentFocus();

        if (currentFocusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    currentFocusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
