/*
 * Shows a vertical list of achievements fetched from a remote service, and opens the detail screen
 * when a row is tapped. onCreate first registers an observer on AchievementViewModel, then looks
 * up the views, shows a progress view and starts the fetch. A successful response is stored in the
 * view model, and its observer saves the data and builds or refreshes the list through setAdapter.
 * Each callback outcome dismisses the progress view first. A failure or error shows an alert whose
 * OK button closes the screen.
 */
package com.jalrato.android.client.components.home.achievement.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.achievement.adapter.AchievementListAdapter;
import com.jalrato.android.client.components.home.achievement.viewmodel.AchievementViewModel;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.achievements.api.Achievement;
import com.jalrato.android.server.components.home.achievements.model.AchievementData;
import com.jalrato.android.server.services.ServiceLocator;

public class AchievementActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = AchievementActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AchievementViewModel achievementViewModel;
    private AchievementListAdapter adapter;
    /**
     * Latest data delivered by the view model observer; it stays null until the first delivery,
     * and setAdapter treats null the same as an empty list.
     */
    private AchievementData achievementData;
    private TextView tvScreenTitle,tvNoData;
    private ImageView backBtn,rightIcon;

    @Override
    protected int getContentViewId() {
        return R.layout.achievement_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is obtained with this activity as owner. The observer is registered
        // before the fetch starts, so the stored response always reaches setAdapter through this
        // path.
        achievementViewModel = ViewModelProviders.of(this).get(AchievementViewModel.class);
        achievementViewModel.getAchievementData().observe(this, achievementData -> {
            this.achievementData = achievementData;
            setAdapter();
        });
        // init runs before the fetch so that recyclerView and tvNoData are already looked up when
        // setAdapter uses them.
        init();
        showProgressView(getString(R.string.loading));
        getAchievementList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.achievements);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_bar_achievement);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        backBtn.setOnClickListener(this);
    }

    /**
     * The adapter is built at most once, on the first delivery that has at least one item; any
     * later delivery only asks the existing adapter to redraw. Empty input (null data, null
     * achievement or a size of 0) shows the no-data text and leaves adapter null. A later
     * non-empty delivery can therefore still create it. Example: a first delivery with 0 items
     * shows tvNoData, and a second with 3 items builds the adapter and hides it.
     */
    private void setAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (adapter == null) {
            if (achievementData == null || achievementData.getAchievement() == null ||
                    achievementData.getAchievement().getAchievementList().size() <= 0) {
                tvNoData.setVisibility(View.VISIBLE);
                return;
            }
            tvNoData.setVisibility(View.GONE);
            // The click listener gets the tapped achievement's id and title and passes them as
            // extras. These keys must match the ones AchievementDetailActivity reads back.
            adapter = new AchievementListAdapter(this, achievementData.getAchievement().getAchievementList(), new AchievementListAdapter.AchievementClickListener() {
                @Override
                public void onAchievementClick(long achievementId, String title) {
                    Intent intent = new Intent(AchievementActivity.this, AchievementDetailActivity.class);
                    intent.putExtra("EXTRA_ACHIEVEMENT_TITLE", title);
                    intent.putExtra("EXTRA_ACHIEVEMENT_ID", achievementId);
                    startActivity(intent);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // The back arrow in the title bar closes this screen.
        if (view.getId() == R.id.back_btn) {//back button
            finish();
        }
    }

    /**
     * The service answers through one of three callbacks: response with the parsed data, failure
     * with a message string, or error with a Throwable. The response is not applied to the list
     * directly; it goes through the view model, so the observer stays the single place that
     * updates the list.
     */
    private void getAchievementList() {
        ServiceLocator.get().need(Achievement.class).getAchievementList(this, new ResponseCallback<AchievementData>() {
            @Override
            public void response(AchievementData response) {
                dismissProgressView();
                achievementViewModel.setAchievementData(response);
            }

            @Override
            public void failure(String failureMsg) {
                dismissProgressView();
                // Dismissing the alert also finishes the activity, so a failed load returns the
                // user to the previous screen instead of leaving an empty list.
                Utils.showAlertMessage(AchievementActivity.this, failureMsg, "", getString(R.string.ok), null, new DialogClickListener() {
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
                // The Throwable is first turned into displayable text by Utils, then shown with
                // the same closing alert as a failure.
                String errorMessage = Utils.getErrorMessage(AchievementActivity.this, t);
                Utils.showAlertMessage(AchievementActivity.this, errorMessage, "", getString(R.string.ok), null, new DialogClickListener() {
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
