/*
 * Shows one group's details in three ViewPager tabs under a title bar. onCreate reads the group
 * name and id from the intent extras, builds the tabs, then asks for the group detail. The answer
 * goes into the activity-scoped GroupDetailViewModel; the admin tab is instead given the group id
 * as a fragment argument. Any failed request shows an alert whose button closes the activity. Back
 * pops fragments stacked over the tabs before leaving the screen.
 */
package com.jalrato.android.client.components.home.group.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.group.fragment.FragmentAdmins;
import com.jalrato.android.client.components.home.group.fragment.FragmentInformation;
import com.jalrato.android.client.components.home.group.fragment.FragmentMembers;
import com.jalrato.android.client.components.home.group.viewmodel.GroupDetailViewModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.group.api.Group;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * One group in three tabs: information, members and admins. Name and id come from the extras
 * put by GroupListFragment; profiles and chats opened from the tabs go into
 * group_detail_container.
 */
public class GroupDetailActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = GroupDetailActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;
    private GroupDetailViewModel groupDetailViewModel;
    private String groupName;
    /**
     * 0 when the intent has no extras or no such key, since Bundle.getLong defaults to 0; the
     * request is still sent with it.
     */
    private long groupId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FragmentInformation and FragmentMembers observe this activity-scoped view model.
        groupDetailViewModel = ViewModelProviders.of(this).get(GroupDetailViewModel.class);

        // Extras must be read before init, which puts groupName in the title and groupId into the
        // admin tab's arguments.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            groupName = b.getString("EXTRA_GROUP_NAME");
            groupId = b.getLong("EXTRA_GROUP_ID");
        }

        init();
        showProgressView(getString(R.string.loading));
        getGroupDetail(groupId);
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        // A null name from missing extras leaves the title blank.
        tvScreenTitle.setText(groupName);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        // Needs rightIcon, so it must come after the findViewById above.
        setupRightIcon(R.drawable.icon_my_groups, true);
        backBtn.setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentInformation(), getString(R.string.information));
        adapter.addFragment(new FragmentMembers(), getString(R.string.group_members));

        FragmentAdmins fragmentAdmins = new FragmentAdmins();
        Bundle args = new Bundle();
        // The admin tab gets the id under the same key the intent used.
        args.putLong("EXTRA_GROUP_ID", groupId);
        fragmentAdmins.setArguments(args);
        adapter.addFragment(fragmentAdmins, getString(R.string.admins));

        viewPager.setAdapter(adapter);
        // Keeps all three pages alive, so the admin list loads once with the activity.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle, in the order the pages were added.
        tabLayout.setupWithViewPager(viewPager);
    }

    public String getGroupName() {
        return groupName;
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    public void setupRightIcon(int resId, boolean isVisible) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Each press pops one stacked fragment; the activity closes only when none are left.
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        }
    }

    /**
     * Pages in tab order; titles come from getPageTitle.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: the fragment and title at the same index form one tab.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            // With this behavior only the current page reaches the resumed state; the other kept
            // pages stop at started.
            super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in init. FragmentPagerAdapter calls getItem only for a
            // page whose fragment it does not yet hold.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

    /**
     * Only the first page is asked for; the tabs have no paging.
     */
    private void getGroupDetail(long groupId) {
        ServiceLocator.get().need(Group.class).groupDetail(this, groupId, 1, new ResponseCallback<GroupDetailData>() {
            @Override
            public void response(GroupDetailData data) {
                dismissProgressView();
                // The data is handed over as received; the information and member tabs pick it up
                // from the shared model.
                groupDetailViewModel.setGroupDetailData(data);
            }

            @Override
            public void failure(String errorMessage) {
                dismissProgressView();
                showErrorAndClose(errorMessage);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                showErrorAndClose(Utils.getErrorMessage(GroupDetailActivity.this, t));
            }
        });
    }

    private void showErrorAndClose(String message) {
        // The listener dismisses the dialog and then finishes, so confirming the error leaves the
        // screen, since it has nothing to show.
        Utils.showAlertMessage(this, message, "", getString(R.string.ok), null, new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }
}
