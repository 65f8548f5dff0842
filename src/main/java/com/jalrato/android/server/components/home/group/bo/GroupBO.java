/*
 * Implements the group contract with the same per-call flow as the event code. It builds a client
 * from ApiClient, creates a GroupStub proxy, attaches the token read from UserDataModel at call
 * time and enqueues the request. A reply goes to response only when its body parsed and its code
 * equals 1000. Any other reply goes to failure with the shared commonErrorMsg string, and a
 * transport or conversion failure is logged and passed to error.
 */
package com.jalrato.android.server.components.home.group.bo;

import android.content.Context;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.group.api.Group;
import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.components.home.group.model.GroupDetailData;
import com.jalrato.android.server.components.home.group.model.GroupInfoData;
import com.jalrato.android.server.components.home.group.model.GroupListData;
import com.jalrato.android.server.components.home.group.stub.GroupStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupBO implements Group {
    /**
     * Tag for the Log.e calls in every onFailure handler of this class.
     */
    private static final String TAG = GroupBO.class.getSimpleName();

    @Override
    public void groupInfo(final Context context, final ResponseCallback<GroupInfoData> responseCallback) {
        // groupInfo sends only the token, with no id and no page argument.
        Call<GroupInfoData> call = ApiClient.getClient(context).create(GroupStub.class).groupInfo(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<GroupInfoData>() {
            @Override
            public void onResponse(Call<GroupInfoData> call, Response<GroupInfoData> response) {
                // A null body, as Retrofit gives for a non-2xx status, and a body with any code
                // other than 1000 both take the failure branch, so the caller cannot tell them
                // apart.
                GroupInfoData groupInfoData = response.body();
                if (groupInfoData != null && groupInfoData.getCode() == 1000) {
                    responseCallback.response(groupInfoData);
                } else {
                    // context is captured by the anonymous callback and used only when the reply
                    // arrives, so the string lookup happens after the request completes.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<GroupInfoData> call, Throwable throwable) {
                // The throwable is only logged and forwarded, and the request is not retried.
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void groupDetail(final Context context, long group_id, int page, final ResponseCallback<GroupDetailData> responseCallback) {
        // group_id is a long here, while event ids are int. page is sent as given with no bounds
        // check, so values such as 0 or -1 go to the server unchanged.
        Call<GroupDetailData> call = ApiClient.getClient(context).create(GroupStub.class).groupDetail(UserDataModel.getInstance().getUserToken(), group_id, page);
        call.enqueue(new Callback<GroupDetailData>() {
            @Override
            public void onResponse(Call<GroupDetailData> call, Response<GroupDetailData> response) {
                GroupDetailData groupDetailData = response.body();
                if (groupDetailData != null && groupDetailData.getCode() == 1000) {
                    responseCallback.response(groupDetailData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<GroupDetailData> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void groupAdmins(final Context context, long group_id, int page, final ResponseCallback<AdminData> responseCallback) {
        // The admin lookup takes the same group id and page pair as groupDetail and returns
        // AdminData under the same 1000 check.
        Call<AdminData> call = ApiClient.getClient(context).create(GroupStub.class).groupAdmins(UserDataModel.getInstance().getUserToken(), group_id, page);
        call.enqueue(new Callback<AdminData>() {
            @Override
            public void onResponse(Call<AdminData> call, Response<AdminData> response) {
                AdminData adminData = response.body();
                if (adminData != null && adminData.getCode() == 1000) {
                    responseCallback.response(adminData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<AdminData> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }

    @Override
    public void groupList(final Context context, final ResponseCallback<GroupListData> responseCallback) {
        // Like groupInfo, this sends only the token, and there is no page argument.
        Call<GroupListData> call = ApiClient.getClient(context).create(GroupStub.class).groupList(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<GroupListData>() {
            @Override
            public void onResponse(Call<GroupListData> call, Response<GroupListData> response) {
                GroupListData groupListData = response.body();
                if (groupListData != null && groupListData.getCode() == 1000) {
                    responseCallback.response(groupListData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<GroupListData> call, Throwable throwable) {
                Log.e(TAG, throwable.toString());
                responseCallback.error(throwable);
            }
        });
    }
}
