/*
 * Holds one AdminData value for observers. setAdminData stores it with LiveData.setValue, which
 * must be called on the main thread, and getAdminData returns the same holder under its read-only
 * type.
 */
package com.jalrato.android.client.components.home.group.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jalrato.android.server.components.home.group.model.AdminData;

public class AdminViewModel extends ViewModel {
    public static final String TAG = "AdminViewModel";

    private final MutableLiveData<AdminData> adminData = new MutableLiveData<>();

    public LiveData<AdminData> getAdminData() {
        return adminData;
    }

    public void setAdminData(AdminData data) {
        adminData.setValue(data);
    }
}
