/*
 * Shares one GroupDetailData value between the UI parts that use this ViewModel.
 * setGroupDetailData replaces it through setValue on the main thread, and each active observer of
 * getGroupDetailData is told of the new value.
 */
package com.jalrato.android.client.components.home.group.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrato.android.server.components.home.group.model.GroupDetailData;

public class GroupDetailViewModel extends ViewModel {
    public static final String TAG = "GroupDetailViewModel";

    private final MutableLiveData<GroupDetailData> groupDetailData = new MutableLiveData<>();

    public LiveData<GroupDetailData> getGroupDetailData() {
        return groupDetailData;
    }

    public void setGroupDetailData(GroupDetailData data) {
        groupDetailData.setValue(data);
    }
}
