/*
 * Declares the Retrofit endpoints for the business, start-up, NGO and Konnect features, each
 * returning a Call that sends nothing until the caller executes or enqueues it. Nearly every
 * endpoint is a POST that carries its arguments, including the user token under the "token" key,
 * as URL query parameters rather than in a body. Only registerCompany, registerKonnectStep1,
 * registerKonnectStep3 and submitProposal send a JSON body. The one GET, getCsrCategories, takes
 * no token. Response types are shared: seven listing endpoints parse into CompanyData, and most
 * calls that only report an outcome return CommonResponse.
 */
package com.jalrato.android.server.components.home.buniness.stub;

import com.jalrato.android.server.common.model.CommonResponse;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL itself has.
 */
public interface BusinessStub {

    /**
     * The JSON Content-Type header is declared on every method, including the POSTs that send only
     * query parameters and so have an empty body.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/konnect-profile-android")
    Call<KonnectProfileData> konnectProfile(@Query("token") String userToken);

    /**
     * Both ints are turned into text, so field 3 on page 2 gives selectedfield=3&page=2 beside the
     * token.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/search-ngo-android")
    Call<NgoProjectData> searchNgoProject(@Query("token") String userToken,@Query("selectedfield") int selectedField,@Query("page") int page);

    /**
     * The slug is URL-encoded by Retrofit, and a null slug leaves the parameter out of the URL.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/explore-konnect-android")
    Call<ExploreKonnectData> exploreKonnect(@Query("token") String userToken, @Query("slug") String slug);

    /**
     * Returns the same NgoProjectData type as searchNgoProject but sends no field filter.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/ngo-project")
    Call<NgoProjectData> ngoProject(@Query("token") String userToken, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/start-up/program-faq")
    Call<ProgramFaqData> programFaq(@Query("token") String userToken);

    /**
     * All five strings, including the whole message, travel in the URL query, so their length adds
     * directly to the request URL.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/business/share-tutorial/mail")
    Call<CommonResponse> shareTutorial(@Query("token") String userToken, @Query("tutorial") String tutorial,
                                       @Query("subject") String subject, @Query("message") String message, @Query("link") String link);

    /**
     * The RegisterCompanyRequest is serialized into the JSON body while the token stays in the
     * query string.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/register/company")
    Call<CommonResponse> registerCompany(@Query("token") String userToken, @Body RegisterCompanyRequest registerCompanyRequest);

    @Headers({"Content-Type: application/json"})
    @POST("/api/about-konnect")
    Call<KonnectIdeaData> aboutKonnect(@Query("token") String userToken);

    @Headers({"Content-Type: application/json"})
    @POST("/api/about-start-up")
    Call<AboutStartUpData> aboutStartUp(@Query("token") String userToken);

    /**
     * Steps 1 and 3 send request objects as the body, while step 2 sends only the industry ids as
     * a query value.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/register-konnect-step1")
    Call<KonnectStep1Data> registerKonnectStep1(@Query("token") String userToken, @Body KonnectStep1Request konnectStep1Request);

    /**
     * This is the only GET and the only call without a token; Retrofit does not care about the
     * order of the two annotations.
     */
    @GET("/api/csrCategory")
    @Headers({"Content-Type: application/json"})
    Call<CsrCategoryData> getCsrCategories();

    /**
     * The industry ids go as one string under a single industry key, unlike the checkbox lists
     * further down that repeat their key once per element.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/register-konnect-step2")
    Call<KonnectStep2Data> registerKonnectStep2(@Query("token") String userToken, @Query("industry") String industryIds);

    /**
     * Each Konnect step has its own response type, so callers cannot reuse one callback type
     * across the three steps.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/register-konnect-step3")
    Call<KonnectStep3Data> registerKonnectStep3(@Query("token") String userToken, @Body KonnectStep3Request konnectStep3Request);

    /**
     * Like the other paged listings, this sends page as its int text, for example page=1, and
     * sends no page size.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/business/resource-guides")
    Call<ResourceGuideData> getResourceGuides(@Query("token") String userToken, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/business/videos")
    Call<VideoData> getBusinessVideos(@Query("token") String userToken, @Query("page") int page);

    /**
     * The parameter is named token rather than userToken but still goes out under the token key,
     * as in submitProposal and proposalMail.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/start-up/proposal-list")
    Call<ProposalData> proposalList(@Query("token") String token, @Query("page") int page);

    /**
     * SubmitProposalRequest is serialized into the JSON body, and the outcome comes back as
     * CommonResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/start-up/submit-proposal")
    Call<CommonResponse> submitProposal(@Query("token") String token, @Body SubmitProposalRequest submitProposalRequest);

    /**
     * Shares ProposalData with proposalList; any of location, industry or stage left null is
     * omitted from the query, while an empty string is still sent as an empty value.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/proposal_search")
    Call<ProposalData> proposalSearch(@Query("token") String token, @Query("location") String location,
                                      @Query("industry") String industry, @Query("stage") String stage, @Query("page") int page);

    /**
     * The server reads the query keys, not the parameter names: message goes out as "about".
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/ngo-message")
    Call<CommonResponse> ngoMessage(@Query("token") String userToken, @Query("company_id") int companyId,
                                    @Query("name") String name, @Query("email") String email,
                                    @Query("subject") String subject, @Query("about") String message);

    /**
     * csrSupport, placedWork, campusRecruitment, internshipOpportunities, internshipWork and
     * getRegisteredCompanies all take only token and page and parse into CompanyData.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/csr-support")
    Call<CompanyData> csrSupport(@Query("token") String userToken, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/placed-work")
    Call<CompanyData> placedWork(@Query("token") String userToken, @Query("page") int page);

    /**
     * Query keys differ from parameter names here: countryId goes out as search_keyword and
     * industryId as selectedindustry, so country 5, industry 9, page 1 gives
     * search_keyword=5&selectedindustry=9&page=1.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/search_companies")
    Call<CompanyData> searchCompanies(@Query("token") String userToken, @Query("search_keyword") int countryId,
                                      @Query("selectedindustry") int industryId, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/campus-recruitment")
    Call<CompanyData> campusRecruitment(@Query("token") String userToken, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/internship-opportunities")
    Call<CompanyData> internshipOpportunities(@Query("token") String userToken, @Query("page") int page);

    @Headers({"Content-Type: application/json"})
    @POST("/api/internship-work")
    Call<CompanyData> internshipWork(@Query("token") String userToken, @Query("page") int page);

    /**
     * Each element of selectedItems becomes its own "checkbox" parameter, so two items give
     * checkbox=a&checkbox=b, and an empty list adds none.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/volunteer-mail")
    Call<CommonResponse> volunteerMail(@Query("token") String userToken, @Query("subject") String subject,
                                       @Query("message") String message, @Query("optradio") String requestType,
                                       @Query("checkbox") List<String> selectedItems);

    /**
     * selectedCheckBoxList repeats "checkbox" once per element in the same way. message is sent
     * under the "about" key.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/business-grow-mail")
    Call<CommonResponse> growBusinessMail(@Query("token") String userToken, @Query("subject") String subject,
                                          @Query("about") String message, @Query("checkbox") List<String> selectedCheckBoxList);

    /**
     * Looks a company up by slug and returns CompanyDetailData rather than the CompanyData type
     * that the listings use.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/registered/companies/details")
    Call<CompanyDetailData> getCompanyDetails(@Query("token") String userToken, @Query("slug") String slug);

    @Headers({"Content-Type: application/json"})
    @POST("/api/registered/companies")
    Call<CompanyData> getRegisteredCompanies(@Query("token") String userToken, @Query("page") int page);

    /**
     * Paged in the same way as the other listings and returns BusinessPlanData.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/business/business-plan")
    Call<BusinessPlanData> getBusinessPlan(@Query("token") String userToken, @Query("page") int page);

    /**
     * condition is an int sent as text beside the slug; this interface does not fix its allowed
     * values.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/start-up/proposal-mail")
    Call<CommonResponse> proposalMail(@Query("token") String token, @Query("condition") int condition, @Query("slug") String slug);

    /**
     * Sends the subject under "subject" like ngoMessage, but keys the target by "ngo_id" rather than
     * "company_id".
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/ngo-message-project")
    Call<CommonResponse> ngoMessageProject(@Query("token") String userToken, @Query("ngo_id") int ngoId,
                                           @Query("about") String about, @Query("subject") String subject);

    /**
     * Uses the same key layout as ngoMessageProject but with company_id, and it declares about and
     * subject in the opposite order, so positional arguments must follow this signature.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/companies/send-message")
    Call<CommonResponse> sendMessage(@Query("token") String userToken, @Query("company_id") int companyId,
                                     @Query("subject") String subject, @Query("about") String about);

    /**
     * Takes only the token and returns CommonResponse.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/api/konnect-status")
    Call<CommonResponse> konnectStatus(@Query("token") String userToken);
}
