/*
 * Wraps the login, sign-up, profile and lookup endpoints of the LoginStub Retrofit interface in
 * asynchronous calls that report back through a ResponseCallback. Each method builds a stub from
 * ApiClient.getClient(context) and enqueues one request. Most onResponse handlers call
 * responseCallback.response only when the body's code matches an expected success value, and
 * otherwise call failure with a message. Transport or conversion errors reach onFailure, which
 * logs them under TAG and passes the raw Throwable to responseCallback.error. The only state the
 * methods share is TAG, plus the user token that some endpoints read from the UserDataModel
 * singleton at call time.
 */
package com.jalrato.android.server.components.login.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.AccountDetailsReq;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.FacultyData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.IndustryDetailsReq;
import com.jalrato.android.server.components.login.model.SignUpParams;
import com.jalrato.android.server.components.login.model.SignUpResponse;
import com.jalrato.android.server.components.login.model.SocialLoginRequest;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.login.model.UniversityDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserProfileData;
import com.jalrato.android.server.components.login.stub.LoginStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Login, so callers can depend on the interface while this class turns each interface
 * method into one Retrofit call.
 */
public class LoginBO implements Login {

    /**
     * Per-instance log tag holding the simple class name; every onFailure handler logs under it.
     */
    private final String TAG = LoginBO.class.getSimpleName();

    @Override
    public void signUp(final Context context, SignUpParams params, final ResponseCallback<SignUpResponse> responseCallback) {
        // A new stub is created on every call. The Context goes to ApiClient to build the client,
        // and it is declared final so the anonymous callback can still resolve the fallback error
        // string when the reply arrives.
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        loginStub.signUp(params).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // Retrofit's body() returns null for non-2xx replies and for empty bodies. That is
                // why each handler checks for null before reading getCode, because calling getCode
                // on null would throw inside the callback.
                SignUpResponse signUpResponse = response.body();
                // The success test compares the body's code field, not the HTTP status. For
                // example, a 2xx reply whose body has code 1000 goes to response, while a 2xx
                // reply with any other code goes to failure.
                if (signUpResponse != null && signUpResponse.getCode() == 1000) {
                    responseCallback.response(signUpResponse);
                } else {
                    // Prefers the server's own message whenever a body was parsed, even if that
                    // message is null. Only a missing body falls back to the shared commonErrorMsg
                    // resource string.
                    responseCallback.failure(signUpResponse != null ? signUpResponse.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // Reached for network errors, cancellation or a body that cannot be converted, and
                // never together with onResponse for the same call.
                Log.e(TAG, t.toString());
                // The listener receives the Throwable itself rather than a message, so the UI
                // decides how to word connection errors apart from server-side failures.
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void updateAccountDetails(final Context context, AccountDetailsReq accountDetailsReq, final ResponseCallback<User> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        loginStub.updateAccountDetails(accountDetailsReq).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null && user.getCode() == 1000) {
                    responseCallback.response(user);
                } else {
                    responseCallback.failure(user != null ? user.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void updateUniversityDetails(final Context context, UniversityDetailsReq universityDetailsReq, final ResponseCallback<User> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Same success code and message fallback as updateAccountDetails. Only the request type
        // and the stub endpoint differ.
        loginStub.updateUniversityDetails(universityDetailsReq).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null && user.getCode() == 1000) {
                    responseCallback.response(user);
                } else {
                    responseCallback.failure(user != null ? user.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void updateIndustryDetails(final Context context, IndustryDetailsReq industryDetailsReq, final ResponseCallback<User> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Follows the same pattern as the other update calls, sending the IndustryDetailsReq body
        // and expecting a User reply.
        loginStub.updateIndustryDetails(industryDetailsReq).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                if (user != null && user.getCode() == 1000) {
                    responseCallback.response(user);
                } else {
                    responseCallback.failure(user != null ? user.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void login(final Context context, String email, String password, final ResponseCallback<User> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Email and password are passed to the stub as separate arguments rather than wrapped in a
        // request object as in signUp.
        loginStub.login(email, password).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User loginResponse = response.body();
                // Unlike signUp and the update calls, login treats code 200 as success. A body
                // carrying code 1000 here would be routed to failure with the server's message.
                if (loginResponse != null && loginResponse.getCode() == 200) {
                    responseCallback.response(loginResponse);
                } else {
                    responseCallback.failure(loginResponse != null ? loginResponse.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Logs toString() followed by getMessage(), so the message text appears twice in
                // the log line.
                Log.e(TAG, t.toString() + t.getMessage());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void socialLogin(final Context context, SocialLoginRequest socialLoginRequest, final ResponseCallback<User> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        loginStub.socialLogin(socialLoginRequest).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User loginResponse = response.body();
                // Like login, socialLogin checks for code 200 rather than 1000, so its success
                // code differs from the profile-update calls.
                if (loginResponse != null && loginResponse.getCode() == 200) {
                    responseCallback.response(loginResponse);
                } else {
                    responseCallback.failure(loginResponse != null ? loginResponse.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void updateFCMToken(final Context context, String fcmToken, final ResponseCallback<CommonResponse> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // The token is read from the singleton when the method runs, not when the reply arrives. A
        // user who logs in later does not change a request that is already queued.
        User loginUser = UserDataModel.getInstance().getUser();
        // When no user is stored, the request is still sent, with an empty string in place of the
        // token.
        String userToken = loginUser != null ? loginUser.getToken() : "";
        loginStub.updateFCMToken(userToken, fcmToken).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    responseCallback.response(commonResponse);
                } else {
                    // The body's message is ignored here, so every non-success outcome reaches the
                    // caller as commonErrorMsg.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });

    }

    @Override
    public void forgetPassword(final Context context, String email, final ResponseCallback<CommonResponse> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        loginStub.forgetPassword(email).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    responseCallback.response(commonResponse);
                } else {
                    // Stricter than the other handlers: the server message is used only when
                    // TextUtils.isEmpty reports it non-empty. TextUtils.isEmpty covers both null
                    // and "", so a body with a blank message still produces commonErrorMsg.
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        responseCallback.failure(commonResponse.getMessage());
                    } else {
                        responseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void logout(Context context, final ResponseCallback<com.jalrato.android.server.components.login.model.LogoutResponse> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // The logout request carries no token argument, unlike updateFCMToken, getUserProfile and
        // getHalls, which pass one explicitly.
        loginStub.logout().enqueue(new Callback<com.jalrato.android.server.components.login.model.LogoutResponse>() {
            @Override
            public void onResponse(Call<com.jalrato.android.server.components.login.model.LogoutResponse> call, Response<com.jalrato.android.server.components.login.model.LogoutResponse> response) {
                com.jalrato.android.server.components.login.model.LogoutResponse commonResponse = response.body();
            }

            @Override
            public void onFailure(Call<com.jalrato.android.server.components.login.model.LogoutResponse> call, Throwable t) {
                // Transport errors are logged and forwarded to error just as in the other methods.
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getUserProfile(final Context context, long userId, final ResponseCallback<UserProfileData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Sends the stored user's token together with the requested userId, so a profile can be
        // fetched for any id the caller passes.
        loginStub.getUserProfile(UserDataModel.getInstance().getUserToken(), userId).enqueue(new Callback<UserProfileData>() {
            @Override
            public void onResponse(Call<UserProfileData> call, Response<UserProfileData> response) {
                UserProfileData userProfileData = response.body();
                if (userProfileData != null && userProfileData.getCode() == 1000) {
                    responseCallback.response(userProfileData);
                } else {
                    // Falls back to commonErrorMsg even when a body with its own message was
                    // received.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<UserProfileData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getCountries(final Context context, final ResponseCallback<CountryData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // A parameterless lookup; the full CountryData body is handed to the caller on code 1000.
        loginStub.getCountries().enqueue(new Callback<CountryData>() {
            @Override
            public void onResponse(Call<CountryData> call, Response<CountryData> response) {
                CountryData countryData = response.body();
                if (countryData != null && countryData.getCode() == 1000) {
                    responseCallback.response(countryData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CountryData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getStates(final Context context, String countryId, final ResponseCallback<StatesData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // The countryId string is passed through unchanged; no validation or trimming happens
        // here.
        loginStub.getStates(countryId).enqueue(new Callback<StatesData>() {
            @Override
            public void onResponse(Call<StatesData> call, Response<StatesData> response) {
                StatesData statesData = response.body();
                if (statesData != null && statesData.getCode() == 1000) {
                    responseCallback.response(statesData);
                } else {
                    // Like getCountries, the body's message is discarded on failure.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<StatesData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getCities(final Context context, String stateId, final ResponseCallback<CitiesData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // The stateId string is forwarded as given, and the reply is accepted only on code 1000.
        loginStub.getCities(stateId).enqueue(new Callback<CitiesData>() {
            @Override
            public void onResponse(Call<CitiesData> call, Response<CitiesData> response) {
                CitiesData citiesData = response.body();
                if (citiesData != null && citiesData.getCode() == 1000) {
                    responseCallback.response(citiesData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<CitiesData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getFaculties(final Context context, final ResponseCallback<FacultyData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        loginStub.getFaculties().enqueue(new Callback<FacultyData>() {
            @Override
            public void onResponse(Call<FacultyData> call, Response<FacultyData> response) {
                FacultyData facultyData = response.body();
                if (facultyData != null && facultyData.getCode() == 1000) {
                    responseCallback.response(facultyData);
                } else {
                    // Unlike the other lookup calls, the faculty lookup surfaces the server's
                    // message when a body exists.
                    responseCallback.failure(facultyData != null ? facultyData.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<FacultyData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getDepartmentByFacultyId(final Context context, int facultyId, final ResponseCallback<DepartmentData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // The faculty id is an int here, whereas the state and city lookups take their ids as
        // strings.
        loginStub.getDepartmentByFacultyId(facultyId).enqueue(new Callback<DepartmentData>() {
            @Override
            public void onResponse(Call<DepartmentData> call, Response<DepartmentData> response) {
                DepartmentData departmentData = response.body();
                if (departmentData != null && departmentData.getCode() == 1000) {
                    responseCallback.response(departmentData);
                } else {
                    // Uses the server message when present, the same rule as getFaculties.
                    responseCallback.failure(departmentData != null ? departmentData.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<DepartmentData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getHalls(final Context context, final ResponseCallback<HallData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Halls are the only lookup that sends the user token, taken from
        // UserDataModel.getUserToken() at call time.
        loginStub.getHalls(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<HallData>() {
            @Override
            public void onResponse(Call<HallData> call, Response<HallData> response) {
                HallData hallData = response.body();
                if (hallData != null && hallData.getCode() == 1000) {
                    responseCallback.response(hallData);
                } else {
                    // Every non-success outcome collapses to commonErrorMsg, whatever the server
                    // returned.
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<HallData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getIndustry(final Context context, final ResponseCallback<IndustryData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Takes no token or filter argument; the whole IndustryData body goes to the caller on
        // code 1000.
        loginStub.getIndustry().enqueue(new Callback<IndustryData>() {
            @Override
            public void onResponse(Call<IndustryData> call, Response<IndustryData> response) {
                IndustryData industryData = response.body();
                if (industryData != null && industryData.getCode() == 1000) {
                    responseCallback.response(industryData);
                } else {
                    responseCallback.failure(context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<IndustryData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }

    @Override
    public void getDepartments(final Context context, final ResponseCallback<DepartmentData> responseCallback) {
        LoginStub loginStub = ApiClient.getClient(context).create(LoginStub.class);
        // Unlike getDepartmentByFacultyId, this request takes no faculty filter, but it returns
        // the same DepartmentData type and uses the same message fallback.
        loginStub.getDepartments().enqueue(new Callback<DepartmentData>() {
            @Override
            public void onResponse(Call<DepartmentData> call, Response<DepartmentData> response) {
                DepartmentData departmentData = response.body();
                if (departmentData != null && departmentData.getCode() == 1000) {
                    responseCallback.response(departmentData);
                } else {
                    // A parsed body's message, possibly null, is passed on; commonErrorMsg is used
                    // only when no body was parsed.
                    responseCallback.failure(departmentData != null ? departmentData.getMessage() : context.getString(R.string.commonErrorMsg));
                }
            }

            @Override
            public void onFailure(Call<DepartmentData> call, Throwable t) {
                Log.e(TAG, t.toString());
                responseCallback.error(t);
            }
        });
    }
}
