/*
 * Declares the app's shared network operations. Every method takes a Context and returns nothing,
 * delivering its outcome to a ResponseCallback typed with the expected model. Results therefore
 * arrive through response, failure or error rather than as return values. The form-style
 * submissions (contactUs, feedback, adminFeedback, contribute) take plain text fields and share
 * CommonResponse as their result. So do inviteAlumin, changePassword, sendRequest and
 * deactivateAccount.
 */
package com.jalrato.android.server.common.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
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

public interface CommonApi {
    void contactUs(Context context, String name, String email, String message, ResponseCallback<CommonResponse> responseCallback);

    void feedback(Context context, String name, String email, String mobile, String location, String feedback, ResponseCallback<CommonResponse> responseCallback);

    void inviteAlumin(Context context, String email, ResponseCallback<CommonResponse> responseCallback);

    /**
     * The caller chooses which page to request.
     */
    void helpCenter(Context context, int page, ResponseCallback<HelpCenterData> responseCallback);

    /**
     * Takes the fields of an OAuth 2.0 token request: client id and secret, redirect URI,
     * authorization code, state and grant type.
     */
    void linkedInToken(Context context, String clientId, String clientSecret, String redirectUri, String code, String state, String grantType, ResponseCallback<LinkedTokenResponse> responseCallback);

    /**
     * Both LinkedIn lookups take only the access-token string as their credential.
     */
    void getLinkedInProfile(Context context, String accessToken, ResponseCallback<LinkedInProfileData> responseCallback);

    void getLinkedInEmail(Context context, String accessToken, ResponseCallback<LinkedInEmailData> responseCallback);

    void adminFeedback(Context context, String name, String email, String mobile, String location, String message, ResponseCallback<CommonResponse> responseCallback);

    void userSearch(Context context, String search, ResponseCallback<UserListData> responseCallback);

    void getTokenStatus(Context context, String token, ResponseCallback<TokenStatusData> responseCallback);

    /**
     * The upload details travel in a single request object rather than as separate parameters.
     */
    void updateImage(Context context, ImageUploadRequest request, ResponseCallback<ImageUploadResponse> responseCallback);

    void getVersion(Context context, ResponseCallback<VersionData> responseCallback);

    void contribute(Context context, String name, String email, String mobile, String location, String message, ResponseCallback<CommonResponse> responseCallback);

    void changePassword(Context context, String password, ResponseCallback<CommonResponse> responseCallback);

    /**
     * Scoped to one group by its id and paged by the page argument.
     */
    void getAdmins(Context context, long groupId, int page, ResponseCallback<AdminData> responseCallback);

    void sendRequest(Context context, long userId, String askFor, ResponseCallback<CommonResponse> responseCallback);

    void deactivateAccount(Context context, ResponseCallback<CommonResponse> responseCallback);
}
