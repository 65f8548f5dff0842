/*
 * Shows an achievement's image and HTML about text, read from the AchievementDetailViewModel
 * scoped to the hosting activity. onCreate subscribes to the detail data and stores each update
 * before calling updateScreen. onViewCreated looks up the views and also calls updateScreen, so
 * data received earlier is drawn once the views exist. getImageUrl resolves the image path with
 * the same rules as the achievement list adapter.
 */
package com.jalrato.android.client.components.home.achievement.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.achievement.viewmodel.AchievementDetailViewModel;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

public class FragmentAboutAchievement extends BaseFragment {

    public static final String TAG = "FragmentAboutAchievement";

    private ImageView image;
    private TextView tvAbout;
    private AchievementDetailViewModel achievementDetailViewModel;
    private AchievementDetailData achievementDetailData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity means fragments of the same activity that ask this way get one
        // shared instance and see the same detail data.
        achievementDetailViewModel =
                ViewModelProviders.of(getActivity()).get(AchievementDetailViewModel.class);
        // The observer is tied to the activity's lifecycle, so it stays registered as long as the
        // activity lives, not just the fragment's view.
        achievementDetailViewModel.getAchievementDetailData().observe(getActivity(),
                new Observer<AchievementDetailData>() {
                    @Override
                    public void onChanged(AchievementDetailData achievementDetailData) {
                        // Kept in a field so onViewCreated can draw data that arrived before it
                        // ran.
                        FragmentAboutAchievement.this.achievementDetailData = achievementDetailData;
                        updateScreen();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_achievement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        image = view.findViewById(R.id.image);
        tvAbout = view.findViewById(R.id.tvAbout);
        updateScreen();
    }

    private void updateScreen(){
        // Nothing is drawn until detail data has been received.
        if(achievementDetailData == null) {
            return;
        }

        new ImageLoader().loadImage(getContext(), getImageUrl(achievementDetailData), image);
        tvAbout.setText(Html.fromHtml(getAbout(achievementDetailData)));
    }

    /**
     * Null data, a null achievement or an empty image path all yield "".
     */
    private String getImageUrl(AchievementDetailData data){
        String image = "";
        if (data != null && data.getAchievement() != null && !TextUtils.isEmpty(data.getAchievement().getImage())) {
            image = data.getAchievement().getImage();
            if (!image.contains("http") && !image.contains("www")
                    && (image.contains("images") || image.contains("/users"))) {
                image = Utils.getBaseURL(getContext()) + image;
            } else if (image.contains("http") || image.contains("www")) {
                // already an absolute URL, used as is
            } else {
                image = Utils.getImageBaseURL(getContext()) + image;
            }
        }
        return image;
    }

    private String getAbout(AchievementDetailData data) {
        // Returns "" rather than null so Html.fromHtml always gets a string.
        return data == null || data.getAchievement() == null
                || TextUtils.isEmpty(data.getAchievement().getAbout())?"":data.getAchievement().getAbout();
    }
}
