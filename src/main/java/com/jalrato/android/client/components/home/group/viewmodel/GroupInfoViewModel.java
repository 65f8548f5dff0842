/*
 * Keeps the current GroupInfoData in a MutableLiveData that lives as long as the ViewModel.
 * Callers observe it through getGroupInfoData and replace it on the main thread with
 * setGroupInfoData.
 */
package com.jalrato.android.client.components.home.group.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrato.android.server.components.home.group.model.GroupInfoData;

public class GroupInfoViewModel extends ViewModel {
    public static final String TAG = "GroupInfoViewModel";

    private final MutableLiveData<GroupInfoData> groupInfoData = new MutableLiveData<>();

    public LiveData<GroupInfoData> getGroupInfoData() {
        return groupInfoData;
    }

    public void setGroupInfoData(GroupInfoData data) {
        groupInfoData.setValue(data);
    }
}
