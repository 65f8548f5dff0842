/*
 * Wraps each CommonApi server call in an asynchronous Retrofit request and turns the reply into
 * one of three ResponseCallback outcomes. Each method builds a fresh CommonApiStub from ApiClient
 * and enqueues one call, most of them sending the user token held by the UserDataModel singleton.
 * When a reply arrives, a body whose code equals that endpoint's success value goes to response(),
 * a body with a non-empty message goes to failure() with that message, and anything else goes to
 * failure() with the commonErrorMsg resource string. Transport errors are logged under TAG and
 * handed to error(). The three LinkedIn methods point the client at other base URLs read from
 * resources and accept any non-null body.
 */
package com.jalrato.android.server.common.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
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
import com.jalrato.android.server.common.stub.CommonApiStub;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-call state in fields; every method builds its own stub and callback, so calls do
 * not depend on each other or on call order.
 */
public class CommonApiBO implements CommonApi {
	/**
	 * Log tag used by every onFailure handler in this class.
	 */
	private static final String TAG = "CommonApiBO";

	/**
	 * Sends an invite for the given email with the stored user token; success is code 1000.
	 */
	@Override
	public void inviteAlumin(final Context context, String email, final ResponseCallback<CommonResponse> responseCallback) {
		// The stub is created on each call from the client ApiClient returns for this context, so
		// any change to that client shows up on the next request.
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.inviteAlumin(UserDataModel.getInstance().getUserToken(), email);
		// enqueue returns at once; the caller learns the outcome only through responseCallback,
		// and exactly one of response, failure or error is called for each request.
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					// Both a parsed body and code 1000 are required; for example, a body with code
					// 1000 lands here, while code 1002 moves on to the next checks.
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					// A non-success code with a non-empty message passes that server text straight
					// to the caller, so it can be shown as is.
					responseCallback.failure(result.getMessage());
				} else {
					// Reached when the body is null, as Retrofit gives for a non-2xx HTTP status
					// or an empty body, or when the message is empty; the caller then gets the
					// generic localized error.
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<CommonResponse> call, Throwable t) {
				// onFailure covers network errors and errors turning the reply into the model; the
				// Throwable is logged and passed on unchanged rather than turned into a message.
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Posts a contact message with the sender's name and email plus the stored user token; success
	 * is code 1000.
	 */
	@Override
	public void contactUs(final Context context, String name, String email, String message, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.contactUs(UserDataModel.getInstance().getUserToken(), name, email, message);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Fetches one page of help center data; unlike the 1000-based calls, success here is code 200.
	 */
	@Override
	public void helpCenter(final Context context, int page, final ResponseCallback<HelpCenterData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// The page value is sent unchanged; any range it must respect is enforced by the server.
		Call<HelpCenterData> call = stub.helpCenter(UserDataModel.getInstance().getUserToken(), page);
		call.enqueue(new Callback<HelpCenterData>() {
			@Override
			public void onResponse(Call<HelpCenterData> call, Response<HelpCenterData> response) {

				// Get result
				HelpCenterData result = response.body();

				// check result
				if (result != null && result.getCode() == 200) {
					// A help center body with code 1000 does not count as success and falls
					// through to the message or generic-error branch.
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<HelpCenterData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Fetches one page of admins for the given group with the stored user token; success is code
	 * 1000.
	 */
	@Override
	public void getAdmins(final Context context, long groupId, int page, final ResponseCallback<AdminData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// page is passed straight through for paging. No bounds are checked before sending.
		Call<AdminData> call = stub.getAdmins(UserDataModel.getInstance().getUserToken(), groupId, page);
		call.enqueue(new Callback<AdminData>() {
			@Override
			public void onResponse(Call<AdminData> call, Response<AdminData> response) {

				// Get result
				AdminData result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<AdminData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Sends the new password with the stored user token; success is code 1000.
	 */
	@Override
	public void changePassword(final Context context, String password, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// The password goes out exactly as given; no length or format check is made in this
		// method.
		Call<CommonResponse> call = stub.changePassword(UserDataModel.getInstance().getUserToken(), password);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Sends only the stored user token; success is code 1000, and the caller is told only through
	 * responseCallback.
	 */
	@Override
	public void deactivateAccount(final Context context, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.deactivateAccount(UserDataModel.getInstance().getUserToken());
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Requests version data with the stored user token; success is code 200, as for helpCenter.
	 */
	@Override
	public void getVersion(final Context context, final ResponseCallback<VersionData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<VersionData> call = stub.getVersion(UserDataModel.getInstance().getUserToken());
		call.enqueue(new Callback<VersionData>() {
			@Override
			public void onResponse(Call<VersionData> call, Response<VersionData> response) {

				// Get result
				VersionData result = response.body();

				// check result
				if (result != null && result.getCode() == 200) {
					// Code 200 is the only value treated as success for version data; a body with
					// code 1000 would be reported as a failure.
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<VersionData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Sends a feedback form with name, email, mobile, location and text; success for this endpoint
	 * is code 1001.
	 */
	@Override
	public void feedback(final Context context, String name, String email, String mobile, String location, String feedback, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.feedback(UserDataModel.getInstance().getUserToken(), name, email, mobile, location, feedback);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1001) {
					// Here the success code is 1001, so a body with code 1000 goes to the failure
					// branches instead; adminFeedback and contribute follow the same rule.
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Sends the same set of contact fields as feedback, with the stored user token; success is
	 * code 1001.
	 */
	@Override
	public void adminFeedback(final Context context, String name, String email, String mobile, String location, String message, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.adminFeedback(UserDataModel.getInstance().getUserToken(), name, email, mobile, location, message);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1001) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Sends a contribution message with the same fields as feedback; success is code 1001.
	 */
	@Override
	public void contribute(final Context context, String name, String email, String mobile, String location, String message, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<CommonResponse> call = stub.contribute(UserDataModel.getInstance().getUserToken(), name, email, mobile, location, message);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1001) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Searches users by keyword with the stored user token; success is code 1000.
	 */
	@Override
	public void userSearch(final Context context, String keyword, final ResponseCallback<UserListData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// The keyword is sent unchanged, so an empty or null keyword is left for the server to
		// handle.
		Call<UserListData> call = stub.userSearch(UserDataModel.getInstance().getUserToken(), keyword);
		call.enqueue(new Callback<UserListData>() {
			@Override
			public void onResponse(Call<UserListData> call, Response<UserListData> response) {

				// Get result
				UserListData result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<UserListData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Exchanges a LinkedIn code for a token; it neither sends the stored user token nor checks a
	 * result code.
	 */
	@Override
	public void linkedInToken(final Context context, String clientId, String clientSecret, String redirectUri, String code,
			String state, String grantType, final ResponseCallback<LinkedTokenResponse> responseCallback) {
		// Uses the two-argument getClient overload with the linkedinBaseUrl resource, so this
		// request goes to that base URL instead of the app server.
		CommonApiStub stub = ApiClient.getClient(context, context.getString(R.string.linkedinBaseUrl)).create(CommonApiStub.class);
		// The stub takes its arguments in a different order from this method's parameters:
		// grantType, code, state, redirectUri, clientId, clientSecret.
		Call<LinkedTokenResponse> call = stub.linkedInToken(grantType, code, state, redirectUri, clientId, clientSecret);
		call.enqueue(new Callback<LinkedTokenResponse>() {
			@Override
			public void onResponse(Call<LinkedTokenResponse> call, Response<LinkedTokenResponse> response) {

				// Get result
				LinkedTokenResponse result = response.body();

				// check result
				if (result != null) {
					// Any non-null body counts as success; no code field is checked, so the caller
					// must inspect the token response itself.
					responseCallback.response(result);
				} else {
					// A null body, such as from a non-2xx HTTP reply, always gives the generic
					// message, since there is no server message branch here.
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<LinkedTokenResponse> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Fetches the LinkedIn profile with the given token from the linkedinApiBaseUrl host; any
	 * non-null body is success.
	 */
	@Override
	public void getLinkedInProfile(final Context context,
			String token, final ResponseCallback<LinkedInProfileData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context, context.getString(R.string.linkedinApiBaseUrl)).create(CommonApiStub.class);
		// The token passed in is sent directly; the stored user token is not used here.
		Call<LinkedInProfileData> call = stub.getLinkedInProfile(token);
		call.enqueue(new Callback<LinkedInProfileData>() {
			@Override
			public void onResponse(Call<LinkedInProfileData> call, Response<LinkedInProfileData> response) {

				// Get result
				LinkedInProfileData result = response.body();

				// check result
				if (result != null) {
					responseCallback.response(result);
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<LinkedInProfileData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Fetches the LinkedIn email with the given token from the same API base URL as the profile
	 * call; any non-null body is success.
	 */
	@Override
	public void getLinkedInEmail(final Context context,
			String token, final ResponseCallback<LinkedInEmailData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context, context.getString(R.string.linkedinApiBaseUrl)).create(CommonApiStub.class);
		Call<LinkedInEmailData> call = stub.getLinkedInEmail(token);
		call.enqueue(new Callback<LinkedInEmailData>() {
			@Override
			public void onResponse(Call<LinkedInEmailData> call, Response<LinkedInEmailData> response) {

				// Get result
				LinkedInEmailData result = response.body();

				// check result
				if (result != null) {
					responseCallback.response(result);
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<LinkedInEmailData> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Uploads an image described by the request object; success is code 1000.
	 */
	@Override
	public void updateImage(final Context context, ImageUploadRequest request, final ResponseCallback<ImageUploadResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// Only the request object is sent; this method adds no stored user token.
		Call<ImageUploadResponse> call = stub.updateImage(request);
		call.enqueue(new Callback<ImageUploadResponse>() {
			@Override
			public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {

				// Get result
				ImageUploadResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
				Log.e(TAG, t.toString());
				responseCallback.error(t);
			}
		});
	}

	/**
	 * Sends a request to the given user with the stored user token; success is code 1000.
	 */
	@Override
	public void sendRequest(final Context context, long userId, String askFor, final ResponseCallback<CommonResponse> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		// userId and askFor are passed through unchanged with the current user token.
		Call<CommonResponse> call = stub.sendRequest(UserDataModel.getInstance().getUserToken(), userId, askFor);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

				// Get result
				CommonResponse result = response.body();

				// check result
				if (result != null && result.getCode() == 1000) {
					responseCallback.response(result);
				} else if(result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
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

	/**
	 * Checks token status with a request that carries the stored user token from UserDataModel.
	 */
	@Override
	public void getTokenStatus(final Context context, String token, final ResponseCallback<TokenStatusData> responseCallback) {
		CommonApiStub stub = ApiClient.getClient(context).create(CommonApiStub.class);
		Call<TokenStatusData> call = stub.getTokenStatus(UserDataModel.getInstance().getUserToken());
		call.enqueue(new Callback<TokenStatusData>() {
			@Override
			public void onResponse(Call<TokenStatusData> call, Response<TokenStatusData> response) {
				// Get result
				TokenStatusData result = response.body();

				// check result
				if (result != null) {
					// Any non-null body is passed to response(), whatever its code, so the caller
					// must read the status from the data.
					responseCallback.response(result);
				} else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
					responseCallback.failure(result.getMessage());
				} else {
					// A null body, such as from a non-2xx HTTP reply, ends in the generic error
					// message.
					responseCallback.failure(context.getString(R.string.commonErrorMsg));
				}
			}

			@Override
			public void onFailure(Call<TokenStatusData> call, Throwable t) {
				Log.e(TAG, t.toString());
				// Network and conversion errors reach the caller as the raw Throwable, as in every
				// other method here.
				responseCallback.error(t);
			}
		});
	}
}
