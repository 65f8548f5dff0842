/*
 * Keeps the current AchievementData in a LiveData. Screens observe it through the read-only getter
 * and replace it through setAchievementData.
 */
package com.jalrato.android.client.components.home.achievement.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrato.android.server.components.home.achievements.model.AchievementData;

public class AchievementViewModel extends ViewModel {
    public static final String TAG = AchievementViewModel.class.getSimpleName();

    private final MutableLiveData<AchievementData> achievementData=new MutableLiveData<>();

    public LiveData<AchievementData> getAchievementData() {
        return achievementData;
    }

    public void setAchievementData(AchievementData data) {
        // Only the newest value is kept. Passing null is allowed and is delivered to observers as
        // null.
        achievementData.setValue(data);
    }
}
