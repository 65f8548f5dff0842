/*
 * Shows one achievement as two tabs, an about section and a PDF list, using the id and title
 * passed in by the list screen. onCreate reads those extras, then builds the title bar, the pager
 * and the tabs, shows a progress view and fetches the details. A successful response is only
 * stored in the activity-scoped AchievementDetailViewModel; this class does not read it. A failure
 * or error shows an alert whose OK button closes the screen. Tab titles come from the nested pager
 * adapter, which pairs each fragment with its label.
 */
package com.jalrato.android.client.components.home.achievement.activity;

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

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.achievement.fragment.FragmentAboutAchievement;
import com.jalrato.android.client.components.home.achievement.fragment.FragmentPdfList;
import com.jalrato.android.client.components.home.achievement.viewmodel.AchievementDetailViewModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.achievements.api.Achievement;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AchievementDetailActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = AchievementDetailActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;
    private AchievementDetailViewModel achievementDetailViewModel;
    private String achievementTitle;
    /**
     * Bundle.getLong returns 0 when the key is absent, so a missing extra makes the fetch request
     * id 0.
     */
    private long achievementId;

    @Override
    protected int getContentViewId() {
        return R.layout.achievement_details_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this activity, so one instance lasts as long as the
        // activity, across configuration changes.
        achievementDetailViewModel = ViewModelProviders.of(this).get(AchievementDetailViewModel.class);

        // The extras must be read before init, because init writes achievementTitle into the
        // screen title.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            achievementTitle = b.getString("EXTRA_ACHIEVEMENT_TITLE");
            achievementId = b.getLong("EXTRA_ACHIEVEMENT_ID");
        }

        init();
        showProgressView(getString(R.string.loading));
        getAchievementDetails(achievementId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(achievementTitle);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_bar_achievement);
        backBtn.setOnClickListener(this);
        // The {@link ViewPager} that will host the section contents.
        viewPager = findViewById(R.id.viewpager);
        // The pager must get its adapter before setupWithViewPager, because TabLayout builds its
        // tabs from the adapter's count and page titles.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls sets the tab order: position 0 is the about section and
        // position 1 is the PDF list.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentAboutAchievement(), getString(R.string.aboutThisSection));
        adapter.addFragment(new FragmentPdfList(), getString(R.string.listOfAchievements));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {//back button
            finish();
        }
    }

    /**
     * Keeps two parallel lists, so that index i gives both the fragment and the tab title for page
     * i. getCount uses the fragment list, so every position from 0 to count-1 must also exist in
     * the title list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appending to both lists in the same call keeps them the same length, which getPageTitle
         * relies on.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The outcomes mirror the list screen: each one dismisses the progress view first, and only a
     * successful response reaches the view model.
     */
    private void getAchievementDetails(long achievementId) {
        ServiceLocator.get().need(Achievement.class).getAchievementDetails(this, achievementId, new ResponseCallback<AchievementDetailData>() {
            @Override
            public void response(AchievementDetailData response) {
                dismissProgressView();
                achievementDetailViewModel.setAchievementDetailData(response);
            }

            @Override
            public void failure(String failureMsg) {
                dismissProgressView();
                // OK closes the detail screen, which returns the user to the achievement list.
                Utils.showAlertMessage(AchievementDetailActivity.this, failureMsg, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(AchievementDetailActivity.this, t);
                Utils.showAlertMessage(AchievementDetailActivity.this, errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }
}
