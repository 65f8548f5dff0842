/*
 * Declares the account operations the app relies on: signing in and up, updating profile sections,
 * fetching lookup lists, and account housekeeping such as logout and password reset. Every method
 * returns void and reports through a ResponseCallback typed to the expected reply.
 */
package com.jalrato.android.server.components.login.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.model.AccountDetailsReq;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.DepartmentData;
import com.jalrato.android.server.components.login.model.FacultyData;
import com.jalrato.android.server.components.login.model.HallData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.IndustryDetailsReq;
import com.jalrato.android.server.components.login.model.LogoutResponse;
import com.jalrato.android.server.components.login.model.SignUpParams;
import com.jalrato.android.server.components.login.model.SignUpResponse;
import com.jalrato.android.server.components.login.model.SocialLoginRequest;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.login.model.UniversityDetailsReq;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserProfileData;

public interface Login {

    /**
     * Both login methods deliver a User, the same type the three update methods deliver.
     */
    void login(Context ctx, String email,
               String password, ResponseCallback<User> callback);

    void socialLogin(Context ctx, SocialLoginRequest req, ResponseCallback<User> callback);

    /**
     * Sign-up alone yields a SignUpResponse instead of a User.
     */
    void signUp(Context ctx, SignUpParams params, ResponseCallback<SignUpResponse> callback);

    void updateAccountDetails(Context ctx, AccountDetailsReq req, ResponseCallback<User> callback);

    void updateUniversityDetails(Context ctx, UniversityDetailsReq req, ResponseCallback<User> callback);

    void updateIndustryDetails(Context ctx, IndustryDetailsReq req, ResponseCallback<User> callback);

    void getFaculties(Context ctx, ResponseCallback<FacultyData> callback);

    void getHalls(Context ctx, ResponseCallback<HallData> callback);

    void getIndustry(Context ctx, ResponseCallback<IndustryData> callback);

    void getDepartments(Context ctx, ResponseCallback<DepartmentData> callback);

    /**
     * Unlike getDepartments, this takes an int faculty id and delivers the same DepartmentData
     * type.
     */
    void getDepartmentByFacultyId(Context ctx, int facultyId, ResponseCallback<DepartmentData> callback);

    void getCountries(Context ctx, ResponseCallback<CountryData> callback);

    /**
     * Place lookups take their parent's id as a String: getStates takes a country id and getCities
     * a state id, while getCountries takes none.
     */
    void getStates(Context ctx, String countryId, ResponseCallback<StatesData> callback);

    void getCities(Context ctx, String stateId, ResponseCallback<CitiesData> callback);

    /**
     * The user id here is a long, unlike the int faculty id above.
     */
    void getUserProfile(Context ctx, long userId, ResponseCallback<UserProfileData> callback);

    void logout(Context ctx, ResponseCallback<LogoutResponse> callback);

    /**
     * Token update and password reset share the generic CommonResponse reply type.
     */
    void updateFCMToken(Context ctx, String fcmToken, ResponseCallback<CommonResponse> callback);

    void forgetPassword(Context ctx, String email, ResponseCallback<CommonResponse> callback);

}
