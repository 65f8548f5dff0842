/*
 * Declares the business section's operations: startup and Konnect information, a three-step
 * Konnect registration, paged listings, searches, and several mail or message sends. Every method
 * takes an Android Context and reports its outcome through a ResponseCallback typed to the model
 * the server returns, so nothing is returned directly. Sends and submissions resolve to
 * CommonResponse, while listing and detail calls have their own data types. The three registration
 * steps are separate methods, and nothing in this interface enforces their order.
 */
package com.jalrato.android.server.components.home.buniness.api;

import android.content.Context;

import com.jalrato.android.server.common.ResponseCallback;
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

public interface Business {

    void aboutStartUp(Context context, ResponseCallback<AboutStartUpData> callback);

    void aboutKonnect(Context context, ResponseCallback<KonnectIdeaData> callback);

    /**
     * KonnectStep1Request carries a total plus one String per interest kind. Its keys co_founder
     * through mentorship also appear in InterestName as Strings and in LookingFor as ints.
     */
    void registerKonnectStep1(Context context, KonnectStep1Request request,
                              ResponseCallback<KonnectStep1Data> callback);

    /**
     * Unlike steps 1 and 3, this step takes the selected industry ids from the caller instead of a
     * request object.
     */
    void registerKonnectStep2(Context context, String industryIds,
                              ResponseCallback<KonnectStep2Data> callback);

    /**
     * KonnectStep3Request holds a total and one String per meeting option, such as coffee, lunch
     * or a video call.
     */
    void registerKonnectStep3(Context context, KonnectStep3Request request,
                              ResponseCallback<KonnectStep3Data> callback);

    void konnectProfile(Context context, ResponseCallback<KonnectProfileData> callback);

    /**
     * Resolves only to the generic CommonResponse, not to a profile model.
     */
    void konnectStatus(Context context, ResponseCallback<CommonResponse> callback);

    /**
     * Konnect entries are looked up by a String slug rather than by an int id.
     */
    void exploreKonnect(Context context, String slug, ResponseCallback<ExploreKonnectData> callback);

    /**
     * Each paged listing fetches one page per call, so loading more means a new call with another
     * page value.
     */
    void getBusinessPlan(Context context, int page, ResponseCallback<BusinessPlanData> callback);


    void getBusinessVideos(Context context, int page, ResponseCallback<VideoData> callback);

    void getResourceGuides(Context context, int page, ResponseCallback<ResourceGuideData> callback);

    /**
     * This method and the next five all resolve to CompanyData, so one list model serves
     * registered companies, placed work, both internship lists, campus recruitment and CSR
     * support.
     */
    void getRegisteredCompanies(Context context, int page, ResponseCallback<CompanyData> callback);

    void placedWork(Context context, int page, ResponseCallback<CompanyData> callback);

    void internshipOpportunities(Context context, int page, ResponseCallback<CompanyData> callback);

    void internshipWork(Context context, int page, ResponseCallback<CompanyData> callback);

    void campusRecruitment(Context context, int page, ResponseCallback<CompanyData> callback);

    void csrSupport(Context context, int page, ResponseCallback<CompanyData> callback);

    /**
     * The company is named by its slug, a String, while the ids in this interface are ints.
     */
    void getCompanyDetails(Context context, String slug, ResponseCallback<CompanyDetailData> callback);

    void programFaq(Context context, ResponseCallback<ProgramFaqData> callback);

    /**
     * page selects which page of proposals is listed.
     */
    void proposalList(Context context, int page, ResponseCallback<ProposalData> callback);

    /**
     * Messages a company by its int id; subject and body are plain strings.
     */
    void sendMessage(Context context, int companyId, String subject, String message, ResponseCallback<CommonResponse> callback);

    /**
     * Shares a tutorial with a link, subject and message, all free strings, and gets back only a
     * CommonResponse.
     */
    void shareTutorial(Context context, String tutorial, String subject, String message, String link, ResponseCallback<CommonResponse> callback);

    /**
     * CSR categories use int ids. searchNgoProject takes that type as csrCategoryId, and
     * RegisterCompanyRequest holds it in its field_of_csr list.
     */
    void getCsrCategories(Context context, ResponseCallback<CsrCategoryData> callback);

    /**
     * Filters companies by int country and industry ids and returns one page of CompanyData.
     */
    void searchCompanies(Context context, int countryId, int industryId, int page, ResponseCallback<CompanyData> callback);

    /**
     * Besides the proposal details, SubmitProposalRequest has its own token and user id fields.
     */
    void submitProposal(Context context, SubmitProposalRequest request, ResponseCallback<CommonResponse> callback);

    /**
     * The selected options are passed as a list of strings, whereas ngoMessage takes a single int
     * companyId.
     */
    void growBusinessMail(Context context, String subject, String message, List<String> selectedCheckBoxList, ResponseCallback<CommonResponse> callback);

    /**
     * The proposal is named by its slug, and condition is passed as a bare int.
     */
    void proposalMail(Context context, int condition, String slug, ResponseCallback<CommonResponse> callback);

    /**
     * Registration details, including a base64 image string, travel in RegisterCompanyRequest, and
     * only a CommonResponse comes back.
     */
    void registerCompany(Context context, RegisterCompanyRequest request, ResponseCallback<CommonResponse> callback);

    /**
     * Paging here, in searchNgoProject and in ngoProject takes the page number, as the list methods
     * above do.
     */
    void proposalSearch(Context context, String country, String industry, String stage, int page, ResponseCallback<ProposalData> callback);

    /**
     * NGO projects are filtered by one CSR category id per call.
     */
    void searchNgoProject(Context context, int csrCategoryId, int page, ResponseCallback<NgoProjectData> callback);

    /**
     * requestType is a single string, while selectedItems can carry several choices in one call.
     */
    void volunteerMail(Context context, String subject, String message, String requestType, List<String> selectedItems, ResponseCallback<CommonResponse> callback);

    void ngoProject(Context context, int page, ResponseCallback<NgoProjectData> callback);

    /**
     * Unlike sendMessage, this method passes the sender's name and email explicitly alongside the
     * company id.
     */
    void ngoMessage(Context context, int companyId, String name, String email, String subject, String message, ResponseCallback<CommonResponse> callback);

    /**
     * Here message comes before subject, the reverse of sendMessage and ngoMessage, so positional
     * arguments must be matched with care.
     */
    void ngoMessageProject(Context context, int projectId, String message, String subject, ResponseCallback<CommonResponse> callback);

}
