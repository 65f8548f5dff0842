/*
 * Implements the Business interface by turning each call into an asynchronous Retrofit request on
 * BusinessStub and routing the reply to a three-way ResponseCallback. Each method gets a client
 * from ApiClient for the given Context, creates the stub, and adds the current user token from the
 * UserDataModel singleton; getCsrCategories is the one method that sends no token. It then
 * enqueues the call. A non-null body whose code is 1000 goes to response(), any other reply goes
 * to failure() with the server's message or a shared fallback string, and a transport or
 * conversion failure is logged and goes to error(). No state is kept between calls apart from the
 * log tag.
 */
package com.jalrato.android.server.components.home.buniness.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrato.android.R;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.server.common.ApiClient;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.AboutStartUpData;
import com.jalrato.android.server.components.home.buniness.model.BusinessPlanData;
import com.jalrato.android.server.components.home.buniness.model.CompanyData;
import com.jalrato.android.server.components.home.buniness.model.CompanyDetailData;
import com.jalrato.android.server.components.home.buniness.model.CsrCategoryData;
import com.jalrato.android.server.components.home.buniness.model.ExploreKonnectData;
import com.jalrato.android.server.components.home.buniness.model.KonnectIdeaData;
import com.jalrato.android.server.components.home.buniness.model.KonnectProfileData;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep1Request;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep2Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Data;
import com.jalrato.android.server.components.home.buniness.model.KonnectStep3Request;
import com.jalrato.android.server.components.home.buniness.model.NgoProjectData;
import com.jalrato.android.server.components.home.buniness.model.ProgramFaqData;
import com.jalrato.android.server.components.home.buniness.model.ProposalData;
import com.jalrato.android.server.components.home.buniness.model.RegisterCompanyRequest;
import com.jalrato.android.server.components.home.buniness.model.ResourceGuideData;
import com.jalrato.android.server.components.home.buniness.model.SubmitProposalRequest;
import com.jalrato.android.server.components.home.buniness.model.VideoData;
import com.jalrato.android.server.components.home.buniness.stub.BusinessStub;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state, so one instance can start any number of requests. Each method
 * returns right after enqueueing, and its result arrives later through the callback it was given.
 * For each request, exactly one of response, failure or error is called.
 */
public class BusinessBO implements Business {

    /**
     * Log tag built from the class's simple name, "BusinessBO". Every onFailure handler below uses
     * it when it logs the Throwable.
     */
    private static final String TAG = BusinessBO.class.getSimpleName();

    /**
     * Fetches one page of resource guides. It sets the pattern that every other method here
     * repeats with a different stub call and body type. page is forwarded unchanged with no bounds
     * check, so 0 or a negative number reaches the server as is.
     */
    @Override
    public void getResourceGuides(final Context context, int page, final ResponseCallback<ResourceGuideData> resourceGuideDataResponseCallback) {
        // A client is fetched and a new stub proxy is created on every call rather than kept in a
        // field. The token is read from UserDataModel at this moment, so a later token change does
        // not alter a request already queued. A null token is handed to the stub as it is.
        ApiClient.getClient(context).create(BusinessStub.class).getResourceGuides(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<ResourceGuideData>() {
            // Retrofit calls onResponse for any HTTP reply, including error statuses. For a
            // non-2xx status body() is null, so such replies land in the generic failure branch
            // below, not in error().
            @Override
            public void onResponse(Call<ResourceGuideData> call, Response<ResourceGuideData> response) {
                ResourceGuideData resourceGuideData = response.body();
                // 1000 is the only code accepted as success. Worked cases: a body with code 1000
                // goes to response(). A body with any other code, say 5, and the message "Invalid
                // page" goes to failure("Invalid page"). A null body, as from an HTTP 500 reply,
                // goes to failure() with commonErrorMsg.
                if (resourceGuideData != null && resourceGuideData.getCode() == 1000) {
                    resourceGuideDataResponseCallback.response(resourceGuideData);

                } else {
                    // TextUtils.isEmpty treats null and "" alike, so a body with no usable message
                    // falls through to the generic text. A message made only of spaces is not
                    // empty, so it is passed on as it is.
                    if (resourceGuideData != null && !TextUtils.isEmpty(resourceGuideData.getMessage())) {
                        resourceGuideDataResponseCallback.failure(resourceGuideData.getMessage());
                    } else {
                        // The Context captured from the outer call is used here to load the string
                        // resource. It therefore stays referenced until the request completes.
                        resourceGuideDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            // onFailure covers requests that produced no reply this code can read, such as a
            // network error, a cancelled call, or a body the converter could not parse.
            @Override
            public void onFailure(Call<ResourceGuideData> call, Throwable t) {
                // Only the Throwable's toString is logged, not its stack trace. The Throwable
                // itself still goes to the caller through error().
                Log.e(TAG, t.toString());
                resourceGuideDataResponseCallback.error(t);
            }
        });


    }

    /**
     * Same request and outcome routing as getResourceGuides, keyed by page. The result is a
     * BusinessPlanData.
     */
    @Override
    public void getBusinessPlan(final Context context, int page, final ResponseCallback<BusinessPlanData> businessPlanDataResponseCallback) {
        // Sends only the token and page. Unlike getResourceGuides, the result type here is
        // BusinessPlanData, so the caller's callback must be typed to match.
        ApiClient.getClient(context).create(BusinessStub.class).getBusinessPlan(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<BusinessPlanData>() {
            @Override
            public void onResponse(Call<BusinessPlanData> call, Response<BusinessPlanData> response) {
                BusinessPlanData businessPlanData = response.body();
                // The body is handed to the caller whole, so whatever list or paging fields
                // BusinessPlanData carries reach the caller exactly as the converter built them.
                if (businessPlanData != null && businessPlanData.getCode() == 1000) {
                    businessPlanDataResponseCallback.response(businessPlanData);

                } else {
                    if (businessPlanData != null && !TextUtils.isEmpty(businessPlanData.getMessage())) {
                        businessPlanDataResponseCallback.failure(businessPlanData.getMessage());
                    } else {
                        // A null body, whether from an empty reply or a non-2xx status, ends here
                        // with the shared fallback text instead of any server detail.
                        businessPlanDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<BusinessPlanData> call, Throwable t) {
                // A failed request gives the caller the raw Throwable and never a message string,
                // so callers that show failure() text must handle error() on their own.
                Log.e(TAG, t.toString());
                businessPlanDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Fetches the VideoData list for page. Codes other than 1000 and missing bodies are
     * handled the same way as in getResourceGuides.
     */
    @Override
    public void getBusinessVideos(final Context context, int page, final ResponseCallback<VideoData> videoDataResponseCallback) {
        // page is forwarded unchanged. Videos are fetched one page per call, and nothing here
        // tracks which pages were already loaded.
        ApiClient.getClient(context).create(BusinessStub.class).getBusinessVideos(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<VideoData>() {
            @Override
            public void onResponse(Call<VideoData> call, Response<VideoData> response) {
                VideoData videoData = response.body();
                // Success needs both a parsed body and code 1000. A reply that parses with a
                // missing code field is treated as a failure, as long as the model defaults that
                // field to something other than 1000.
                if (videoData != null && videoData.getCode() == 1000) {
                    videoDataResponseCallback.response(videoData);
                } else {
                    if (videoData != null && !TextUtils.isEmpty(videoData.getMessage())) {
                        videoDataResponseCallback.failure(videoData.getMessage());
                    } else {
                        // Fallback for a missing body or a blank message. The caller cannot tell
                        // these two cases apart from the text alone.
                        videoDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<VideoData> call, Throwable t) {
                // Logged before the callback runs, so the log entry appears even if the caller's
                // error handler throws.
                Log.e(TAG, t.toString());
                videoDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Sends a tutorial share with four free-text fields. The reply type is the generic
     * CommonResponse, whose code and message fields drive the same three-way routing.
     */
    @Override
    public void shareTutorial(final Context context, String tutorial, String subject, String message, String link, final ResponseCallback<CommonResponse> response) {
        // tutorial, subject, message and link are passed to the stub without change. Nothing is
        // trimmed or checked here, so any input validation is the caller's job.
        ApiClient.getClient(context).create(BusinessStub.class).shareTutorial(UserDataModel.getInstance().getUserToken(), tutorial, subject, message, link).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> resp) {
                CommonResponse commonResponse = resp.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    // On code 1000 the whole CommonResponse is passed on, message included, so the
                    // caller can show the server's success text.
                    response.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        // A rejected share reports the server's message. Only an empty or missing
                        // message gets the generic string.
                        response.failure(commonResponse.getMessage());
                    } else {
                        response.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Same logging and hand-off as every other onFailure here. The request is not
                // retried.
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }

    /**
     * Lists registered companies one page at a time. CompanyData is also the result of
     * searchCompanies, campusRecruitment, placedWork, internshipOpportunities, internshipWork and
     * csrSupport, so one list handler can consume all seven.
     */
    @Override
    public void getRegisteredCompanies(final Context context, int page, final ResponseCallback<CompanyData> companyDataResponseCallback) {
        // Only the token and page are sent; there is no filter, unlike searchCompanies.
        ApiClient.getClient(context).create(BusinessStub.class).getRegisteredCompanies(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // A body with code 1000 is returned even if its company list is empty. An empty
                // page therefore counts as success, not failure.
                if (companyData != null && companyData.getCode() == 1000) {
                    companyDataResponseCallback.response(companyData);

                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        companyDataResponseCallback.failure(companyData.getMessage());
                    } else {
                        // Covers both a null body and a body with no message, using the shared
                        // fallback.
                        companyDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Network and parsing problems reach the caller only through error(t), never
                // through failure().
                Log.e(TAG, t.toString());
                companyDataResponseCallback.error(t);
            }
        });
    }

    /**
     * The company is named here by its slug, a String, while sendMessage takes an int companyId.
     */
    @Override
    public void getCompanyDetails(final Context context, String slug, final ResponseCallback<CompanyDetailData> companyDetailDataResponseCallback) {
        // slug is forwarded unchanged. A null or empty slug is not checked here and reaches the
        // stub as it is.
        ApiClient.getClient(context).create(BusinessStub.class).getCompanyDetails(UserDataModel.getInstance().getUserToken(), slug).enqueue(new Callback<CompanyDetailData>() {
            @Override
            public void onResponse(Call<CompanyDetailData> call, Response<CompanyDetailData> response) {
                CompanyDetailData companyDetailData = response.body();
                // A detail body with code 1000 goes straight to the caller. No field inside it is
                // validated here.
                if (companyDetailData != null && companyDetailData.getCode() == 1000) {
                    companyDetailDataResponseCallback.response(companyDetailData);
                } else {
                    if (companyDetailData != null && !TextUtils.isEmpty(companyDetailData.getMessage())) {
                        companyDetailDataResponseCallback.failure(companyDetailData.getMessage());
                    } else {
                        // Falls back to the shared string when the server gave no readable
                        // message.
                        companyDetailDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyDetailData> call, Throwable t) {
                // Logs and forwards the Throwable. Nothing is cached from any earlier detail
                // request to fall back on.
                Log.e(TAG, t.toString());
                companyDetailDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Sends a message to one company by its numeric id. subject and message are forwarded in that
     * order and not trimmed or checked.
     */
    @Override
    public void sendMessage(final Context context, int companyId, String subject, String message, final ResponseCallback<CommonResponse> response) {
        // companyId is an int, so it must be the numeric id from the company data, not the slug
        // used by getCompanyDetails.
        ApiClient.getClient(context).create(BusinessStub.class).sendMessage(UserDataModel.getInstance().getUserToken(), companyId, subject, message).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> resp) {
                CommonResponse commonResponse = resp.body();
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    // Success is signalled only by code 1000. An HTTP 200 reply with any other
                    // code is still routed to failure().
                    response.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        response.failure(commonResponse.getMessage());
                    } else {
                        // Used when resp.body() is null, which Retrofit returns for non-2xx
                        // statuses, or when the body's message is empty.
                        response.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // The Throwable is logged, then handed over unchanged.
                Log.e(TAG, t.toString());
                response.error(t);
            }
        });
    }

    /**
     * countryId, industryId and page are forwarded as plain ints in this order. Whatever
     * value the caller uses for "no filter" is passed through unchanged.
     */
    @Override
    public void searchCompanies(final Context context, int countryId, int industryId, int page, final ResponseCallback<CompanyData> companyDataResponseCallback) {
        // The stub receives the token first, then countryId, industryId and page. Swapping the two
        // int ids compiles without error but sends each value in the other's place.
        ApiClient.getClient(context).create(BusinessStub.class).searchCompanies(UserDataModel.getInstance().getUserToken(), countryId, industryId, page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // A filtered search with no matches still succeeds as long as the server answers
                // with code 1000.
                if (companyData != null && companyData.getCode() == 1000) {
                    companyDataResponseCallback.response(companyData);
                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        companyDataResponseCallback.failure(companyData.getMessage());
                    } else {
                        // The fallback text comes from the Context given to this call, which must
                        // still be usable when the reply arrives.
                        companyDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Logged with TAG like every other failure here, so log output does not show which
                // method failed.
                Log.e(TAG, t.toString());
                companyDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Fetches the full list of CSR categories in one request with no paging. It is the one method
     * in this class that sends no user token.
     */
    @Override
    public void getCsrCategories(final Context context, final ResponseCallback<CsrCategoryData> callback) {
        // getCsrCategories() takes no arguments, so the reply does not depend on who is logged in.
        ApiClient.getClient(context).create(BusinessStub.class).getCsrCategories().enqueue(new Callback<CsrCategoryData>() {
            @Override
            public void onResponse(Call<CsrCategoryData> call, Response<CsrCategoryData> response) {
                CsrCategoryData csrCategoryData = response.body();
                // Category data is returned only on code 1000. searchNgoProject then takes one of
                // these ids as its csrCategoryId.
                if (csrCategoryData != null && csrCategoryData.getCode() == 1000) {
                    callback.response(csrCategoryData);
                } else {
                    if (csrCategoryData != null && !TextUtils.isEmpty(csrCategoryData.getMessage())) {
                        callback.failure(csrCategoryData.getMessage());
                    } else {
                        // A null body or blank message yields the shared error string.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CsrCategoryData> call, Throwable t) {
                // Logged and forwarded like every other transport failure here.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Registers a company from a prepared request object. The object is passed to the stub as the
     * same reference, with no field checks here.
     */
    @Override
    public void registerCompany(final Context context, RegisterCompanyRequest registerCompanyRequest, final ResponseCallback<CommonResponse> commonResponseCallback) {
        // The stub sends registerCompanyRequest as the body of the request, converted by whatever
        // converter ApiClient configures. A null request is not checked here.
        ApiClient.getClient(context).create(BusinessStub.class).registerCompany(UserDataModel.getInstance().getUserToken(), registerCompanyRequest).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> resp) {
                CommonResponse commonResponse = resp.body();
                // Registration counts as done only when the reply has code 1000. Any other code,
                // even in an HTTP 200 reply, goes to failure().
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    commonResponseCallback.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        // Server-side validation messages reach the caller through failure() as
                        // the server wrote them.
                        commonResponseCallback.failure(commonResponse.getMessage());
                    } else {
                        commonResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // The Throwable is logged and then passed on so the caller can tell a dropped
                // connection from a rejected registration.
                Log.e(TAG, t.toString());
                commonResponseCallback.error(t);
            }
        });
    }

    /**
     * Pages through campus-recruitment companies. It differs from getRegisteredCompanies only in
     * the stub method it calls.
     */
    @Override
    public void campusRecruitment(final Context context, int page, final ResponseCallback<CompanyData> callback) {
        // Only the token and page are sent.
        ApiClient.getClient(context).create(BusinessStub.class).campusRecruitment(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // A CompanyData body with code 1000 is passed on unchanged.
                if (companyData != null && companyData.getCode() == 1000) {
                    callback.response(companyData);

                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        callback.failure(companyData.getMessage());
                    } else {
                        // Shared fallback for a missing body or empty message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Logs and forwards, the same as every other onFailure here.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Same shape as campusRecruitment, but it calls the stub's placedWork and returns a
     * CompanyData page.
     */
    @Override
    public void placedWork(final Context context, int page, final ResponseCallback<CompanyData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).placedWork(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // code 1000 is the only value that reaches response().
                if (companyData != null && companyData.getCode() == 1000) {
                    callback.response(companyData);
                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        callback.failure(companyData.getMessage());
                    } else {
                        // A null body or blank message yields commonErrorMsg.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // The Throwable goes to the caller unchanged after logging.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Pages through internship opportunities, also typed as CompanyData.
     */
    @Override
    public void internshipOpportunities(final Context context, int page, final ResponseCallback<CompanyData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).internshipOpportunities(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // Success needs a non-null body with code 1000.
                if (companyData != null && companyData.getCode() == 1000) {
                    callback.response(companyData);

                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        callback.failure(companyData.getMessage());
                    } else {
                        // Fallback text loaded from the captured Context.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Logged, then forwarded through error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Like internshipOpportunities, but it calls the stub's internshipWork. Both return
     * CompanyData pages.
     */
    @Override
    public void internshipWork(final Context context, int page, final ResponseCallback<CompanyData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).internshipWork(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // A body with any code other than 1000 moves on to the message check.
                if (companyData != null && companyData.getCode() == 1000) {
                    callback.response(companyData);

                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        callback.failure(companyData.getMessage());
                    } else {
                        // Generic text for a missing body or empty message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Logged, then passed to the caller's error handler.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Pages through CSR support entries, again returned as CompanyData.
     */
    @Override
    public void csrSupport(final Context context, int page, final ResponseCallback<CompanyData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).csrSupport(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<CompanyData>() {
            @Override
            public void onResponse(Call<CompanyData> call, Response<CompanyData> response) {
                CompanyData companyData = response.body();
                // Only code 1000 counts as success.
                if (companyData != null && companyData.getCode() == 1000) {
                    callback.response(companyData);
                } else {
                    if (companyData != null && !TextUtils.isEmpty(companyData.getMessage())) {
                        callback.failure(companyData.getMessage());
                    } else {
                        // Shared fallback message for a null body or blank message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CompanyData> call, Throwable t) {
                // Logged and forwarded; there is no retry.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Lists NGO projects page by page with no category filter. The result is NgoProjectData, which
     * searchNgoProject also returns.
     */
    @Override
    public void ngoProject(final Context context, int page, final ResponseCallback<NgoProjectData> callback) {
        // Token and page only. Use searchNgoProject to narrow the list by CSR category.
        ApiClient.getClient(context).create(BusinessStub.class).ngoProject(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<NgoProjectData>() {
            @Override
            public void onResponse(Call<NgoProjectData> call, Response<NgoProjectData> response) {
                NgoProjectData ngoProjectData = response.body();
                // A body with code 1000 is handed over whole.
                if (ngoProjectData != null && ngoProjectData.getCode() == 1000) {
                    callback.response(ngoProjectData);
                } else {
                    if (ngoProjectData != null && !TextUtils.isEmpty(ngoProjectData.getMessage())) {
                        callback.failure(ngoProjectData.getMessage());
                    } else {
                        // Fallback when the server sent no usable message or no body at all.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<NgoProjectData> call, Throwable t) {
                // Logged, then passed on through error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Like ngoProject, but it also passes a CSR category filter. The csrCategoryId value is
     * forwarded unchanged.
     */
    @Override
    public void searchNgoProject(final Context context, int csrCategoryId, int page, final ResponseCallback<NgoProjectData> callback) {
        // The token is followed by csrCategoryId and then page, in that order.
        ApiClient.getClient(context).create(BusinessStub.class).searchNgoProject(UserDataModel.getInstance().getUserToken(), csrCategoryId, page).enqueue(new Callback<NgoProjectData>() {
            @Override
            public void onResponse(Call<NgoProjectData> call, Response<NgoProjectData> response) {
                NgoProjectData ngoProjectData = response.body();
                // Success is still code 1000 only. This flat else-if chain routes replies the same
                // way as the nested form elsewhere: the server's message if present, otherwise
                // commonErrorMsg.
                if (ngoProjectData != null && ngoProjectData.getCode() == 1000) {
                    callback.response(ngoProjectData);
                } else if (ngoProjectData != null && !TextUtils.isEmpty(ngoProjectData.getMessage())) {
                    callback.failure(ngoProjectData.getMessage());
                } else if (ngoProjectData != null && !TextUtils.isEmpty(ngoProjectData.getMessage())) {
                    callback.failure(ngoProjectData.getMessage());
                } else {
                    // Reached for a null body, or for a body whose message is null or empty.
                    callback.failure(context.getString(R.string.commonErrorMsg));
                }


            }

            @Override
            public void onFailure(Call<NgoProjectData> call, Throwable t) {
                // Logs and forwards the Throwable.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * The message is built from companyId, name, email, subject and message, passed in that order.
     * These are separate String arguments, so their order must match the stub's parameter order
     * exactly.
     */
    @Override
    public void ngoMessage(final Context context, int companyId, String name, String email, String subject, String message, final ResponseCallback<CommonResponse> callback) {
        // companyId is the only int. name, email, subject and message are all Strings, so nothing
        // at compile time stops two of them being passed in the wrong order.
        ApiClient.getClient(context).create(BusinessStub.class).ngoMessage(UserDataModel.getInstance().getUserToken(), companyId, name, email, subject, message).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // A sent message is confirmed only by code 1000 in the reply.
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);

                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // The shared error text is shown when the server's reply carries no
                        // message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged, then the Throwable goes to the caller.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * projectId is an int here; message is sent under "about" and subject under "subject".
     */
    @Override
    public void ngoMessageProject(final Context context, int projectId, String message, String subject, final ResponseCallback<CommonResponse> callback) {
        // Arguments go as projectId, message, subject, which is the reverse of sendMessage's
        // subject-then-message order. Swapping the two Strings compiles but sends each value in
        // the other's place.
        ApiClient.getClient(context).create(BusinessStub.class).ngoMessageProject(UserDataModel.getInstance().getUserToken(), projectId, message, subject).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // code 1000 confirms the message was accepted.
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);

                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // A null body or empty message yields commonErrorMsg.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged and forwarded like the other failures here.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * selectedItems is forwarded as the same List instance. How an empty list is encoded depends on
     * how the stub declares it.
     */
    @Override
    public void volunteerMail(final Context context, String subject, String message, String requestType, List<String> selectedItems, final ResponseCallback<CommonResponse> callback) {
        // The token is followed by subject, message, requestType and selectedItems. requestType is
        // a free String and is not checked here.
        ApiClient.getClient(context).create(BusinessStub.class).volunteerMail(UserDataModel.getInstance().getUserToken(), subject, message, requestType, selectedItems).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // Success is code 1000 only, whatever the size of selectedItems.
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);

                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // Shared fallback text when the reply carries no message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // The Throwable is logged and forwarded.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Like volunteerMail but without a request type. selectedCheckBoxList is forwarded as is.
     */
    @Override
    public void growBusinessMail(final Context context, String subject, String message, List<String> selectedCheckBoxList, final ResponseCallback<CommonResponse> callback) {
        // selectedCheckBoxList is passed as the same reference. Changing the list before the
        // request is sent could change what goes out, depending on when the stub reads it.
        ApiClient.getClient(context).create(BusinessStub.class).growBusinessMail(UserDataModel.getInstance().getUserToken(), subject, message, selectedCheckBoxList).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // code 1000 is the only value routed to response().
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);

                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // Generic error text when the server's message is missing or empty.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged, then handed to error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Loads the start-up information in one request with only the token and no paging.
     */
    @Override
    public void aboutStartUp(final Context context, final ResponseCallback<AboutStartUpData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).aboutStartUp(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<AboutStartUpData>() {
            @Override
            public void onResponse(Call<AboutStartUpData> call, Response<AboutStartUpData> response) {
                AboutStartUpData aboutStartUpData = response.body();
                // The whole AboutStartUpData body is returned on code 1000.
                if (aboutStartUpData != null && aboutStartUpData.getCode() == 1000) {
                    callback.response(aboutStartUpData);
                } else {
                    if (aboutStartUpData != null && !TextUtils.isEmpty(aboutStartUpData.getMessage())) {
                        callback.failure(aboutStartUpData.getMessage());
                    } else {
                        // Shared fallback when the body or its message is absent.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<AboutStartUpData> call, Throwable t) {
                // Logged, then forwarded through error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Fetches the program FAQ in a single request that sends only the token.
     */
    @Override
    public void programFaq(final Context context, final ResponseCallback<ProgramFaqData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).programFaq(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<ProgramFaqData>() {
            @Override
            public void onResponse(Call<ProgramFaqData> call, Response<ProgramFaqData> response) {
                ProgramFaqData programFaqData = response.body();
                // A ProgramFaqData body with code 1000 goes to the caller unchanged.
                if (programFaqData != null && programFaqData.getCode() == 1000) {
                    callback.response(programFaqData);
                } else {
                    if (programFaqData != null && !TextUtils.isEmpty(programFaqData.getMessage())) {
                        callback.failure(programFaqData.getMessage());
                    } else {
                        // Fallback text for a null body or empty message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<ProgramFaqData> call, Throwable t) {
                // Logs and forwards the Throwable.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Submits a proposal built by the caller. The request object is forwarded as is, and the reply
     * is the generic CommonResponse.
     */
    @Override
    public void submitProposal(final Context context, SubmitProposalRequest submitProposalRequest, final ResponseCallback<CommonResponse> callback) {
        // The token and submitProposalRequest go to the stub. A null request is not checked here.
        ApiClient.getClient(context).create(BusinessStub.class).submitProposal(UserDataModel.getInstance().getUserToken(), submitProposalRequest).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // The proposal counts as accepted only on code 1000.
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // Fallback when the server gave neither a body nor a message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged; the caller gets the Throwable to decide whether to retry.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Lists proposals one page at a time with no filters. proposalSearch returns the same
     * ProposalData type.
     */
    @Override
    public void proposalList(final Context context, int page, final ResponseCallback<ProposalData> callback) {
        ApiClient.getClient(context).create(BusinessStub.class).proposalList(UserDataModel.getInstance().getUserToken(), page).enqueue(new Callback<ProposalData>() {
            @Override
            public void onResponse(Call<ProposalData> call, Response<ProposalData> response) {
                ProposalData proposalData = response.body();
                // code 1000 routes the body to response().
                if (proposalData != null && proposalData.getCode() == 1000) {
                    callback.response(proposalData);
                } else {
                    if (proposalData != null && !TextUtils.isEmpty(proposalData.getMessage())) {
                        callback.failure(proposalData.getMessage());
                    } else {
                        // Shared fallback for a missing body or message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<ProposalData> call, Throwable t) {
                // Logged and forwarded.
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * country, industry and stage are Strings passed through unparsed. Any id or text format must
     * already match what the stub expects. page comes last in the argument order.
     */
    @Override
    public void proposalSearch(final Context context, String country, String industry, String stage, int page, final ResponseCallback<ProposalData> proposalDataResponseCallback) {
        // The token is followed by country, industry, stage and then page, matching the parameter
        // order of this method.
        ApiClient.getClient(context).create(BusinessStub.class).proposalSearch(UserDataModel.getInstance().getUserToken(), country, industry, stage, page).enqueue(new Callback<ProposalData>() {
            @Override
            public void onResponse(Call<ProposalData> call, Response<ProposalData> response) {
                ProposalData proposalData = response.body();
                // A search with no results still succeeds when the server replies with code 1000.
                if (proposalData != null && proposalData.getCode() == 1000) {
                    proposalDataResponseCallback.response(proposalData);
                } else {
                    if (proposalData != null && !TextUtils.isEmpty(proposalData.getMessage())) {
                        proposalDataResponseCallback.failure(proposalData.getMessage());
                    } else {
                        // Generic text for a null body or empty message.
                        proposalDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<ProposalData> call, Throwable t) {
                // The Throwable is logged and passed on.
                Log.e(TAG, t.toString());
                proposalDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Sends condition and slug only. The callback gets a CommonResponse.
     */
    @Override
    public void proposalMail(final Context context, int condition, String slug, final ResponseCallback<CommonResponse> callback) {
        // condition is sent as a raw int. No range or meaning is checked here.
        ApiClient.getClient(context).create(BusinessStub.class).proposalMail(UserDataModel.getInstance().getUserToken(), condition, slug).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // Only code 1000 goes to response().
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    callback.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        callback.failure(commonResponse.getMessage());
                    } else {
                        // Fallback used when the reply carries no usable message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }


            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged and forwarded through error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * Loads the Konnect idea information in one request with only the token. The result type is
     * KonnectIdeaData.
     */
    @Override
    public void aboutKonnect(final Context context, final ResponseCallback<KonnectIdeaData> konnectIdeaDataResponseCallback) {
        ApiClient.getClient(context).create(BusinessStub.class).aboutKonnect(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<KonnectIdeaData>() {
            @Override
            public void onResponse(Call<KonnectIdeaData> call, Response<KonnectIdeaData> response) {
                KonnectIdeaData konnectIdeaData = response.body();
                // The whole KonnectIdeaData body is returned on code 1000.
                if (konnectIdeaData != null && konnectIdeaData.getCode() == 1000) {
                    konnectIdeaDataResponseCallback.response(konnectIdeaData);
                } else {
                    if (konnectIdeaData != null && !TextUtils.isEmpty(konnectIdeaData.getMessage())) {
                        konnectIdeaDataResponseCallback.failure(konnectIdeaData.getMessage());
                    } else {
                        // Shared error string for a null body or blank message.
                        konnectIdeaDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<KonnectIdeaData> call, Throwable t) {
                // Logged, then the Throwable goes to the caller.
                Log.e(TAG, t.toString());
                konnectIdeaDataResponseCallback.error(t);
            }
        });
    }

    /**
     * Fetches the current user's Konnect profile. The token is the only thing sent, so the server
     * picks the user from it.
     */
    @Override
    public void konnectProfile(final Context context, final ResponseCallback<KonnectProfileData> konnectProfileDataResponseCallback) {
        ApiClient.getClient(context).create(BusinessStub.class).konnectProfile(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<KonnectProfileData>() {
            @Override
            public void onResponse(Call<KonnectProfileData> call, Response<KonnectProfileData> response) {
                KonnectProfileData konnectProfileData = response.body();
                // A profile body with code 1000 is passed on unchanged.
                if (konnectProfileData != null && konnectProfileData.getCode() == 1000) {
                    konnectProfileDataResponseCallback.response(konnectProfileData);
                } else {
                    if (konnectProfileData != null && !TextUtils.isEmpty(konnectProfileData.getMessage())) {
                        konnectProfileDataResponseCallback.failure(konnectProfileData.getMessage());
                    } else {
                        // Fallback used when no body or message came back.
                        konnectProfileDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<KonnectProfileData> call, Throwable t) {
                // Logged and forwarded.
                Log.e(TAG, t.toString());
                konnectProfileDataResponseCallback.error(t);
            }
        });

    }

    /**
     * First of three registration steps. Nothing in this class links the steps: each is a separate
     * request, and no result from one step is passed to the next here.
     */
    @Override
    public void registerKonnectStep1(final Context context, KonnectStep1Request konnectStep1Request, final ResponseCallback<KonnectStep1Data> callback) {
        // konnectStep1Request is sent as is with the token; its fields are not checked here.
        ApiClient.getClient(context).create(BusinessStub.class).registerKonnectStep1(UserDataModel.getInstance().getUserToken(), konnectStep1Request).enqueue(new Callback<KonnectStep1Data>() {
            @Override
            public void onResponse(Call<KonnectStep1Data> call, Response<KonnectStep1Data> response) {
                KonnectStep1Data konnectStep1Data = response.body();
                // A KonnectStep1Data body is returned only on code 1000. Any data a later step
                // needs must be taken from it by the caller.
                if (konnectStep1Data != null && konnectStep1Data.getCode() == 1000) {
                    callback.response(konnectStep1Data);
                } else {
                    if (konnectStep1Data != null && !TextUtils.isEmpty(konnectStep1Data.getMessage())) {
                        callback.failure(konnectStep1Data.getMessage());
                    } else {
                        // Shared fallback for a null body or empty message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }


            }

            @Override
            public void onFailure(Call<KonnectStep1Data> call, Throwable t) {
                // Logged, then forwarded through error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });
    }

    /**
     * This step sends only the token and industryIds, with no request object.
     */
    @Override
    public void registerKonnectStep2(final Context context, String industryIds, final ResponseCallback<KonnectStep2Data> callback) {
        // industryIds is a single String. Any joining of several ids into one value must be done
        // by the caller before this call.
        ApiClient.getClient(context).create(BusinessStub.class).registerKonnectStep2(UserDataModel.getInstance().getUserToken(), industryIds).enqueue(new Callback<KonnectStep2Data>() {
            @Override
            public void onResponse(Call<KonnectStep2Data> call, Response<KonnectStep2Data> response) {
                KonnectStep2Data konnectStep2Data = response.body();
                // Step 2 succeeds only on code 1000.
                if (konnectStep2Data != null && konnectStep2Data.getCode() == 1000) {
                    callback.response(konnectStep2Data);
                } else {
                    if (konnectStep2Data != null && !TextUtils.isEmpty(konnectStep2Data.getMessage())) {
                        callback.failure(konnectStep2Data.getMessage());
                    } else {
                        // Generic text when the reply has no usable message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }


            }

            @Override
            public void onFailure(Call<KonnectStep2Data> call, Throwable t) {
                // Logs and forwards the Throwable.
                Log.e(TAG, t.toString());
                callback.error(t);

            }
        });
    }

    /**
     * Third registration step. It takes a request object, as step 1 does, and returns
     * KonnectStep3Data.
     */
    @Override
    public void registerKonnectStep3(final Context context, KonnectStep3Request konnectStep3Request, final ResponseCallback<KonnectStep3Data> callback) {
        // konnectStep3Request is forwarded with the token and is not checked here.
        ApiClient.getClient(context).create(BusinessStub.class).registerKonnectStep3(UserDataModel.getInstance().getUserToken(), konnectStep3Request).enqueue(new Callback<KonnectStep3Data>() {
            @Override
            public void onResponse(Call<KonnectStep3Data> call, Response<KonnectStep3Data> response) {
                KonnectStep3Data konnectStep3Data = response.body();
                // Success needs a non-null body with code 1000.
                if (konnectStep3Data != null && konnectStep3Data.getCode() == 1000) {
                    callback.response(konnectStep3Data);
                } else {
                    if (konnectStep3Data != null && !TextUtils.isEmpty(konnectStep3Data.getMessage())) {
                        callback.failure(konnectStep3Data.getMessage());
                    } else {
                        // Fallback for a missing body or empty message.
                        callback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }


            }

            @Override
            public void onFailure(Call<KonnectStep3Data> call, Throwable t) {
                // Logged, then handed to error().
                Log.e(TAG, t.toString());
                callback.error(t);
            }
        });

    }

    /**
     * Asks for the user's Konnect status with only the token. The result is a plain
     * CommonResponse, so any status detail must come from its code or message.
     */
    @Override
    public void konnectStatus(final Context context, final ResponseCallback<CommonResponse> commonResponseCallback) {
        ApiClient.getClient(context).create(BusinessStub.class).konnectStatus(UserDataModel.getInstance().getUserToken()).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                CommonResponse commonResponse = response.body();
                // code 1000 is routed to response(). Any other code goes to failure(), so a "not
                // yet registered" answer sent with a code other than 1000 arrives as a failure.
                if (commonResponse != null && commonResponse.getCode() == 1000) {
                    commonResponseCallback.response(commonResponse);
                } else {
                    if (commonResponse != null && !TextUtils.isEmpty(commonResponse.getMessage())) {
                        commonResponseCallback.failure(commonResponse.getMessage());
                    } else {
                        // The shared error string is used when the reply carries no message.
                        commonResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Logged and forwarded.
                Log.e(TAG, t.toString());
                commonResponseCallback.error(t);
            }
        });
    }

    /**
     * slug is forwarded unchanged, so an empty or null string is handed to the stub as it is.
     */
    @Override
    public void exploreKonnect(final Context context, String slug, final ResponseCallback<ExploreKonnectData> exploreKonnectDataResponseCallback) {
        // The slug is sent with the token, and the reply is ExploreKonnectData.
        ApiClient.getClient(context).create(BusinessStub.class).exploreKonnect(UserDataModel.getInstance().getUserToken(), slug).enqueue(new Callback<ExploreKonnectData>() {
            @Override
            public void onResponse(Call<ExploreKonnectData> call, Response<ExploreKonnectData> response) {
                ExploreKonnectData exploreKonnectData = response.body();
                // The body is returned whole on code 1000.
                if (exploreKonnectData != null && exploreKonnectData.getCode() == 1000) {
                    exploreKonnectDataResponseCallback.response(exploreKonnectData);
                } else {
                    if (exploreKonnectData != null && !TextUtils.isEmpty(exploreKonnectData.getMessage())) {
                        exploreKonnectDataResponseCallback.failure(exploreKonnectData.getMessage());
                    } else {
                        // Fallback text for a null body or blank message.
                        exploreKonnectDataResponseCallback.failure(context.getString(R.string.commonErrorMsg));
                    }
                }

            }

            @Override
            public void onFailure(Call<ExploreKonnectData> call, Throwable t) {
                // Logged, then the Throwable goes to the caller.
                Log.e(TAG, t.toString());
                exploreKonnectDataResponseCallback.error(t);
            }
        });

    }

}
