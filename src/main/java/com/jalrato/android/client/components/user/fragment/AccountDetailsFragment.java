/*
 * Collects a signing-up user's name, contact and profile choices on one screen and sends them to
 * the server through the Login service. Country phone codes are fetched as soon as the fragment is
 * created. States and cities are fetched on the first tap of their fields, and each reply is
 * cached in a field that later taps reuse. Choices made in search dialogs flow through MyView and
 * choices made on wheel pickers flow through pickerListener; both write the sel fields and the
 * matching text boxes, and a new state always blanks the city. On submit the inputs are checked in
 * a fixed order, state and city names are mapped back to server ids, and a successful update
 * stores the returned user and moves the sign-up container on to UniversityDetailsFragment.
 */
package com.jalrato.android.client.components.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.user.activity.SignUpActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.AccountDetailsReq;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * Implements View.OnClickListener itself, so a single onClick switch on the view id handles every
 * tappable field and the submit button.
 */
public class AccountDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used as the log tag when the country list arrives.
     */
    public static final String TAG = "AccountDetailsFragment";

    private TextInputEditText mFirstNameET;
    /**
     * The only name field that submit does not require; an empty value is sent as an empty string.
     */
    private TextInputEditText mMIddleNameET;
    private TextInputEditText mLastNameET;
    private TextInputEditText mEmailET;
    /**
     * mCodeET holds only the dialling code cut out of a dialog entry, for example "+1" from
     * "Canada (+1)", never the whole entry.
     */
    private TextInputEditText mMobileNoET, mCodeET;
    private TextInputEditText mDayET;
    private TextInputEditText mMonthET;
    private TextInputEditText mYearET;
    private TextInputEditText mGenderET;
    private TextInputEditText mCountryET;
    private TextInputEditText mStateET;
    private TextInputEditText mCityET;
    private TextView mSubmitBtn;
    /**
     * Each wrapper layout gets the same click listener as the edit text inside it, so a tap on
     * either one reaches the same onClick branch.
     */
    private LinearLayout llDay, llMonth, llYear, llGender, llCountry, llState, llCity;

    /**
     * Prefill values taken from the fragment arguments; they stay null when no arguments bundle
     * was supplied.
     */
    private String argFirstName, argLastName, argEmail;
    /**
     * Cached server replies. A null value means the list has not arrived yet or was dropped by
     * MyView, and the next tap on the related field fetches it again.
     */
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;

    /**
     * Current picker choices. The submit branch validates year, gender, state and city from these
     * fields rather than from the text boxes. The cascade code sets state and city back to an
     * empty string, which the TextUtils.isEmpty checks treat the same as null.
     */
    private String selDay, selMonth, selYear, selGender, selCountry, selState, selCity, selCountryCode;
    private TextInputLayout codeLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The progress view is shown before any view exists and is dismissed in every getCountries
        // callback. Fetching this early means the code dialog can open on the first tap if the
        // reply has already arrived.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            argFirstName = args.getString("FIRST_NAME");
            argLastName = args.getString("LAST_NAME");
            argEmail = args.getString("EMAIL");
        }

        showProgressView(getString(R.string.loading));
        getCountries();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After the base call the host is cast to SignUpActivity to set the title and icon, so any
        // other host activity throws ClassCastException here.
        super.onViewCreated(view, savedInstanceState);
        ((SignUpActivity) getActivity()).setScreenTitle(getString(R.string.accountDetails));
        ((SignUpActivity) getActivity()).setIconVisibility(View.VISIBLE, false);

        // Every id must exist in fragment_account_details; a missing one leaves its field null and
        // fails later, when listeners are set or text is written.
        mFirstNameET = view.findViewById(R.id.first_name_et);
        mMIddleNameET = view.findViewById(R.id.middle_name_et);
        mLastNameET = view.findViewById(R.id.last_name_et);
        mEmailET = view.findViewById(R.id.email_et);
        mCodeET = view.findViewById(R.id.etCode);
        mMobileNoET = view.findViewById(R.id.mobile_no_et);
        mDayET = view.findViewById(R.id.day_et);
        mMonthET = view.findViewById(R.id.month_et);
        mYearET = view.findViewById(R.id.year_et);
        mGenderET = view.findViewById(R.id.gender_et);
        mCountryET = view.findViewById(R.id.country_et);
        mStateET = view.findViewById(R.id.state_et);
        mCityET = view.findViewById(R.id.city_et);
        codeLayout = view.findViewById(R.id.layoutCode);
        llDay = view.findViewById(R.id.ll_day);
        llMonth = view.findViewById(R.id.ll_month);
        llYear = view.findViewById(R.id.ll_year);
        llGender = view.findViewById(R.id.ll_gender);
        llCountry = view.findViewById(R.id.ll_country);
        llState = view.findViewById(R.id.ll_state);
        llCity = view.findViewById(R.id.ll_city);
        mSubmitBtn = view.findViewById(R.id.submit_btn);

        // Listeners are set on both the outer layouts and the edit texts because a tap on the text
        // box does not necessarily reach its parent layout.
        codeLayout.setOnClickListener(this);
        mCodeET.setOnClickListener(this);
        llDay.setOnClickListener(this);
        mDayET.setOnClickListener(this);
        llMonth.setOnClickListener(this);
        mMonthET.setOnClickListener(this);
        llYear.setOnClickListener(this);
        mYearET.setOnClickListener(this);
        llGender.setOnClickListener(this);
        mGenderET.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        mCountryET.setOnClickListener(this);
        llState.setOnClickListener(this);
        mStateET.setOnClickListener(this);
        llCity.setOnClickListener(this);
        mCityET.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // Runs after all lookups because it writes into the edit texts found above.
        updateScreen();
    }

    /**
     * Fills the first name, last name and email boxes. Fragment arguments take priority, and the
     * user stored in UserDataModel is used as the fallback.
     */
    private void updateScreen() {
        mFirstNameET.setText(TextUtils.isEmpty(argFirstName) ? "" : argFirstName);
        mLastNameET.setText(TextUtils.isEmpty(argLastName) ? "" : argLastName);
        mEmailET.setText(TextUtils.isEmpty(argEmail) ? "" : argEmail);

        // The fallback depends only on the first-name argument. If that argument is empty but an
        // email argument was given, the email box is overwritten with the stored user's email, or
        // with "" when the stored value is empty.
        if (TextUtils.isEmpty(argFirstName)) {
            // Assumes UserDataModel already holds a user object; only a null userData is
            // tolerated.
            UserData userData = UserDataModel.getInstance().getUser().getUserData();
            if (userData != null) {
                mFirstNameET.setText(TextUtils.isEmpty(userData.getFirstName()) ? "" : userData.getFirstName());
                mLastNameET.setText(TextUtils.isEmpty(userData.getLastName()) ? "" : userData.getLastName());
                mEmailET.setText(TextUtils.isEmpty(userData.getEmail()) ? "" : userData.getEmail());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case lists both the wrapper id and the edit-text id, so both views lead to the same
        // branch.
        switch (v.getId()) {
            case R.id.layoutCode:
            case R.id.etCode:
                // Without cached countries the tap only starts a fetch. The getCountries reply
                // caches the list but opens no dialog, so the user has to tap again to pick a
                // code.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries();
                } else {
                    // Entries take the form "Name (+code)". The chosen title goes to MyView, which
                    // keeps only the text inside the last brackets.
                    String[] codes = getCountryCodes(countryData);
                    if (codes != null && codes.length > 0) {
                        List<SampleSearchModel> listItems = new ArrayList<>();
                        for (String item : codes)
                            listItems.add(new SampleSearchModel(item));
                        SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                                "Select Code", null, (ArrayList<SampleSearchModel>) listItems,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.COUNTRY_CODE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    }

                }
                break;

            case R.id.ll_day:
            case R.id.day_et:
                // The loop fills the array with "1" through "31". dayCount runs in step with i, so
                // index 0 holds "1". The same 31 days are offered whatever month is chosen.
                String[] days = new String[31];
                int dayCount = 1;
                for (int i = 1; i <= 31; i++) {
                    days[dayCount - 1] = dayCount + "";
                    dayCount++;
                }
                // The arguments 0 and 30 span the indexes of the 31 entries. The choice comes back
                // through pickerListener, not MyView.
                PickerDialog.with(getChildFragmentManager(), 0, 30, days, PickerType.DAY).setListener(pickerListener).build();
                break;

            case R.id.ll_month:
            case R.id.month_et:
                // The range 0 to 11 expects the monthNames resource to hold twelve entries. The
                // chosen name is later converted to an index on submit.
                String[] monthNames = getResources().getStringArray(R.array.monthNames);
                PickerDialog.with(getChildFragmentManager(), 0, 11, monthNames,
                        PickerType.MONTH).setListener(pickerListener).build();
                break;

            case R.id.ll_year:
            case R.id.year_et:
                // The post-decrement puts the current year first. If the current year is Y, the
                // array runs Y, Y−1, … down to Y−99, newest first.
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                String[] years = new String[100];
                int yearCount = 0;
                for (; yearCount < 100; yearCount++) {
                    years[yearCount] = currentYear-- + "";
                }
                // Unlike day and month, the year is chosen in a searchable dialog, and the result
                // is routed through MyView with PickerType.YEAR.
                List<SampleSearchModel> listItems = new ArrayList<>();
                for (String item : years)
                    listItems.add(new SampleSearchModel(item));
                SimpleSearchDialogCompat dialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                        "Select Year", null, (ArrayList<SampleSearchModel>) listItems,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                MyView(PickerType.YEAR, item.getTitle());
                                dialog.dismiss();
                            }
                        });
                dialog.show();
                break;

            case R.id.ll_gender:
            case R.id.gender_et:
                // The gender options come from a resource array. The chosen title is stored as is
                // and sent unchanged in the request.
                String[] genderList = getResources().getStringArray(R.array.genderArray);
                List<SampleSearchModel> listItemsGender = new ArrayList<>();
                for (String gender : genderList)
                    listItemsGender.add(new SampleSearchModel(gender));
                SimpleSearchDialogCompat genderDialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                        "Select Gender", null, (ArrayList<SampleSearchModel>) listItemsGender,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                MyView(PickerType.GENDER, item.getTitle());
                                dialog.dismiss();
                            }
                        });
                genderDialog.show();
                break;

            case R.id.ll_state:
            case R.id.state_et:
                // With no cached states the fetch is started here, and the getStates reply opens
                // the dialog itself, so a single tap is enough.
                if (statesData == null) {
                    showProgressView(getString(R.string.loading));
                    // "101" is the fixed country id used for states and the request
                    getStates("101");
                } else {
                    String[] stateList = getStateNames(statesData);
                    // When exactly one state exists it is filled in at once, yet the dialog below
                    // still opens with that single entry. This shortcut neither blanks the city
                    // nor drops citiesData, unlike a pick through MyView.
                    if (stateList != null && stateList.length == 1) {
                        selState = stateList[0];
                        mStateET.setText(selState);
                    }
                    if (stateList != null && stateList.length > 0) {
                        List<SampleSearchModel> stateListItems = new ArrayList<>();
                        for (String item : stateList)
                            stateListItems.add(new SampleSearchModel(item));
                        SimpleSearchDialogCompat stateDialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                                "Select State", null, (ArrayList<SampleSearchModel>) stateListItems,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.STATE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        stateDialog.show();
                    }
                }
                break;

            case R.id.ll_city:
            case R.id.city_et:
                // A city can only be looked up for a chosen state, because the state's id is
                // derived from the cached statesData by name.
                if (statesData == null || TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (citiesData == null) {
                    showProgressView(getString(R.string.loading));
                    // The id comes from a name lookup in statesData and is null when the name is
                    // not in the list. The getCities reply opens the city dialog directly.
                    String stateId = getSelectedStateId(selState);
                    getCities(stateId);
                } else {
                    // MyView sets citiesData to null whenever a state is picked in the dialog, so
                    // these cached cities are reused only until the next state change made there.
                    String[] cities = getCityNames(citiesData);
                    if (cities != null && cities.length > 0) {
                        List<SampleSearchModel> cityListItems = new ArrayList<>();
                        for (String item : cities)
                            cityListItems.add(new SampleSearchModel(item));
                        SimpleSearchDialogCompat cityDialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                                "Select City", null, (ArrayList<SampleSearchModel>) cityListItems,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.CITY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        cityDialog.show();
                    }
                }
                break;

            case R.id.submit_btn:
                // The text boxes are read here, while year, gender, state and city come from the
                // sel fields set by the pickers.
                String firstName = mFirstNameET.getText().toString();
                String middleName = mMIddleNameET.getText().toString();
                String lastName = mLastNameET.getText().toString();
                String email = mEmailET.getText().toString();
                String code = mCodeET.getText().toString();
                String mobileNo = mMobileNoET.getText().toString();

                // Checks run in order and only the first failure is shown: names, email presence
                // and format, code, mobile presence and format, year, gender, state, city. Day and
                // month are not checked.
                if (TextUtils.isEmpty(firstName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.firstNameErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(lastName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.lastNameErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.emailAddressErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(code)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobile_code_error_msg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(mobileNo)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (!Utils.validateMobile(mobileNo)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selYear)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.yearErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selGender)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.genderErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg),
                            "", getString(R.string.ok), null, null);
                } else {
                    // Reached only when every check above passed; the progress view is dismissed
                    // in the updateAccountDetails callbacks.
                    AccountDetailsReq req = new AccountDetailsReq();
                    req.setToken(UserDataModel.getInstance().getUserToken());
                    // Assumes the stored user still carries its user data, as updateScreen did
                    // when it prefilled the form.
                    req.setUserId(UserDataModel.getInstance().getUser().getUserData().getId());
                    req.setFirstName(firstName);
                    req.setMiddleName(TextUtils.isEmpty(middleName) ? "" : middleName);
                    req.setLastName(lastName);
                    req.setEmail(email);
                    // Keeps only the text before the first space, so "+44 12" becomes "+44". A
                    // code with no space is sent unchanged.
                    if (code.contains(" ")) {
                        int charIndex = code.indexOf(' ');
                        code = code.substring(0, charIndex);
                    }
                    req.setIsdCode(code);
                    req.setMobile(mobileNo);
                    req.setGender(selGender);
                    // The country is sent as the fixed "101", the same id getStates is called
                    // with, whatever selCountry holds.
                    req.setCountry("101");
                    // Names are turned back into ids. The state lookup yields null and the city
                    // lookup an empty string when the name is not found.
                    req.setState(getSelectedStateId(selState));
                    req.setCity(getSelectedCityId(selCity));
                    req.setYear(selYear);
                    // The month name is converted to a number by Utils and sent as text, while the
                    // day string is sent exactly as the picker produced it.
                    req.setMonth(Utils.getMonthIndexFromString(selMonth) + "");
                    req.setDay(selDay);
                    showProgressView(getString(R.string.loading));
                    updateAccountDetails(req);
                }

                break;
        }

    }

    /**
     * Asks the Login service for the country list. Every callback closes the progress view opened
     * by the caller.
     */
    private void getCountries() {
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData response) {
                dismissProgressView();
                // Only caches the reply; unlike getStates and getCities, no dialog is opened here.
                countryData = response;
                Log.d(TAG, "response: ");
            }

            @Override
            public void failure(String reason) {
                dismissProgressView();
                // Unlike updateAccountDetails, this callback does not check whether the fragment
                // is still attached before using the context.
                Utils.showAlertMessage(getContext(), reason, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable cause) {
                dismissProgressView();
                String errMessage = Utils.getErrorMessage(getContext(), cause);
                Utils.showAlertMessage(getContext(), errMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the states of countryId, caches them, and opens the state dialog straight away. The
     * selection then flows into MyView like a pick made from onClick.
     */
    private void getStates(String countryId) {
        ServiceLocator.get().need(Login.class).getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
            @Override
            public void response(StatesData response) {
                dismissProgressView();
                statesData = response;
                // The dialog is shown only for a non-empty list; an empty reply is cached and
                // nothing opens.
                String[] stateList = getStateNames(statesData);
                if (stateList != null && stateList.length > 0) {
                    List<SampleSearchModel> stateListItems = new ArrayList<>();
                    for (String item : stateList)
                        stateListItems.add(new SampleSearchModel(item));
                    SimpleSearchDialogCompat stateDialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                            "Select State", null, (ArrayList<SampleSearchModel>) stateListItems,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                    MyView(PickerType.STATE, item.getTitle());
                                    dialog.dismiss();
                                }
                            });
                    stateDialog.show();
                }
            }

            @Override
            public void failure(String reason) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), reason, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable cause) {
                dismissProgressView();
                String errMessage = Utils.getErrorMessage(getContext(), cause);
                Utils.showAlertMessage(getContext(), errMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the cities of stateId, caches them, and opens the city dialog at once, so the first
     * tap on the city field both loads and shows the list.
     */
    private void getCities(String stateId) {
        ServiceLocator.get().need(Login.class).getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
            @Override
            public void response(CitiesData response) {
                dismissProgressView();
                citiesData = response;
                String[] cities = getCityNames(citiesData);
                if (cities != null && cities.length > 0) {
                    List<SampleSearchModel> cityListItems = new ArrayList<>();
                    for (String item : cities)
                        cityListItems.add(new SampleSearchModel(item));
                    SimpleSearchDialogCompat cityDialog = new SimpleSearchDialogCompat<>(getActivity(), "",
                            "Select City", null, (ArrayList<SampleSearchModel>) cityListItems,
                            new SearchResultListener<SampleSearchModel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                    MyView(PickerType.CITY, item.getTitle());
                                    dialog.dismiss();
                                }
                            });
                    cityDialog.show();
                }
            }

            @Override
            public void failure(String reason) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), reason, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable cause) {
                dismissProgressView();
                String errMessage = Utils.getErrorMessage(getContext(), cause);
                Utils.showAlertMessage(getContext(), errMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Builds one "Name (+code)" entry per country in list order; a country named Canada with phone
     * code 1 gives "Canada (+1)". Both code extractors depend on these brackets. An empty list
     * gives an empty array, and the dialog is then skipped.
     */
    private String[] getCountryCodes(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();
        int size = countryList.size();
        String[] codeArray = new String[size];
        for (int i = 0; i < size; i++) {
            codeArray[i] = countryList.get(i).getCountryName() + " (+" + countryList.get(i).getPhoneCode() + ")";
        }
        return codeArray;
    }

    /**
     * Returns the country names alone, in the same order as the list.
     */
    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();
        int size = countryList.size();
        String[] countryArray = new String[size];
        for (int i = 0; i < size; i++) {
            countryArray[i] = countryList.get(i).getCountryName();
        }
        return countryArray;
    }

    /**
     * Returns the state names in list order. The search dialog shows them in this order, and the
     * names are later mapped back to ids.
     */
    private String[] getStateNames(StatesData statesData) {
        List<StatesData.State> stateList = statesData.getStateList();
        int size = stateList.size();
        String[] stateArray = new String[size];
        for (int i = 0; i < size; i++) {
            stateArray[i] = stateList.get(i).getStateName();
        }
        return stateArray;
    }

    /**
     * Returns the city names in list order, reading getName where the other types use a
     * type-specific name getter.
     */
    private String[] getCityNames(CitiesData citiesData) {
        List<CitiesData.City> cityList = citiesData.getCityList();
        int size = cityList.size();
        String[] cityArray = new String[size];
        for (int i = 0; i < size; i++) {
            cityArray[i] = cityList.get(i).getName();
        }
        return cityArray;
    }

    /**
     * Builds a probe Country carrying only the name and finds it with List.indexOf, which relies
     * on equals. Returns the id as text, or null when no entry matches.
     */
    private String getSelectedCountryId(String countryName) {
        int indexOfCountry = countryData.getCountryList().indexOf(new CountryData().new Country(countryName));
        if (indexOfCountry != -1) {
            CountryData.Country country = countryData.getCountryList().get(indexOfCountry);
            if (country != null)
                return country.getId() + "";
        }
        return null;
    }

    /**
     * List.indexOf calls equals on the probe State built from the name alone, so a match depends
     * on how State.equals compares names. Returns the id as text, or null when no entry matches.
     * Needs statesData to be non-null.
     */
    private String getSelectedStateId(String stateName) {
        int indexOfState = statesData.getStateList().indexOf(new StatesData().new State(stateName));
        if (indexOfState != -1) {
            StatesData.State state = statesData.getStateList().get(indexOfState);
            if (state != null)
                return state.getId() + "";
        }
        return null;
    }

    /**
     * Works the same way as the state lookup, but starts from an empty string, so an unmatched
     * name yields "" instead of null.
     */
    private String getSelectedCityId(String cityName) {
        String cityId = "";
        int indexOfCity = citiesData.getCityList().indexOf(new CitiesData().new City(cityName));
        if (indexOfCity != -1) {
            CitiesData.City city = citiesData.getCityList().get(indexOfCity);
            if (city != null)
                cityId = city.getId() + "";
        }
        return cityId;
    }

    /**
     * Sends the filled request and, on success, moves the sign-up flow on to
     * UniversityDetailsFragment.
     */
    private void updateAccountDetails(AccountDetailsReq req) {
        ServiceLocator.get().need(Login.class).updateAccountDetails(getContext(), req, new ResponseCallback<User>() {
            @Override
            public void response(User response) {
                // A reply that arrives after the fragment has left its activity is dropped without
                // touching the UI or the progress view.
                if (getActivity() == null) return;
                dismissProgressView();
                // The returned user is saved under "USER_KEY" before the screen changes.
                StorageService.getInstance().putObject("USER_KEY", response);
                // Shows the next sign-up step in the same signUpContainer.
                addOrReplaceFragment(getActivity().getSupportFragmentManager(), R.id.signUpContainer,
                        new UniversityDetailsFragment(), UniversityDetailsFragment.TAG, false, false);
            }

            @Override
            public void failure(String reason) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), reason, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable cause) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errMessage = Utils.getErrorMessage(getContext(), cause);
                Utils.showAlertMessage(getContext(), errMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Callbacks for PickerDialog. In this fragment the day and month pickers are built with it.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        // Fires as the wheel moves, so the field and its text box follow the wheel even if the
        // user never presses done.
        @Override
        public void onValueChange(PickerType pickerType, String selectedValue) {
            switch (pickerType) {
                case DAY:
                    selDay = selectedValue;
                    mDayET.setText(selectedValue);
                    break;

                case MONTH:
                    selMonth = selectedValue;
                    mMonthET.setText(selectedValue);
                    break;

                case YEAR:
                    selYear = selectedValue;
                    mYearET.setText(selectedValue);
                    break;

                case GENDER:
                    selGender = selectedValue;
                    mGenderET.setText(selectedValue);
                    break;

                // Country and state changes blank the choices below them. Unlike MyView, this path
                // keeps statesData and citiesData cached.
                case COUNTRY:
                    selCountry = selectedValue;
                    mCountryET.setText(selectedValue);
                    selState = "";
                    mStateET.setText(selState);
                    selCity = "";
                    mCityET.setText(selCity);
                    break;

                case STATE:
                    selState = selectedValue;
                    mStateET.setText(selectedValue);
                    selCity = "";
                    mCityET.setText(selCity);
                    break;

                case CITY:
                    selCity = selectedValue;
                    mCityET.setText(selectedValue);
                    break;

                // Cuts out the text between the first "(" and the first ")": "Canada (+1)" gives
                // "+1". A value without "(" clears the box.
                case COUNTRY_CODE:
                    selCountryCode = selectedValue;
                    String code = "";
                    if (selCountryCode.contains("(")) {
                        code = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    mCodeET.setText(code);
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }

        // Day and month always take doneValue. The other types keep an earlier choice and use
        // doneValue only when nothing has been chosen yet.
        @Override
        public void onDoneClick(PickerType pickerType, String doneValue) {
            switch (pickerType) {
                case DAY:
                    // doneValue is the entry the wheel shows, turned or not.
                    selDay = doneValue;
                    mDayET.setText(selDay);
                    break;

                case MONTH:
                    selMonth = doneValue;
                    mMonthET.setText(selMonth);
                    break;

                case YEAR:
                    // A wheel turn has already set selYear through onValueChange, so doneValue is
                    // used only when the wheel was never moved.
                    if (TextUtils.isEmpty(selYear)) {
                        selYear = doneValue;
                    }
                    mYearET.setText(selYear);
                    break;

                case GENDER:
                    if (TextUtils.isEmpty(selGender)) {
                        selGender = doneValue;
                    }
                    mGenderET.setText(selGender);
                    break;

                case COUNTRY:
                    // The dependent state and city are blanked even when the country keeps its
                    // earlier value.
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = doneValue;
                    }
                    mCountryET.setText(selCountry);
                    selState = "";
                    mStateET.setText(selState);
                    selCity = "";
                    mCityET.setText(selCity);
                    break;

                case STATE:
                    if (TextUtils.isEmpty(selState)) {
                        selState = doneValue;
                    }
                    mStateET.setText(selState);
                    selCity = "";
                    mCityET.setText(selCity);
                    break;

                case CITY:
                    if (TextUtils.isEmpty(selCity)) {
                        selCity = doneValue;
                    }
                    mCityET.setText(selCity);
                    break;

                case COUNTRY_CODE:
                    // Uses the same first-bracket extraction as onValueChange, after falling back
                    // to doneValue when no code has been chosen.
                    if (TextUtils.isEmpty(selCountryCode)) {
                        selCountryCode = doneValue;
                    }
                    String code = "";
                    if (selCountryCode.contains("(")) {
                        code = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    mCodeET.setText(code);
                    break;
            }
        }
    };

    /**
     * Receives every search-dialog selection. It writes the sel field and its text box, drops
     * cached lists that no longer fit the choice, and then clears focus.
     */
    public void MyView(PickerType pickerType, String selectedValue) {

        switch (pickerType) {
            case DAY:
                selDay = selectedValue;
                mDayET.setText(selectedValue);
                break;

            case MONTH:
                selMonth = selectedValue;
                mMonthET.setText(selectedValue);
                break;

            case YEAR:
                selYear = selectedValue;
                mYearET.setText(selectedValue);
                break;

            case GENDER:
                selGender = selectedValue;
                mGenderET.setText(selectedValue);
                break;

            // Setting statesData and citiesData to null forces the next tap on the state or city
            // field to fetch a fresh list.
            case COUNTRY:
                selCountry = selectedValue;
                mCountryET.setText(selectedValue);
                selState = "";
                statesData = null;
                mStateET.setText(selState);
                selCity = "";
                citiesData = null;
                mCityET.setText(selCity);
                break;

            // Dropping citiesData makes the next city tap call getCities with the id of the newly
            // chosen state.
            case STATE:
                selState = selectedValue;
                mStateET.setText(selectedValue);
                selCity = "";
                citiesData = null;
                mCityET.setText(selCity);
                break;

            case CITY:
                selCity = selectedValue;
                mCityET.setText(selectedValue);
                break;

            // Uses the last brackets, so a title with earlier brackets still works: "Name (x)
            // (+1)" gives "+1". A title without "(" leaves the box empty.
            case COUNTRY_CODE:
                selCountryCode = selectedValue;
                String code = "";
                if (selCountryCode.contains("(")) {
                    code = selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")"));
                }
                mCodeET.setText(code);
                break;
        }
        // requireNonNull throws NullPointerException when the fragment is detached. The fields
        // above have already been written by then, and only the focus clearing is skipped.
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        // Clearing focus from the whole window keeps the tapped edit text from staying focused
        // after the dialog closes.
        activity.getWindow().getDecorView().clearFocus();
    }
}
