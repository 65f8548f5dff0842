/*
 * Callback-based contract for group operations, where results arrive later through a
 * ResponseCallback rather than a return value. groupInfo and groupList take only the context. The
 * detail and admin lookups take a long group id and a page number.
 */
package com.jalrato.android.server.components.home.group.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;
import com.jalrato.android.server.components.home.group.model.GroupListData;

public interface Group {

    void groupInfo(Context context, ResponseCallback<GroupInfoData> responseCallback);

    void groupDetail(Context context, long group_id, int page, ResponseCallback<GroupDetailData> responseCallback);

    void groupAdmins(Context context, long group_id, int page, ResponseCallback<AdminData> responseCallback);

    void groupList(Context context, ResponseCallback<GroupListData> responseCallback);
}
