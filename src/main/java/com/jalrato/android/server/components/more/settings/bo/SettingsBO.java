/*
 * Implements Settings with one network call per method. Each method builds a SettingsStub from
 * ApiClient for the context, adds the current user's token from the UserDataModel singleton
 * wherever the stub takes one, and enqueues the call. Replies are sorted the same way throughout:
 * a non-null body with code 1000 goes to callback.response, any other reply goes to
 * callback.failure, and a transport failure is logged and passed to callback.error. Only
 * updateGeneralSetting and updateNotificationsSetting pass on the server's own message when they
 * fail; the other methods always use the generic string resource.
 */
package com.jalrato.android.server.components.more.settings.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingRequest;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.components.more.settings.model.NotificationSettingsData;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingRequest;
import com.jalrato.android.server.components.more.settings.model.ProfessionalSettingsData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingData;
import com.jalrato.android.server.components.more.settings.model.UniversitySettingRequest;
import com.jalrato.android.server.components.more.settings.stub.SettingsStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsBO implements Settings {

    private static final String TAG = "SettingsBO";

    @Override
    public void getGeneralSetting(final Context context, final ResponseCallback<GeneralSettingsData> callback) {
        // A new stub proxy is created on each call from the client that ApiClient returns; no stub
        // is kept in a field here.
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        // The token is read from the UserDataModel singleton when the request is built, not when
        // it runs.
        Call<GeneralSettingsData> call = settingsStub.getGeneralSetting(UserDataModel.getInstance().getUserToken());
        // enqueue runs the request in the background and returns at once, so getGeneralSetting
        // returns before any callback fires.
        call.enqueue(new Callback<GeneralSettingsData>() {
            @Override
            public void onResponse(Call<GeneralSettingsData> call, Response<GeneralSettingsData> response) {
                // Retrofit leaves body() null for non-2xx status codes, so an HTTP error reaches
                // the failure branch, not error.
                GeneralSettingsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    // Any code other than 1000 is reported with the same generic message, whatever
                    // the server sent.
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<GeneralSettingsData> call, Throwable t) {
                // Runs for network or conversion failures, where no HTTP reply was parsed; the
                // Throwable is logged under TAG before it is handed on.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void updateGeneralSetting(final Context context, GeneralSettingRequest request, final ResponseCallback<GeneralSettingsData> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        Call<GeneralSettingsData> call = settingsStub.updateGeneralSetting(UserDataModel.getInstance().getUserToken(), request);
        call.enqueue(new Callback<GeneralSettingsData>() {
            @Override
            public void onResponse(Call<GeneralSettingsData> call, Response<GeneralSettingsData> response) {
                GeneralSettingsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else if (data == null || TextUtils.isEmpty(data.getMessage())) {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GeneralSettingsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void getProfessionalSetting(final Context context, final ResponseCallback<ProfessionalSettingsData> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        Call<ProfessionalSettingsData> call = settingsStub.getProfessionalSetting(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<ProfessionalSettingsData>() {
            @Override
            public void onResponse(Call<ProfessionalSettingsData> call, Response<ProfessionalSettingsData> response) {
                ProfessionalSettingsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<ProfessionalSettingsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void updateProfessionalSetting(final Context context, ProfessionalSettingRequest request, final ResponseCallback<CommonResponse> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        // The stub call takes only the request object, so no token from UserDataModel is added
        // here; whatever the request carries is what the server receives.
        Call<CommonResponse> call = settingsStub.updateProfessionalSetting(request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    // Unlike updateGeneralSetting, a rejected professional update never shows the
                    // server's message.
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });


    }

    @Override
    public void getUniversitySetting(final Context context, final ResponseCallback<UniversitySettingData> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        Call<UniversitySettingData> call = settingsStub.getUniversitySetting(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<UniversitySettingData>() {
            @Override
            public void onResponse(Call<UniversitySettingData> call, Response<UniversitySettingData> response) {
                UniversitySettingData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    // A null body, an HTTP error status and a code other than 1000 all produce the
                    // same failure text, so callers cannot tell them apart from the message.
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<UniversitySettingData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void updateUniversitySetting(final Context context, UniversitySettingRequest request, final ResponseCallback<CommonResponse> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        // As with the professional update, only the request object is sent and the reply is a bare
        // CommonResponse, so callers get no refreshed settings back.
        Call<CommonResponse> call = settingsStub.updateUniversitySetting(request);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void getNotificationsSetting(final Context context, final ResponseCallback<NotificationSettingsData> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        Call<NotificationSettingsData> call = settingsStub.getNotificationsSetting(UserDataModel.getInstance().getUserToken());
        call.enqueue(new Callback<NotificationSettingsData>() {
            @Override
            public void onResponse(Call<NotificationSettingsData> call, Response<NotificationSettingsData> response) {
                NotificationSettingsData data = response.body();
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);
                } else {
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<NotificationSettingsData> call, Throwable t) {
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    @Override
    public void updateNotificationsSetting(final Context context, final int likeMyPost, final int commentMyPost,
                                           final int postInGroup, final int likeMyComment,
                                           final ResponseCallback<NotificationSettingsData> callback) {
        SettingsStub settingsStub = ApiClient.getClient(context).create(SettingsStub.class);
        // The four flags are positional ints, so their order here must match the stub's parameter
        // order; swapping two would still compile but would send the wrong preference.
        Call<NotificationSettingsData> call = settingsStub.updateNotificationsSetting(
                UserDataModel.getInstance().getUserToken(), likeMyPost, commentMyPost,
                postInGroup, likeMyComment
                );
        call.enqueue(new Callback<NotificationSettingsData>() {
            @Override
            public void onResponse(Call<NotificationSettingsData> call, Response<NotificationSettingsData> response) {
                NotificationSettingsData data = response.body();
                // On success the callback receives the NotificationSettingsData the server
                // returned, not the four values that were sent.
                if (data != null && data.getCode() == 1000) {
                    callback.response(data);

                } else if (data == null || TextUtils.isEmpty(data.getMessage())){
                    callback.failure(context.getString(R.string.commonErrorMsg));
                } else {
                    callback.failure(data.getMessage());
                }
            }

            @Override
            public void onFailure(Call<NotificationSettingsData> call, Throwable t) {
                // Transport errors carry no server message, so the Throwable itself goes to
                // callback.error.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }
}
