/*
 * Shows the More screen: a vertical list from MoreAdapter under a header with a title, a back
 * button and a right icon. Tapping a row routes on the row's title text to one of three actions:
 * opening another activity, placing a fragment in more_container, or, for sign out, clearing
 * stored login data and restarting at the login screen. The header setters are public, so code
 * running inside this activity can retitle the screen and toggle its icons. The back button pops
 * the fragment back stack before it leaves the activity.
 */
package com.jalrato.android.client.components.more.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.common.SimpleDividerItemDecoration;
import com.jalrato.android.client.components.home.alumnibytes.AlumniBytesActivity;
import com.jalrato.android.client.components.more.adapter.MoreAdapter;
import com.jalrato.android.client.components.more.fragment.AboutUsFragment;
import com.jalrato.android.client.components.more.fragment.AdminMainFragment;
import com.jalrato.android.client.components.more.fragment.AlumniAssoFragment;
import com.jalrato.android.client.components.more.fragment.ContactUsFragment;
import com.jalrato.android.client.components.more.fragment.HelpCenterFragment;
import com.jalrato.android.client.components.more.fragment.InviteAlumniFragment;
import com.jalrato.android.client.components.more.fragment.ObjectiveFragment;
import com.jalrato.android.client.components.more.fragment.UniversityStatFragment;
import com.jalrato.android.client.components.more.fragment.VcMessageFragment;
import com.jalrato.android.client.components.more.fragment.VersionFragment;
import com.jalrato.android.client.components.more.fragment.settings.SettingsFragment;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.WebviewActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;

public class MoreActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = "MoreActivity";

    private TextView tvScreenTitle;
    private ImageView backBtn;
    private ImageView rightIcon;
    private RecyclerView recyclerView;
    private MoreAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.more_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutMore;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before setAdapter, because setAdapter returns early while recyclerView is
        // still null.
        init();
        setAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the header views and the list, then configures the list; setAdapter and every later
     * header method rely on these fields being set here.
     */
    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.more);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        rightIcon = findViewById(R.id.right_icon);
        // The right icon starts hidden and tinted white until setupRightIcon is asked to show it.
        rightIcon.setVisibility(View.GONE);
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Draws a divider between the rows of the vertical list.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(MoreActivity.this));
    }

    /**
     * Puts the header back to its root state: the More title, with both the back button and the
     * right icon hidden.
     */
    public void setHeader() {
        tvScreenTitle.setText(R.string.more);
        backBtn.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    /**
     * GONE removes the back button from the layout instead of leaving a blank gap where it was.
     */
    public void setBackIconVisibility(boolean isVisible) {
        if (isVisible) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The image is set even when isVisible is false, so the icon already holds the given image if
     * it is shown later.
     */
    public void setupRightIcon(int icon, boolean isVisible) {
        rightIcon.setImageResource(icon);
        if (isVisible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the MoreAdapter once and attaches it; if it already exists, the existing adapter
     * only redraws. Row taps reach moreItemClick with the row's title, and the position is not
     * used.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            adapter = new MoreAdapter(MoreActivity.this, new MoreAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, String title) {
                    moreItemClick(title);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses the action by comparing the tapped row's title with fixed English strings, so these
     * must match the titles MoreAdapter reports exactly, including case. A title that matches no
     * case does nothing, and a null title throws NullPointerException from the string switch. Most
     * entries build a new fragment and pass it to addOrReplaceFragment with its TAG and the
     * more_container id.
     */
    private void moreItemClick(String title) {
        switch (title) {
            case "Alumni Bytes":
                startActivity(new Intent(MoreActivity.this, AlumniBytesActivity.class));
                break;
            case "VC Message":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new VcMessageFragment(), VcMessageFragment.TAG, true, true);
                break;
            case "Admins":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new AdminMainFragment(), AdminMainFragment.TAG, true, true);
                break;
            case "Invite Alumni":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new InviteAlumniFragment(), InviteAlumniFragment.TAG, true, true);
                break;
            case "Alumni Associations":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new AlumniAssoFragment(), AlumniAssoFragment.TAG, true, true);
                break;
            case "Contact Us":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new ContactUsFragment(), ContactUsFragment.TAG, true, true);
                break;
            case "University Statistics":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new UniversityStatFragment(), UniversityStatFragment.TAG, true, true);
                break;
            case "Objective":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new ObjectiveFragment(), ObjectiveFragment.TAG, true, true);
                break;
            case "About Us":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new AboutUsFragment(), AboutUsFragment.TAG, true, true);
                break;
            case "Help Center":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new HelpCenterFragment(), HelpCenterFragment.TAG, true, true);
                break;
            case "Settings":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new SettingsFragment(), SettingsFragment.TAG, true, true);
                break;
            case "User Agreement":
                Intent intent1 = new Intent(MoreActivity.this, WebviewActivity.class);
                intent1.putExtra("TITLE", getString(R.string.user_agreement));
                intent1.putExtra("URL", "file:///android_asset/html/user.html");
                startActivity(intent1);
                break;
            case "Version":
                addOrReplaceFragment(getSupportFragmentManager(), R.id.more_container, new VersionFragment(), VersionFragment.TAG, true, true);
                break;
            case "Privacy Policy":
                Intent intent = new Intent(MoreActivity.this, WebviewActivity.class);
                intent.putExtra("TITLE", getString(R.string.privacy_policy));
                intent.putExtra("URL", "file:///android_asset/html/privacy.html");
                startActivity(intent);
                break;
            // Sign out asks for confirmation first; nothing is cleared unless the listener given
            // to the alert runs.
            case "Sign Out":
                Utils.showAlertMessage(this, getString(R.string.are_you_sure), getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Overwrites the stored login flag, email, password and user object with
                        // false or null, then resets the in-memory user in UserDataModel before
                        // the login screen starts.
                        StorageService.getInstance().putBoolean("LOGGED_IN", false);
                        StorageService.getInstance().putString("USER_EMAIL", null);
                        StorageService.getInstance().putString("USER_PASSWORD", null);
                        StorageService.getInstance().putObject("USER_KEY", null);

                        UserDataModel.getInstance().resetUser();
                        Intent intent = new Intent(MoreActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK finishes every activity in the current
                        // task, this one included, so Back from the login screen cannot return to
                        // the signed-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Only the header back button is handled. Each tap undoes the latest back stack entry while
     * there is one, so with a count of 2, two taps pop both entries and a third runs the normal
     * back action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }
}
