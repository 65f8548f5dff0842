/*
 * Hosts the home screen. onCreate binds the header views, places GroupFragment and OptionsFragment
 * in their containers, then shows a loading view and asks once for the user's group info. The
 * answer goes into the activity-scoped GroupInfoViewModel, so the fragments get it through that
 * shared model rather than from this class; a failed request only shows an alert. Header clicks go
 * back, open the advanced search screen, or push the signed-in user's profile onto the back stack
 * in fragment_frame. Public setters let other code switch between the two headers and relabel the
 * title bar.
 */
package com.jalrato.android.client.components.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.advancesearch.activity.AdvanceSearchActivity;
import com.jalrato.android.client.components.home.group.fragment.GroupFragment;
import com.jalrato.android.client.components.home.group.fragment.OptionsFragment;
import com.jalrato.android.client.components.home.group.viewmodel.GroupInfoViewModel;
import com.jalrato.android.client.components.user.fragment.UserProfileFragment;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.group.api.Group;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * Home tab: the search header, the user's group counts (GroupFragment) and the feature tiles
 * (OptionsFragment). Profiles opened from here go into fragment_frame.
 */
public class HomeActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = HomeActivity.class.getSimpleName();

    private LinearLayout headerLayout, searchHeaderLayout;
    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon, ivMyProfile;
    private GroupInfoViewModel groupInfoViewModel;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GroupFragment and GroupListFragment observe this activity-scoped view model.
        groupInfoViewModel = ViewModelProviders.of(this).get(GroupInfoViewModel.class);
        init();
        addOrReplaceFragment(getSupportFragmentManager(), R.id.group_container, new GroupFragment(), GroupFragment.TAG, false, false);
        addOrReplaceFragment(getSupportFragmentManager(), R.id.options_container, new OptionsFragment(), OptionsFragment.TAG, false, false);
        // The loading view stays up until one of the three callbacks in getGroupInfo dismisses it.
        showProgressView(getString(R.string.loading));
        getGroupInfo();
    }

    private void init() {
        headerLayout = findViewById(R.id.headerLayout);
        searchHeaderLayout = findViewById(R.id.searchHeaderLayout);
        tvScreenTitle = findViewById(R.id.screen_title);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        ivMyProfile = findViewById(R.id.ivMyProfile);

        backBtn.setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);
        ivMyProfile.setOnClickListener(this);

        // The screen starts with the search header shown and the plain title bar hidden.
        setHeaderLayoutVisibility(false);
        setSearchHeaderLayoutVisibility(true);
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    public void setupRightIcon(int resId, boolean isVisible) {
        rightIcon.setImageResource(resId);
        // GONE rather than INVISIBLE, so a hidden icon takes no room.
        rightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The plain title bar, shown while a profile or chat is open over Home.
     */
    public void setHeaderLayoutVisibility(boolean isVisible) {
        headerLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSearchHeaderLayoutVisibility(boolean isVisible) {
        // GONE, so the hidden header takes no space in the layout.
        searchHeaderLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack close first; only then does the double-press exit apply.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Each press pops one entry, so stacked profiles close one at a time.
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on views other than the three listed are ignored.
        switch (view.getId()) {
            case R.id.back_btn:
                // Routed through onBackPressed, so the header back button acts like the system
                // back key.
                onBackPressed();
                break;
            case R.id.tvSearch:
                startActivity(new Intent(this, AdvanceSearchActivity.class));
                break;
            case R.id.ivMyProfile:
                showMyProfile();
                break;
        }
    }

    private void showMyProfile() {
        // Without a user or user data held, the click does nothing.
        User user = UserDataModel.getInstance().getUser();
        if (user == null || user.getUserData() == null) return;
        UserData userData = user.getUserData();

        // First and last names are joined with one space and empty parts are skipped. First "X"
        // with an empty last gives "X", an empty first with last "Y" gives "Y", and two empty
        // names give "".
        String name = TextUtils.isEmpty(userData.getFirstName()) ? "" : userData.getFirstName();
        if (!TextUtils.isEmpty(userData.getLastName())) name += (name.isEmpty() ? "" : " ") + userData.getLastName();

        UserProfileFragment fragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        // These are the same argument keys MyConnectionActivity uses for the same fragment.
        bundle.putLong("ARG_USER_ID", userData.getId());
        bundle.putString("ARG_USER_NAME", name);
        fragment.setArguments(bundle);
        addOrReplaceFragment(getSupportFragmentManager(), R.id.fragment_frame, fragment, UserProfileFragment.TAG, true, true);
    }

    private void getGroupInfo() {
        ServiceLocator.get().need(Group.class).groupInfo(this, new ResponseCallback<GroupInfoData>() {
            @Override
            public void response(GroupInfoData data) {
                // Every callback dismisses the progress view first, so the loading view from
                // onCreate is cleared on every outcome.
                dismissProgressView();
                // The data is handed over as received, null included; observers of the view model
                // get it from here.
                groupInfoViewModel.setGroupInfoData(data);
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                // The alert has an empty title and a single OK button. The activity stays open and
                // no retry is made.
                Utils.showAlertMessage(HomeActivity.this, errorMessage, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                // Thrown errors are turned into readable text by Utils.getErrorMessage before they
                // are shown.
                Utils.showAlertMessage(HomeActivity.this, Utils.getErrorMessage(HomeActivity.this, t), "", getString(R.string.ok), null, null);
            }
        });
    }
}
