/*
 * Collects a user's professional details during sign-up and sends them to the server. Country,
 * state, city and industry lists come from the Login service and are cached in fields. Each list
 * feeds a searchable dialog, and the picked name is stored as a string and shown in its text
 * field. The lists form a chain: a country must be picked before states can load, and a state
 * before cities, and a new pick at a higher level clears the lower picks and their cached list so
 * they are fetched again. On submit every field is checked in turn and the picked names are mapped
 * back to ids. A successful update signs the user out and opens the login screen.
 */
package com.jalrato.android.client.components.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.IndustryDetailsReq;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.textfield.TextInputEditText;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Must be hosted by SignUpActivity, which getActivity() is cast to once the view exists.
 * Submitting also needs a user already held by UserDataModel, which supplies the token and user
 * id.
 */
public class ProfessionalDetailsFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = ProfessionalDetailsFragment.class.getSimpleName();
    /**
     * Clickable rows that wrap each picker field; a tap on a row or on its text field goes to the
     * same case in onClick.
     */
    private LinearLayout llWorkingSince, llCountry, llState, llCity, llIndustry;
    /**
     * Organisation name and designation are typed in; the other five fields are filled from the
     * selection dialogs in the shown code.
     */
    private TextInputEditText etOrgName, etDesignation, etWorkingSince, etCountry, etState, etCity, etIndustry;
    /**
     * Names currently chosen for each picker, where empty or null means nothing is chosen; submit
     * checks these, not the text fields, for the five picked values.
     */
    private String selWorkingSince, selCountry, selState, selCity, selIndustry;
    private TextView submitBtn;
    /**
     * Cached server lists. countryData is loaded in onCreate, and the others on the first tap that
     * needs them. statesData and citiesData are set back to null when a higher level changes, so
     * the next tap fetches for the new parent.
     */
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;
    private IndustryData industryData;

    /**
     * Empty public constructor, which Android needs in order to recreate the fragment.
     */
    public ProfessionalDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The country fetch starts here, before any view exists, so the list is usually ready by
        // the first tap; its callback only stores the data and opens no dialog.
        showProgressView(getString(R.string.loading));
        getCountries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_professional_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SignUpActivity) getActivity()).setScreenTitle(getString(R.string.professionalDetails));
        ((SignUpActivity) getActivity()).setIconVisibility(View.VISIBLE, false);
        etOrgName = view.findViewById(R.id.org_name_et);
        etDesignation = view.findViewById(R.id.designation_et);
        etWorkingSince = view.findViewById(R.id.working_since_et);
        etCountry = view.findViewById(R.id.country_et);
        etState = view.findViewById(R.id.state_et);
        etCity = view.findViewById(R.id.city_et);
        etIndustry = view.findViewById(R.id.industry_et);

        llWorkingSince = view.findViewById(R.id.ll_working_since);
        llCountry = view.findViewById(R.id.ll_country);
        llState = view.findViewById(R.id.ll_state);
        llCity = view.findViewById(R.id.ll_city);
        llIndustry = view.findViewById(R.id.ll_industry);
        submitBtn = view.findViewById(R.id.submit_btn);

        // Each row and its text field share a case in onClick, so either one opens the same
        // picker.
        llWorkingSince.setOnClickListener(this);
        etWorkingSince.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        llState.setOnClickListener(this);
        etState.setOnClickListener(this);
        llCity.setOnClickListener(this);
        etCity.setOnClickListener(this);
        llIndustry.setOnClickListener(this);
        etIndustry.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

    }

    /**
     * Applies a choice from a search dialog by storing the name and showing it. Picking a country
     * drops the cached states and clears state and city. Picking a state drops the cached cities
     * and clears city. Working since, city and industry only set their own value. Every search
     * dialog in this class routes its selection through here, so these clearing rules apply
     * wherever a pick is made.
     */
    public void MyView(PickerType type, String selectedMonth) {

        switch (type) {
            case WORKING_SINCE:
                selWorkingSince = selectedMonth;
                etWorkingSince.setText(selectedMonth);
                break;
            case COUNTRY:
                selCountry = selectedMonth;
                etCountry.setText(selectedMonth);
                // Nulling the cache makes the next state tap call getStates for the new country
                // instead of reusing the previous country's list.
                statesData = null;
                selState = "";
                etState.setText(selState);
                selCity = "";
                etCity.setText(selCity);
                break;
            case STATE:
                selState = selectedMonth;
                etState.setText(selectedMonth);
                // Same reasoning one level down: the next city tap fetches cities for the newly
                // picked state.
                citiesData = null;
                selCity = "";
                etCity.setText(selCity);
                break;
            case CITY:
                selCity = selectedMonth;
                etCity.setText(selectedMonth);
                break;
            case INDUSTRY:
                selIndustry = selectedMonth;
                etIndustry.setText(selectedMonth);
                break;
        }
    }

    /**
     * Picker callbacks with the same effects as MyView for a picker that reports each value as it
     * changes and again on done. onValueChange applies every value at once. onDoneClick keeps a
     * value already set and falls back to the value passed with done only when none is set, then
     * clears the lower levels.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onValueChange(PickerType type, String selectedMonth) {
            switch (type) {
                case WORKING_SINCE:
                    selWorkingSince = selectedMonth;
                    etWorkingSince.setText(selectedMonth);
                    break;
                case COUNTRY:
                    selCountry = selectedMonth;
                    etCountry.setText(selectedMonth);
                    // This path clears the lower picks but keeps statesData; onDoneClick is the
                    // one that drops the cached states.
                    selState = "";
                    etState.setText(selState);
                    selCity = "";
                    etCity.setText(selCity);
                    break;
                case STATE:
                    selState = selectedMonth;
                    etState.setText(selectedMonth);
                    selCity = "";
                    etCity.setText(selCity);
                    break;
                case CITY:
                    selCity = selectedMonth;
                    etCity.setText(selectedMonth);
                    break;
                case INDUSTRY:
                    selIndustry = selectedMonth;
                    etIndustry.setText(selectedMonth);
                    break;
            }
        }

        @Override
        public void onDoneClick(PickerType type, String selectedMonth) {
            switch (type) {
                case WORKING_SINCE:
                    // Example: if a value change already set selWorkingSince, the value passed
                    // with done is ignored and the earlier one stays; if nothing was set, the done
                    // value is used.
                    if (TextUtils.isEmpty(selWorkingSince)) {
                        selWorkingSince = selectedMonth;
                    }
                    etWorkingSince.setText(selWorkingSince);
                    break;
                case COUNTRY:
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = selectedMonth;
                    }
                    etCountry.setText(selCountry);
                    selState = "";
                    // Cached states belong to the previous country, so they are dropped to force a
                    // fresh fetch on the next state tap.
                    statesData = null;
                    etState.setText(selState);
                    selCity = "";
                    etCity.setText(selCity);
                    break;
                case STATE:
                    if (TextUtils.isEmpty(selState)) {
                        selState = selectedMonth;
                    }
                    etState.setText(selState);
                    selCity = "";
                    // Cached cities belong to the previous state and are dropped for the same
                    // reason.
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case CITY:
                    if (TextUtils.isEmpty(selCity)) {
                        selCity = selectedMonth;
                    }
                    etCity.setText(selCity);
                    break;
                case INDUSTRY:
                    if (TextUtils.isEmpty(selIndustry)) {
                        selIndustry = selectedMonth;
                    }
                    etIndustry.setText(selIndustry);
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType type) {

        }
    };

    /**
     * Dispatches taps by view id. Each list picker uses its cached data when present. When the
     * cache is null, it shows a progress view and fetches; for states, cities and industry the
     * fetch callback then opens the dialog itself. The submit button validates and sends.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_working_since:
            case R.id.working_since_et:
                // The last 100 years, newest first
                final int today = Calendar.getInstance().get(Calendar.YEAR);
                // Example: if the current year is Y, the array runs Y, Y-1 and so on down to Y-99,
                // one hundred entries in all.
                String[] years = new String[100];

                int i = 0;
                int j = today;
                while (i < years.length) {
                    // Concatenating with an empty string turns the int into its decimal text,
                    // which is also what is stored and sent as working since.
                    years[i] = "" + j;
                    i++;
                    j--;
                }


                ArrayList<SampleSearchModel> yearsList = new ArrayList<>();
                for (String year : years) {
                    yearsList.add(new SampleSearchModel(year));
                }

                // The picked item's title goes to MyView, which stores it and updates the field,
                // and the dialog is then dismissed.
                SimpleSearchDialogCompat<SampleSearchModel> dialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                        "Working Since", null, yearsList,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   SampleSearchModel item, int position) {
                                MyView(PickerType.WORKING_SINCE, item.getTitle());
                                dialog.dismiss();
                            }
                        });
                dialog.show();

                break;
            case R.id.ll_country:
            case R.id.country_et:
                // If the startup fetch has not finished or has failed, countryData is still null
                // and this tap retries it. That fetch only caches the list, so a second tap is
                // needed to open the dialog.
                if (countryData != null) {

                    String[] countries = getCountryNames(countryData);

                    // An empty list opens no dialog and shows no message.
                    if (countries != null && countries.length > 0) {

                        ArrayList<SampleSearchModel> countryTitle = new ArrayList<>();
                        for (String country : countries) {
                            countryTitle.add(new SampleSearchModel(country));
                        }

                        SimpleSearchDialogCompat<SampleSearchModel> countryDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                "Select Country", null, countryTitle,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        // Clears the previous country name before MyView stores
                                        // the newly picked one.
                                        selCountry = "";
                                        MyView(PickerType.COUNTRY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        countryDialog.show();

                    }
                } else {
                    showProgressView(getString(R.string.loading));
                    getCountries();
                }
                break;
            case R.id.ll_state:
            case R.id.state_et:
                // States need both the country list and a chosen country, because the country id
                // for the request is looked up in countryData by name.
                if (countryData == null || TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else {
                    if (statesData != null) {

                        String[] states = getStateNames(statesData);
                        if (states != null && states.length > 0) {

                            ArrayList<SampleSearchModel> statesName = new ArrayList<>();
                            for (String state : states) {
                                statesName.add(new SampleSearchModel(state));
                            }

                            SimpleSearchDialogCompat<SampleSearchModel> statesDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                    "Select State", null, statesName,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.STATE, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    });
                            statesDialog.show();

                        }
                    } else {
                        showProgressView(getString(R.string.loading));
                        // getSelectedCountryId returns null when the name is not found, and that
                        // null is then passed to getStates as the country id.
                        getStates(getSelectedCountryId(selCountry));
                    }
                }
                break;
            case R.id.ll_city:
            case R.id.city_et:
                // Cities need loaded states and a chosen state, because the state id is looked up
                // in statesData by name.
                if (statesData == null || TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else {
                    if (citiesData != null) {

                        String[] cities = getCityNames(citiesData);
                        if (cities != null && cities.length > 0) {

                            ArrayList<SampleSearchModel> cityName = new ArrayList<>();
                            for (String city : cities) {
                                cityName.add(new SampleSearchModel(city));
                            }

                            SimpleSearchDialogCompat<SampleSearchModel> cityDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                    "Select City", null, cityName,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.CITY, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    });
                            cityDialog.show();

                        }
                    } else {
                        showProgressView(getString(R.string.loading));
                        getCities(getSelectedStateId(selState));
                    }
                }
                break;
            case R.id.ll_industry:
            case R.id.industry_et:
                // Industries are not loaded at start. The first tap fetches them, and the response
                // opens the dialog.
                if (industryData != null) {

                    String[] industries = getIndustryNames(industryData);
                    if (industries != null && industries.length > 0) {

                        ArrayList<SampleSearchModel> industryNames = new ArrayList<>();
                        for (String industry : industries) {
                            industryNames.add(new SampleSearchModel(industry));
                        }

                        SimpleSearchDialogCompat<SampleSearchModel> industryDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                "Select Industry", null, industryNames,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        MyView(PickerType.INDUSTRY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        industryDialog.show();

                    }
                } else {
                    showProgressView(getString(R.string.loading));
                    getIndustry();
                }
                break;
            // Checks fields in screen order: organisation, designation, working since, country,
            // state, city, industry. The first empty one shows its message and stops. Only when
            // all are filled is the request built, so the id lookups below run with every name
            // set.
            case R.id.submit_btn: {
                String orgName, designation;

                // These two values are read from the text fields; the other five come from the sel
                // fields.
                orgName = etOrgName.getText().toString();
                designation = etDesignation.getText().toString();

                // TextUtils.isEmpty is true for null or zero length, so a value made only of
                // spaces passes this check.
                if (TextUtils.isEmpty(orgName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.organizationErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(designation)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.designationErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selWorkingSince)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.workingSinceErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selIndustry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg), "",
                            getString(R.string.ok), null, null);
                    return;
                }

                // The token and user id come from the user held in UserDataModel; the rest of the
                // request is the typed text and the ids found for each picked name.
                User user = UserDataModel.getInstance().getUser();
                UserData userData = user.getUserData();

                IndustryDetailsReq data = new IndustryDetailsReq();
                data.setToken(user.getToken());
                data.setUserId(userData.getId());
                data.setOrganizationName(orgName);
                data.setDesignation(designation);
                data.setWorkingSince(selWorkingSince);
                // The country and state lookups return null for a name that is not found, while
                // the city and industry lookups return an empty string.
                data.setCountry(getSelectedCountryId(selCountry));
                data.setState(getSelectedStateId(selState));
                data.setCity(getSelectedCityId(selCity));
                data.setIndustry(getSelectedIndustryId(selIndustry));
                // The progress view stays up until updateIndustryDetails gets a callback.
                showProgressView(getString(R.string.loading));
                updateIndustryDetails(data);

            }
            break;
        }
    }

    /**
     * Fetches the country list into countryData and dismisses the progress view. On failure or
     * error it shows an alert and leaves countryData null, so the next country tap tries again.
     */
    private void getCountries() {
        ServiceLocator.get()
                .need(Login.class)
                .getCountries(getContext(), new ResponseCallback<CountryData>() {
                    @Override
                    public void response(CountryData data) {
                        dismissProgressView();
                        countryData = data;
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        // Utils turns the throwable into a message for the alert.
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);

                    }
                });
    }

    /**
     * Fetches states for one country id, caches them and opens the state dialog straight away, so
     * a single tap both loads and shows the list. An empty result caches an empty list and opens
     * nothing. Later taps reuse that empty list without fetching again until a country pick clears
     * the cache.
     */
    private void getStates(String countryId) {
        ServiceLocator.get()
                .need(Login.class)
                .getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
                    @Override
                    public void response(StatesData data) {
                        dismissProgressView();
                        statesData = data;

                        final String[] states = getStateNames(statesData);
                        if (states != null && states.length > 0) {

                            ArrayList<SampleSearchModel> statesName = new ArrayList<>();
                            for (String state : states) {
                                statesName.add(new SampleSearchModel(state));
                            }

                            SimpleSearchDialogCompat<SampleSearchModel> statesDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                    "Select State", null, statesName,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.STATE, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    });
                            statesDialog.show();

                        }
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);

                    }
                });
    }

    /**
     * Same flow as getStates one level down: the fetched cities are cached in citiesData and the
     * city dialog opens at once. A pick goes through MyView with CITY, which clears no other
     * field.
     */
    private void getCities(String stateId) {
        ServiceLocator.get()
                .need(Login.class)
                .getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
                    @Override
                    public void response(CitiesData data) {
                        dismissProgressView();
                        citiesData = data;

                        final String[] cities = getCityNames(citiesData);
                        if (cities != null && cities.length > 0) {

                            ArrayList<SampleSearchModel> cityNames = new ArrayList<>();
                            for (String city : cities) {
                                cityNames.add(new SampleSearchModel(city));
                            }

                            SimpleSearchDialogCompat<SampleSearchModel> citiesDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                    "Select City", null, cityNames,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.CITY, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    });
                            citiesDialog.show();

                        }
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);

                    }
                });
    }

    /**
     * Loads the industry list, which does not depend on any other pick. Nothing in this class sets
     * industryData back to null, so once loaded it is reused for as long as the fragment lives.
     */
    private void getIndustry() {
        ServiceLocator.get()
                .need(Login.class)
                .getIndustry(getContext(), new ResponseCallback<IndustryData>() {
                    @Override
                    public void response(IndustryData data) {
                        dismissProgressView();
                        industryData = data;

                        final String[] industries = getIndustryNames(industryData);
                        if (industries != null && industries.length > 0) {

                            ArrayList<SampleSearchModel> industryNames = new ArrayList<>();
                            for (String industry : industries) {
                                industryNames.add(new SampleSearchModel(industry));
                            }

                            SimpleSearchDialogCompat<SampleSearchModel> industryDialog = new SimpleSearchDialogCompat<SampleSearchModel>(getActivity(), "",
                                    "Select Industry", null, industryNames,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.INDUSTRY, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    });
                            industryDialog.show();

                        }
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);

                    }
                });
    }

    /**
     * Copies each country's name into an array in list order, so dialog position i matches list
     * index i. An empty list gives a zero-length array, which the callers treat as nothing to
     * show.
     */
    private String[] getCountryNames(CountryData data) {
        String[] countryNames;

        List<CountryData.Country> countryList = data.getCountryList();
        int count = countryList.size();
        countryNames = new String[count];

        for (int i = 0; i < count; i++) {
            countryNames[i] = countryList.get(i).getCountryName();
        }
        return countryNames;
    }

    /**
     * Same mapping for states, using each state's name.
     */
    private String[] getStateNames(StatesData data) {
        String[] stateNames;

        List<StatesData.State> stateList = data.getStateList();
        int count = stateList.size();
        stateNames = new String[count];

        for (int i = 0; i < count; i++) {
            stateNames[i] = stateList.get(i).getStateName();
        }
        return stateNames;
    }

    /**
     * Same mapping for cities, using getName.
     */
    private String[] getCityNames(CitiesData data) {
        String[] cityNames;

        List<CitiesData.City> cityList = data.getCityList();
        int count = cityList.size();
        cityNames = new String[count];

        for (int i = 0; i < count; i++) {
            cityNames[i] = cityList.get(i).getName();
        }
        return cityNames;
    }

    /**
     * Same mapping for industries, using getName.
     */
    private String[] getIndustryNames(IndustryData data) {
        String[] industryNames;

        List<IndustryData.Industry> industryList = data.getIndustryList();
        int count = industryList.size();
        industryNames = new String[count];

        for (int i = 0; i < count; i++) {
            industryNames[i] = industryList.get(i).getName();
        }
        return industryNames;
    }

    /**
     * Maps a picked name back to its server id. A probe Country is built from the name and found
     * with List.indexOf, which compares by equals, so the match depends on how the Country model
     * defines equality. Returns the id as text, or null when no entry matches. countryData must be
     * non-null when this is called.
     */
    private String getSelectedCountryId(String country) {

        // Country is an inner class, so an outer CountryData instance is created just to construct
        // the probe.
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(country));

        CountryData.Country selectedCountry = null;
        if (index != -1) {
            selectedCountry = countryData.getCountryList().get(index);
            if (selectedCountry != null) {
                // Appending an empty string converts the id to its string form for the request.
                return selectedCountry.getId() + "";
            }
        }

        return null;
    }

    /**
     * State counterpart of getSelectedCountryId. statesData must be loaded, and it returns null
     * when the name is not in the list.
     */
    private String getSelectedStateId(String state) {

        int index = statesData.getStateList().indexOf(new StatesData().new State(state));

        StatesData.State stateName = null;
        if (index != -1) {
            stateName = statesData.getStateList().get(index);
            if (stateName != null) {
                return stateName.getId() + "";
            }
        }

        return null;
    }

    /**
     * City lookup against citiesData, which must be loaded. Unlike the country and state lookups,
     * it returns an empty string when no entry matches.
     */
    private String getSelectedCityId(String city) {

        int index = citiesData.getCityList().indexOf(new CitiesData().new City(city));

        CitiesData.City cityName = null;
        if (index != -1) {
            cityName = citiesData.getCityList().get(index);
            if (cityName != null) {
                return cityName.getId() + "";
            }
        }

        return "";
    }

    /**
     * Industry lookup against industryData, returning an empty string when the name is absent.
     */
    private String getSelectedIndustryId(String industry) {

        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(industry));

        IndustryData.Industry selectedIndustry = null;
        if (index != -1) {
            selectedIndustry = industryData.getIndustryList().get(index);
            if (selectedIndustry != null) {
                return selectedIndustry.getId() + "";
            }
        }

        return "";
    }

    /**
     * Sends the filled request and reports the result. Each callback returns at once when the
     * fragment is no longer attached to an activity, because getString and the dialogs need a live
     * host. In that case the progress view is not dismissed here.
     */
    private void updateIndustryDetails(IndustryDetailsReq data) {
        ServiceLocator.get()
                .need(Login.class)
                .updateIndustryDetails(getContext(), data, new ResponseCallback<User>() {
                    @Override
                    public void response(User user) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Success ends sign-up, but only once the user taps OK in the success
                        // alert; the stored session is cleared and the login screen opened inside
                        // that click handler.
                        Utils.showAlertMessage(getContext(), getString(R.string.signUpSuccessMsg), "",
                                getString(R.string.ok), null, new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // Clears the saved logged-in flag, email, password and
                                        // user object, then the in-memory user, so the login
                                        // screen starts with no signed-in user.
                                        StorageService.getInstance().putBoolean("LOGGED_IN", false);
                                        StorageService.getInstance().putString("USER_EMAIL", null);
                                        StorageService.getInstance().putString("USER_PASSWORD", null);
                                        StorageService.getInstance().putObject("USER_KEY", null);
                                        UserDataModel.getInstance().resetUser();
                                        Intent intentFb = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intentFb);
                                        // Finishing the host activity removes it from the back
                                        // stack, so pressing back on the login screen does not
                                        // return to this form.
                                        getActivity().finish();

                                    }
                                });

                    }

                    @Override
                    public void failure(String message) {
                        // A failure keeps the form and all its values, so the user can correct
                        // them and submit again.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);

                    }
                });
    }

}
