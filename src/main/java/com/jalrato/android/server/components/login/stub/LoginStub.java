/*
 * Declares the Retrofit endpoints for sign-up, login and the three-step profile setup, along with
 * the lookup lists that feed that setup, logout, password reset and notification-token updates.
 * Retrofit builds each HTTP call from the method's annotations. @Body objects go through the
 * client's converter, @Field values form a URL-encoded body, and @Query values are appended to the
 * URL even on POST. Each method returns a Call that the caller runs with execute or enqueue. Paths
 * start with a slash, so they resolve from the host root of the base URL, not after any path it
 * carries.
 */
package com.jalrato.android.server.components.login.stub;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginStub {

    @POST("/api/register")
    @Headers({"Content-Type: application/json"})
    Call<SignUpResponse> signUp(@Body SignUpParams signUpParams);

    @POST("/api/loginAndroid")
    @FormUrlEncoded
    Call<User> login(@Field("email") String email, @Field("password") String password);

    @POST("/api/androidFindByUserNameOrCreate")
    @Headers({"Content-Type: application/json"})
    Call<User> socialLogin(@Body SocialLoginRequest signUpParams);


    /**
     * step1, step2 and step3 each post one request model and return the updated User.
     */
    @POST("/api/step1")
    @Headers({"Content-Type: application/json"})
    Call<User> updateAccountDetails(@Body AccountDetailsReq accountDetailsReq);

    @POST("/api/step2")
    @Headers({"Content-Type: application/json"})
    Call<User> updateUniversityDetails(@Body UniversityDetailsReq universityDetailsReq);


    @POST("/api/step3")
    @Headers({"Content-Type: application/json"})
    Call<User> updateIndustryDetails(@Body IndustryDetailsReq requestBody);


    /**
     * The token and user id travel as query parameters, not in a body, even though the JSON
     * content-type header is set.
     */
    @POST("/api/timeline")
    @Headers({"Content-Type: application/json"})
    Call<UserProfileData> getUserProfile(@Query("token") String token, @Query("user_id") long user_id);


    @POST("/api/gender-hall")
    @Headers({"Content-Type: application/json"})
    Call<HallData> getHalls(@Query("token") String token);


    @GET("/api/getFaculties")
    @Headers({"Content-Type: application/json"})
    Call<FacultyData> getFaculties();

    @GET("/api/getDepartments")
    @Headers({"Content-Type: application/json"})
    Call<DepartmentData> getDepartments();

    @POST("/api/getDepartmentByFacultyId")
    @Headers({"Content-Type: application/json"})
    Call<DepartmentData> getDepartmentByFacultyId(@Query("faculty_id") int facultyId);

    @GET("/api/getCountries")
    @Headers({"Content-Type: application/json"})
    Call<CountryData> getCountries();

    /**
     * countryId here, and stateId for getCities, are Strings placed into the query as given.
     */
    @POST("/api/getStates")
    @Headers({"Content-Type: application/json"})
    Call<StatesData> getStates(@Query("country_id") String countryId);


    @POST("/api/getCities")
    @Headers({"Content-Type: application/json"})
    Call<CitiesData> getCities(@Query("state_id") String stateId);


    @GET("/api/getIndustry")
    @Headers({"Content-Type: application/json"})
    Call<IndustryData> getIndustry();

    /**
     * Sends no token, query or body of its own.
     */
    @POST("/api/logout")
    @Headers({"Content-Type: application/json"})
    Call<LogoutResponse> logout();

    @POST("/api/forgetPassword")
    @Headers({"Content-Type: application/json"})
    Call<CommonResponse> forgetPassword(@Query("email") String email);

    /**
     * userToken identifies the session and fcmToken is the device's push token; both go as query
     * parameters.
     */
    @POST("/api/updateAndroidNotificationToken")
    @Headers({"Content-Type: application/json"})
    Call<CommonResponse> updateFCMToken(@Query("token") String userToken, @Query("notification_api_token") String fcmToken);
}
