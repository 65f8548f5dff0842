/*
 * Retrofit interface for the app server's shared endpoints, plus LinkedIn's OAuth token exchange
 * and its profile and email reads. Each method maps one endpoint and returns an unstarted Call
 * that the caller executes or enqueues. Because every path begins with a slash, Retrofit resolves
 * it against the host root of whatever base URL built the proxy, so the LinkedIn paths and the
 * /api paths each need a client pointed at the matching host. Response bodies are converted by the
 * converter registered on that Retrofit instance.
 */
package com.jalrato.android.server.common.stub;

import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.group.model.AdminData;
import com.jalrato.android.server.common.model.HelpCenterData;
import com.jalrato.android.server.common.model.ImageUploadRequest;
import com.jalrato.android.server.common.model.ImageUploadResponse;
import com.jalrato.android.server.common.model.LinkedInEmailData;
import com.jalrato.android.server.common.model.LinkedInProfileData;
import com.jalrato.android.server.common.model.LinkedTokenResponse;
import com.jalrato.android.server.common.model.TokenStatusData;
import com.jalrato.android.server.common.model.UserListData;
import com.jalrato.android.server.common.model.VersionData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Most calls send the session token and every argument in the query string, and these POSTs carry
 * no request body. updateImage, the LinkedIn calls and changePassword, whose new password goes in a
 * form body, are the exceptions.
 */
public interface CommonApiStub {

    /**
     * group_id selects the group whose admins are listed, and page is passed through as given; the
     * JSON Content-Type header is sent even though no body follows.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/getAdmins")
    Call<AdminData> getAdmins(@Query("token") String token,
                                   @Query("group_id") long groupID,
                                   @Query("page") int page);

    /**
     * Only the token and a page number are sent; paging rules for the help-center list are decided
     * by the server.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/help-center-android")
    Call<HelpCenterData> helpCenter(@Query("token") String token,
                                    @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/sendRequest")
    Call<CommonResponse> sendRequest(@Query("token") String token,
                                     @Query("user_id") long userId,
                                     @Query("ask_for") String askFor);

    /**
     * The Java parameter named feedback goes out under the query key "feedback" here, while
     * contribute and adminFeedback send a parameter of the same Java name under "message".
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/feedback")
    Call<CommonResponse> feedback(@Query("token") String token,
                                  @Query("name") String name,
                                  @Query("email") String email,
                                  @Query("mobile") String mobile,
                                  @Query("location") String location,
                                  @Query("feedback") String feedback);

    @Headers({"Content-Type: application/json"})
    @POST("/api/contribute")
    Call<CommonResponse> contribute(@Query("token") String token,
                                    @Query("name") String name,
                                    @Query("email") String email,
                                    @Query("mobile") String mobile,
                                    @Query("location") String location,
                                    @Query("message") String feedback);

    @Headers({"Content-Type: application/json"})
    @POST("/api/adminFeedback")
    Call<CommonResponse> adminFeedback(@Query("token") String token,
                                       @Query("name") String name,
                                       @Query("email") String email,
                                       @Query("mobile") String mobile,
                                       @Query("location") String location,
                                       @Query("message") String feedback);

    /**
     * Unlike feedback and contribute, contactUs takes no mobile or location fields.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/contactUs")
    Call<CommonResponse> contactUs(@Query("token") String token,
                                   @Query("name") String name,
                                   @Query("email") String email,
                                   @Query("message") String message);

    /**
     * The search text goes in the query string, so Retrofit URL-encodes spaces and symbols in it.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/userSearch")
    Call<UserListData> userSearch(@Query("token") String token,
                                  @Query("search") String search);

    /**
     * Only a single email address is sent per call, alongside the token.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/inviteAlumin")
    Call<CommonResponse> inviteAlumin(@Query("token") String token,
                                      @Query("email") String email);

    @FormUrlEncoded
    @POST("/api/changePassword")
    Call<CommonResponse> changePassword(@Query("token") String token,
                                        @Field("password") String password);

    /**
     * Sends only the token; what counts as a valid token is decided by the server and reported in
     * TokenStatusData.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/token_status")
    Call<TokenStatusData> getTokenStatus(@Query("token") String token);

    @Headers({"Content-Type: application/json"})
    @POST("/api/androidVersion")
    Call<VersionData> getVersion(@Query("token") String token);

    /**
     * Sends only the token, and the same CommonResponse shape reports the outcome.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/deactivateAccount")
    Call<CommonResponse> deactivateAccount(@Query("token") String token);

    /**
     * The whole ImageUploadRequest is serialized as the JSON body, and there is no separate token
     * argument.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/imageUpload")
    Call<ImageUploadResponse> updateImage(@Body ImageUploadRequest imageUploadRequest);

    /**
     * The form fields are the OAuth 2.0 authorization-code token request: the code and redirect
     * URI from the authorization step plus the client credentials, posted as a URL-encoded form.
     */
    @FormUrlEncoded
    @POST("/oauth/v2/accessToken")
    Call<LinkedTokenResponse> linkedInToken(
            @Field("grant_type") String type,
            @Field("code") String code,
            @Field("state") String state,
            @Field("redirect_uri") String redirectUri,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret);

    /**
     * The Authorization value is sent exactly as passed, so the caller must include the scheme,
     * for example "Bearer " followed by the access token.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/me")
    Call<LinkedInProfileData> getLinkedInProfile(@Header("Authorization") String token);

    /**
     * The projection in the fixed query asks LinkedIn to expand each element's handle into a
     * "handle~" object, which is the field LinkedInEmailData reads the address from.
     */
    @Headers({"Content-Type: application/json"})
    @GET("/v2/emailAddress?q=members&projection=(elements*(handle~))")
    Call<LinkedInEmailData> getLinkedInEmail(@Header("Authorization") String token);

}
