/*
 * Shows a two-column grid of registered companies fetched page by page, and lets the user narrow
 * it by a country and an industry picked from searchable dialogs. The unfiltered list starts
 * loading in onCreate. Scrolling near the end asks for the next page through
 * getRegisteredCompanies, or through searchCompanies when a filter is set. A page-1 response
 * replaces companyData, a later page is appended to it, and setAdapter then refreshes the grid.
 * The country and industry lists are fetched only on the first tap of their field and kept for
 * later taps. Picking a value runs MyView, which drops the adapter, resets both page counters and
 * starts a page-1 search. Tapping a company opens its detail screen in the host activity's
 * container.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.common.EndlessRecyclerOnScrollListener;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.components.home.business.adapter.CompanyAdapter;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.CompanyData;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

public class RegisteredCompanyFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "RegisteredCompanyFragment";

    /**
     * Page counters: page is for the unfiltered list and pageSearch for the filtered search. Both
     * start at 1 and return to 1 on every new filter choice.
     */
    private int page = 1;
    private int pageSearch = 1;

    private LinearLayout llCountry;
    private LinearLayout llIndustry;

    private EditText etCountry;
    private EditText etIndustry;

    private TextView tvNoData;

    private RecyclerView recyclerView;

    private CompanyAdapter adapter;

    /**
     * The current result set. A page-1 response replaces it, and later pages append their
     * companies to its list. Its total is what onLoadMore compares the loaded count against.
     */
    private CompanyData companyData;

    /**
     * Fetched on the first tap of the matching field and reused afterwards. Null means never
     * loaded, and the search then sends -1 for that side.
     */
    private CountryData countryData;
    private IndustryData industryData;

    /**
     * Names last picked in the dialogs. They are turned back into ids by matching them against
     * countryData and industryData.
     */
    private String selCountry;
    private String selIndustry;

    /**
     * Container that receives the detail fragment. It is set from the host activity type and stays
     * 0 if the host is neither activity.
     */
    private int containerId;

    public RegisteredCompanyFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first page is requested before any view exists. setAdapter returns without touching
        // the grid while recyclerView is still null.
        showProgressView(getString(R.string.loading));
        getRegisteredCompanies(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_registered_company, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.registered_companies_title));
            containerId = R.id.business_container;
        }else if (getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.registered_companies_title));
            containerId = R.id.company_container;
        }

        llCountry = view.findViewById(R.id.llCountry);
        llIndustry = view.findViewById(R.id.llIndustry);

        etCountry = view.findViewById(R.id.etCountry);
        etIndustry = view.findViewById(R.id.etIndustry);

        llCountry.setOnClickListener(this);
        llIndustry.setOnClickListener(this);

        etCountry.setOnClickListener(this);
        etIndustry.setOnClickListener(this);

        tvNoData = view.findViewById(R.id.tvNoData);
        tvNoData.setText(R.string.noDataFound);
        recyclerView = view.findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {

                // Loads more only while fewer companies are held than the server's total. For
                // example, 20 loaded of 45 requests the next page, while 45 of 45 stops.
                if (companyData != null && companyData.getCompanies().getCompanyList().size() < companyData.getCompanies().getTotal()){
                    // Shows the small bottom loader; every response, failure and error path in
                    // both request methods hides it again.
                    showItemLoader(true);

                    // next page of the filtered search, or of the plain list
                    if (!TextUtils.isEmpty(selCountry) || !TextUtils.isEmpty(selIndustry)){
                        // The filtered search is paged when a country or an industry is chosen.
                        // Id -1 is sent for a side whose list was never loaded.
                        if (countryData != null){
                            searchCompanies(getSelectedCountryId(selCountry), industryData != null ? getSelectedIndustryId(selIndustry) : -1, ++pageSearch);
                        }else{
                            searchCompanies(-1, getSelectedIndustryId(selIndustry), ++pageSearch);
                        }
                    }else{
                        // The pre-increment sends the next number: after page 1 the request is for
                        // page 2, and page keeps that value.
                        getRegisteredCompanies(++page);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {

        // Restores the parent screen title that onViewCreated replaced.
        if (getActivity() instanceof BusinessActivity){
            ((BusinessActivity)getActivity()).setScreenTitle(getString(R.string.companies));
        }else if (getActivity() instanceof CompanyActivity){
            ((CompanyActivity)getActivity()).setScreenTitle(getString(R.string.companies));
        }
        super.onDestroy();
    }

    /**
     * Called on every new filter, so the next search restarts at page 1; the unfiltered counter is
     * reset as well.
     */
    private void resetPageNumbers(){
        page = 1;
        pageSearch = 1;
    }

    /**
     * Callbacks can arrive after the view is gone, so this check prevents the lookup from failing
     * on a null view.
     */
    private void showItemLoader(boolean show){

        if (getView() == null){
            return;
        }

        if (show){
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.VISIBLE);
        }else{
            getView().findViewById(R.id.item_progress_bar).setVisibility(View.GONE);
        }
    }

    private void setAdapter(){
        if (recyclerView == null){
            return;
        }

        // A null adapter means a fresh result set, either the first load or a search just started
        // by MyView, so a new adapter is built around the list. Otherwise the existing adapter is
        // fed the grown list.
        if (adapter == null){

            if (companyData != null && companyData.getCompanies() != null && companyData.getCompanies().getCompanyList().size() > 0){
                tvNoData.setVisibility(View.GONE);
                adapter = new CompanyAdapter(getContext(), companyData.getCompanies().getCompanyList(), new CompanyAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(CompanyData.Company company) {
                        // Opens the company's detail screen, keyed by its slug, in the host's
                        // container, passing this screen's title as the parent title.
                        Fragment fragment = new CompanyDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("ARG_COMPANY_SLUG", company.getSlug());
                        args.putString("ARG_PARENT_TITLE", getString(R.string.registered_companies_title));
                        fragment.setArguments(args);
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(), containerId, fragment, CompanyDetailFragment.TAG, true, true);
                    }
                });
                recyclerView.setAdapter(adapter);
            }else{
                tvNoData.setVisibility(View.VISIBLE);
                // Clearing the adapter removes a grid left from an earlier filter when the new
                // search returns nothing.
                recyclerView.setAdapter(null);
            }
        }else{
            if (companyData != null && companyData.getCompanies() != null && companyData.getCompanies().getCompanyList().size() > 0){
                tvNoData.setVisibility(View.GONE);
                // After a later page this list already holds the appended companies from
                // addCompanyDataList.
                adapter.setCompanyList(companyData.getCompanies().getCompanyList());
            }else{
                tvNoData.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.llCountry:
            case R.id.etCountry:

                // The list is not loaded yet, so this tap only starts the fetch. getCountries
                // opens the dialog itself once the response arrives.
                if (countryData == null){
                    showProgressView(getString(R.string.loading));
                    getCountries();
                    return;
                }

                // Dialog entries follow the order of countryData's list. The chosen title goes to
                // MyView, which runs the search.
                String[] countryNames = getCountryNames(countryData);

                if (countryNames != null && countryNames.length > 0){

                    ArrayList<SampleSearchModel> objects = new ArrayList<>();

                    for (String name : countryNames) {
                        SampleSearchModel m = new SampleSearchModel(name);
                        objects.add(m);
                    }

                    SimpleSearchDialogCompat countryDialog = new SimpleSearchDialogCompat(getActivity(), "","Select Country",
                            null, objects,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                       SampleSearchModel item, int position) {

                                    selCountry = "";
                                    MyView(PickerType.COUNTRY, item.getTitle());
                                    baseSearchDialogCompat.dismiss();
                                }
                            });
                    countryDialog.show();
                }

                break;

            case R.id.llIndustry:
            case R.id.etIndustry:
                if (industryData == null){
                    showProgressView(getString(R.string.loading));
                    getIndustry();
                    return;
                }

                String[] industryNames = getIndustryNames(industryData);

                if (industryNames != null && industryNames.length > 0){

                    ArrayList<SampleSearchModel> objects = new ArrayList<>();

                    for (String name : industryNames) {
                        SampleSearchModel m = new SampleSearchModel(name);
                        objects.add(m);
                    }

                    SimpleSearchDialogCompat industryDialog = new SimpleSearchDialogCompat(getActivity(), "","Select Industry",
                            null, objects,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                       SampleSearchModel item, int position) {
                                    MyView(PickerType.INDUSTRY, item.getTitle());
                                    baseSearchDialogCompat.dismiss();

                                }
                            });
                    industryDialog.show();
                }

                break;
        }
    }

    /**
     * Stores the response in countryData so that later taps skip the fetch, then opens the same
     * selection dialog that onClick builds.
     */
    private void getCountries(){
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData response) {

                // The fragment may have been detached while the request ran; with no activity
                // there is nothing to update.
                if (getActivity() == null) return;
                dismissProgressView();

                countryData = response;
                String[] countryNames = getCountryNames(countryData);

                if (countryNames != null && countryNames.length > 0){

                    ArrayList<SampleSearchModel> objects = new ArrayList<>();

                    for (String name : countryNames) {
                        SampleSearchModel m = new SampleSearchModel(name);
                        objects.add(m);
                    }

                    SimpleSearchDialogCompat countryDialog = new SimpleSearchDialogCompat(getActivity(), "","Select Country",
                            null, objects,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                       SampleSearchModel item, int position) {
                                    selCountry = "";
                                    MyView(PickerType.COUNTRY, item.getTitle());
                                    baseSearchDialogCompat.dismiss();
                                }
                            });
                    countryDialog.show();
                }
            }

            @Override
            public void failure(String message) {

                if (getActivity() == null) return;
                dismissProgressView();
                // A failure leaves countryData null, so the next tap on the field tries the fetch
                // again.
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();

                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Same flow as getCountries, for industries: the result is cached in industryData and the
     * picker opens from the response.
     */
    private void getIndustry(){
        ServiceLocator.get().need(Login.class).getIndustry(getContext(), new ResponseCallback<IndustryData>() {
            @Override
            public void response(IndustryData response) {

                if (getActivity() == null) return;
                dismissProgressView();

                industryData = response;
                String[] industryNames = getIndustryNames(industryData);

                if (industryNames != null && industryNames.length > 0){

                    ArrayList<SampleSearchModel> objects = new ArrayList<>();

                    for (String name : industryNames) {
                        SampleSearchModel m = new SampleSearchModel(name);
                        objects.add(m);
                    }

                    SimpleSearchDialogCompat industryDialog = new SimpleSearchDialogCompat(getActivity(), "","Select Industry",
                            null, objects,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat,
                                                       SampleSearchModel item, int position) {

                                    MyView(PickerType.INDUSTRY, item.getTitle());
                                    baseSearchDialogCompat.dismiss();

                                }
                            });
                    industryDialog.show();
                }
            }

            @Override
            public void failure(String message) {

                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {

                if (getActivity() == null) return;
                dismissProgressView();
                String message = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * The page number decides how the response is used: 1 replaces companyData, and any higher
     * page is appended.
     */
    private void getRegisteredCompanies(final int page){

        ServiceLocator.get().need(Business.class).getRegisteredCompanies(getContext(), page, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData response) {

                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (page == 1){
                    companyData = response;
                }else{
                    addCompanyDataList(response);
                }

                setAdapter();
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                // Only a failed first page is reported, and its OK button pops this screen off the
                // back stack because there is nothing to show. A failed later page only hides the
                // item loader.
                if (page == 1){
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                // Same rule as failure, with the message built from the throwable by
                // Utils.getErrorMessage.
                if (page == 1){
                    String message = Utils.getErrorMessage(getContext(), throwable);
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    });
                }
            }
        });
    }

    /**
     * Callers pass -1 for a side whose list was never loaded or whose name found no match. Results
     * merge as in getRegisteredCompanies, but a failed first page only shows an alert and the
     * screen stays open.
     */
    private void searchCompanies(int countryId, int industryId, final int searchPage){

        ServiceLocator.get().need(Business.class).searchCompanies(getContext(), countryId, industryId, searchPage, new ResponseCallback<CompanyData>() {
            @Override
            public void response(CompanyData response) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (searchPage == 1){
                    companyData = response;
                }else{
                    addCompanyDataList(response);
                }

                setAdapter();
            }

            @Override
            public void failure(String message) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (searchPage == 1){
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void error(Throwable throwable) {
                if (getActivity() == null) return;
                dismissProgressView();
                showItemLoader(false);

                if (searchPage == 1){
                    String message = Utils.getErrorMessage(getContext(), throwable);
                    Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Appends the new page's companies to the held list, while the held total and other fields
     * keep their page-1 values. Nothing happens if either object is null.
     */
    private void addCompanyDataList(CompanyData companyData){

        if (companyData == null || this.companyData == null){
            return;
        }

        this.companyData.getCompanies().getCompanyList().addAll(companyData.getCompanies().getCompanyList());
    }

    //util methods
    private String[] getCountryNames(CountryData countryData) {

        // Names keep the list's order, so position i in the dialog matches element i of the
        // country list.
        List<CountryData.Country> countryList = countryData.getCountryList();

        int size = countryList.size();
        String[] countryNames = new String[size];

        for (int i=0; i<size; ++i) {
            countryNames[i] = countryList.get(i).getCountryName();
        }

        return countryNames;
    }

    private String[] getIndustryNames(IndustryData industryData) {

        List<IndustryData.Industry> industryList = industryData.getIndustryList();

        int size = industryList.size();
        String[] industryNames = new String[size];

        for (int i=0; i<size; ++i) {
            industryNames[i] = industryList.get(i).getName();
        }

        return industryNames;
    }

    // returns -1 when the name is not in the list
    private int getSelectedCountryId(String name){
        int id = -1;
        // Builds a Country from the name alone and finds it with indexOf, so the match depends on
        // Country's equals. A miss leaves -1, and countryData must be non-null here.
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(name));

        if (index != -1){
            CountryData.Country country = countryData.getCountryList().get(index);

            if (country != null){
                id = country.getId();
            }
        }

        return id;
    }

    // returns -1 when the name is not in the list
    private int getSelectedIndustryId(String name){
        int id = -1;
        // Same lookup as getSelectedCountryId, resting on Industry's equals; industryData must be
        // non-null.
        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(name));

        if (index != -1){
            IndustryData.Industry industry = industryData.getIndustryList().get(index);

            if (industry != null){
                id = industry.getId();
            }
        }

        return id;
    }
    //util methods end

    public void MyView(PickerType pickerType, String value) {

        // Records the pick and drops the adapter so that setAdapter builds a new one. It then
        // resets both counters to 1 and fetches search page 1, pairing the pick with the other
        // side's selection when that side's list is loaded. For example, picking a country while
        // industries were never fetched calls searchCompanies(countryId, -1, 1).
        switch (pickerType) {
            case COUNTRY:
                selCountry = value;
                etCountry.setText(value);

                adapter = null;
                resetPageNumbers();
                showProgressView(getString(R.string.loading));

                if (industryData != null){
                    searchCompanies(getSelectedCountryId(selCountry), getSelectedIndustryId(selIndustry), pageSearch);
                }else{
                    searchCompanies(getSelectedCountryId(selCountry), -1, pageSearch);
                }

                break;

            case INDUSTRY:
                selIndustry = value;
                etIndustry.setText(value);

                adapter = null;
                resetPageNumbers();
                showProgressView(getString(R.string.loading));

                if (countryData != null){
                    searchCompanies(getSelectedCountryId(selCountry), getSelectedIndustryId(selIndustry), pageSearch);
                }else{
                    searchCompanies(-1, getSelectedIndustryId(selIndustry), pageSearch);
                }
                break;
        }
    }

}
