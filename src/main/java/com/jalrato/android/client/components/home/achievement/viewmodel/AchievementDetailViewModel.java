/*
 * Holds one AchievementDetailData in a LiveData, so one piece of code can publish it with
 * setAchievementDetailData and observers of getAchievementDetailData receive it.
 */
package com.jalrato.android.client.components.home.achievement.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrato.android.server.components.home.achievements.model.AchievementDetailData;

public class AchievementDetailViewModel extends ViewModel {
    public static final String TAG = AchievementDetailViewModel.class.getSimpleName();

    private final MutableLiveData<AchievementDetailData> achievementDetailData=new MutableLiveData<>();

    public LiveData<AchievementDetailData> getAchievementDetailData() {
        return achievementDetailData;
    }

    public void setAchievementDetailData(AchievementDetailData data) {
        // setValue must be called on the main thread. Observers that are active get the value at
        // once, and ones that start later receive the latest value.
        achievementDetailData.setValue(data);
    }
}
