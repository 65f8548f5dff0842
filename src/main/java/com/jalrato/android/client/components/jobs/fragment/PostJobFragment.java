/*
 * Runs the "post a job" form: free-text fields, list pickers backed by server data, a validation
 * chain and the submit call. Industries load in onCreate. Country, state and city lists load only
 * when their field is first tapped and the result is cached. The chosen labels are kept in the
 * sel* fields, and MyView writes each search-dialog choice there. Picking a country clears the
 * state and city, and picking a state clears the city. On submit, onClick turns those labels back
 * into ids from the cached lists and builds a PostJobRequest. postJob sends it and, after the
 * success alert, pops the screen.
 */
package com.jalrato.android.client.components.jobs.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.jobs.activity.JobsActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.jobs.api.Jobs;
import com.jalrato.android.server.components.jobs.model.PostJobRequest;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.IndustryData;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * One fragment acts as the click listener for every field, so onClick dispatches on the view id.
 * The layout and edit-text ids are handled in pairs.
 */
public class PostJobFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "PostJobFragment";
    /**
     * Free-text inputs. onClick reads them directly at submit time. The contact fields and "posted
     * by" may already hold values put there by updateScreen.
     */
    private EditText etJobTitle, etCompanyName, etCompanyDesc, etDesc, etEssential;
    private EditText etContactPerson, etContactEmail, etCode, etMobile, etJobPostedBy;
    private TextView tvPostJob;
    /**
     * Read-only display fields for picker choices. Each one is paired with a surrounding layout
     * below, and both open the same picker.
     */
    private EditText etJobType, etIndustry, etCountry, etState, etCity, etExp, etLastDate;
    private LinearLayout llJobType, llIndustry, llCountry;
    private LinearLayout llState, llCity, llExp, llCode, llLastDate;
    /**
     * Display labels chosen in the pickers. Validation and the id lookups read these rather than
     * the edit texts. An empty string marks a value cleared by the country or state cascade.
     * selCountryCode keeps the full "Name (+code)" entry, and only the part in brackets is shown.
     */
    private String selJobType, selIndustry, selCountry, selState, selCity, selExp, selCountryCode;
    /**
     * Scratch values for showDateDialog. They hold the wheel values between the change callbacks
     * and the confirm tap, and they stay set for later openings of that dialog.
     */
    private String selDay, selMonth, selYear;
    /**
     * Listener for PickerDialog, which follows the same cascade rules as MyView. onValueChange
     * applies each scroll at once. onDoneClick adopts the final value only when nothing is
     * selected yet, so a value already set by onValueChange is kept and just redisplayed.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            switch (pickerType) {
                case JOB_TYPE:
                    if (TextUtils.isEmpty(selJobType)) {
                        selJobType = value;
                    }
                    etJobType.setText(selJobType);
                    break;
                case INDUSTRY:
                    if (TextUtils.isEmpty(selIndustry)) {
                        selIndustry = value;
                    }
                    etIndustry.setText(selIndustry);
                    break;
                case COUNTRY:
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = value;
                    }
                    etCountry.setText(selCountry);
                    break;
                case STATE:
                    if (TextUtils.isEmpty(selState)) {
                        selState = value;
                    }
                    etState.setText(selState);
                    break;
                case CITY:
                    if (TextUtils.isEmpty(selCity)) {
                        selCity = value;
                    }
                    etCity.setText(selCity);
                    break;
                case COUNTRY_CODE:
                    if (TextUtils.isEmpty(selCountryCode)) {
                        selCountryCode = value;
                    }

                    // Takes the text between the first "(" and the first ")", so "Name (+1)" shows
                    // "+1". An entry with no "(" shows an empty code.
                    String countryCode = "";
                    if(selCountryCode.contains("(")) {
                        countryCode = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    etCode.setText(countryCode);
                    break;
                case EXPERIENCE:
                    if (TextUtils.isEmpty(selExp)) {
                        selExp = value;
                    }
                    etExp.setText(selExp);
                    break;
            }
        }

        @Override
        public void onValueChange(PickerType pickerType, String value) {
            switch (pickerType) {
                case JOB_TYPE:
                    selJobType = value;
                    etJobType.setText(selJobType);
                    break;
                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;
                // Changing the country drops the state and city and their cached lists. The next
                // tap on state or city then fetches lists for the new parent.
                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);

                    //Reset State, City
                    selState = "";
                    statesData = null;
                    etState.setText(selState);

                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case STATE:
                    selState = value;
                    etState.setText(selState);

                    //Reset City
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case CITY:
                    selCity = value;
                    etCity.setText(selCity);
                    break;
                case COUNTRY_CODE:
                    selCountryCode = value;

                    String countryCode = "";
                    if(selCountryCode.contains("(")) {
                        countryCode = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    etCode.setText(countryCode);
                    break;
                case EXPERIENCE:
                    selExp = value;
                    etExp.setText(selExp);
                    break;
            }
        }

        // Reset has no effect here, and the current selections stay as they are.
        @Override
        public void onResetClick(PickerType pickerType) {

        }
    };
    /**
     * Cached server lists. A null value means not loaded yet, or cleared by the cascade. onClick
     * uses the null check to decide between fetching and opening a picker, and the getSelected*Id
     * lookups dereference these lists.
     */
    private IndustryData industryData;
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;

    /**
     * Starts the industry request before the view exists, behind a progress view. Its response
     * only fills industryData and does not open a picker.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showProgressView(getString(R.string.loading));
        getIndustry();
    }

    /**
     * Puts the title back to the jobs label when this screen goes away, for example after
     * popBackStack on a successful post.
     */
    @Override
    public void onDestroy() {
        // Set title bar
        ((JobsActivity) getActivity()).setScreenTitle(getString(R.string.jobs));
        ((JobsActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post_job, container, false);
    }

    /**
     * Binds all views, wires the click handlers, then prefills from the stored user. The order
     * matters because updateScreen writes into the bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set title bar
        ((JobsActivity) getActivity()).setScreenTitle(getString(R.string.post_jobs));
        ((JobsActivity) getActivity()).setBackIconVisibility(true);

        etJobTitle = view.findViewById(R.id.etJobTitle);
        etCompanyName = view.findViewById(R.id.etCompanyName);
        etCompanyDesc = view.findViewById(R.id.etCompanyDesc);
        etDesc = view.findViewById(R.id.etDesc);
        etEssential = view.findViewById(R.id.etEssential);
        etContactPerson = view.findViewById(R.id.etContactPerson);
        etContactEmail = view.findViewById(R.id.etContactEmail);
        etCode = view.findViewById(R.id.etCode);
        etMobile = view.findViewById(R.id.etMobile);
        etJobPostedBy = view.findViewById(R.id.etJobPostedBy);

        llJobType = view.findViewById(R.id.llJobType);
        llIndustry = view.findViewById(R.id.llIndustry);
        llCountry = view.findViewById(R.id.llCountry);
        llState = view.findViewById(R.id.llState);
        llCity = view.findViewById(R.id.llCity);
        llExp = view.findViewById(R.id.llExp);
        llCode = view.findViewById(R.id.llCode);
        llLastDate = view.findViewById(R.id.llLastDate);

        etJobType = view.findViewById(R.id.etJobType);
        etIndustry = view.findViewById(R.id.etIndustry);
        etCountry = view.findViewById(R.id.etCountry);
        etState = view.findViewById(R.id.etState);
        etCity = view.findViewById(R.id.etCity);
        etExp = view.findViewById(R.id.etExp);
        etLastDate = view.findViewById(R.id.etLastDate);

        // Both the row and its text field get the click listener, so a tap anywhere on the row
        // opens the same picker.
        llJobType.setOnClickListener(this);
        etJobType.setOnClickListener(this);

        llIndustry.setOnClickListener(this);
        etIndustry.setOnClickListener(this);

        llCountry.setOnClickListener(this);
        etCountry.setOnClickListener(this);

        llState.setOnClickListener(this);
        etState.setOnClickListener(this);

        llCity.setOnClickListener(this);
        etCity.setOnClickListener(this);

        llExp.setOnClickListener(this);
        etExp.setOnClickListener(this);

        llCode.setOnClickListener(this);
        etCode.setOnClickListener(this);

        llLastDate.setOnClickListener(this);
        etLastDate.setOnClickListener(this);

        tvPostJob = view.findViewById(R.id.tvPostJob);
        tvPostJob.setOnClickListener(this);

        // Runs after the findViewById calls, because it writes into etContactPerson,
        // etContactEmail, etMobile and etJobPostedBy.
        updateScreen();
    }

    /**
     * Prefills contact details from the cached user. If there is no user, the fields stay empty
     * and the user must type them. The same full name fills both the contact person and the
     * "posted by" fields.
     */
    private void updateScreen() {
        User user = UserDataModel.getInstance().getUser();
        if (user != null) {
            etContactPerson.setText(getFullName(user.getUserData()));
            etContactEmail.setText(user.getUserData().getEmail());
            etMobile.setText(user.getUserData().getMobile());

            etJobPostedBy.setText(getFullName(user.getUserData()));
        }
    }

    /**
     * Wraps each label in a SampleSearchModel and opens a searchable list dialog. pickerType is
     * captured by the listener, so one method serves every picker. The selected label goes to
     * MyView and the dialog is then dismissed.
     */
    private void callView(String[] data, final PickerType pickerType) {
        final List<SampleSearchModel> items = new ArrayList<>();
        for (String name : data) {
            items.add(new SampleSearchModel(name));
        }

        SimpleSearchDialogCompat mSearchDialogCompat = new SimpleSearchDialogCompat<>(getActivity(), "",
                "Select " + "State", null, items,
                new SearchResultListener<SampleSearchModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog,
                                           SampleSearchModel item, int position) {
                        // getTitle returns the label that was wrapped above, so sel* fields hold
                        // the same strings that the get*Names helpers produced.
                        MyView(pickerType, item.getTitle());
                        dialog.dismiss();
                    }
                });
        mSearchDialogCompat.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llJobType:
            case R.id.etJobType:
                // Job types come from a string-array resource, so this picker needs no network
                // call.
                String values[] = getResources().getStringArray(R.array.jobTypeArray);
                callView(values, PickerType.JOB_TYPE);
                break;
            case R.id.llIndustry:
            case R.id.etIndustry:
                // If industries are not loaded, for example because the onCreate request failed,
                // this tap only refetches. getIndustry does not open the picker, so a second tap
                // is needed. An empty list opens nothing.
                if (industryData == null) {
                    showProgressView(getString(R.string.loading));
                    getIndustry();
                } else {
                    String[] items = getIndustryNames(industryData);
                    if (items != null && items.length > 0) {
                        callView(items, PickerType.INDUSTRY);
                    }
                }
                break;
            case R.id.llCountry:
            case R.id.etCountry:
                // On a first tap, getCountries fetches and then opens the country picker itself.
                // Later taps reuse countryData.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY);
                } else {
                    String[] items = getCountryNames(countryData);
                    if (items != null && items.length > 0) {
                        callView(items, PickerType.COUNTRY);
                    }
                }
                break;
            case R.id.llState:
            case R.id.etState:
                // States need both the country list and a chosen country. Otherwise an alert asks
                // for a country first.
                if (countryData != null && !TextUtils.isEmpty(selCountry)) {
                    if (statesData == null) {
                        showProgressView(getString(R.string.loading));
                        // Maps the chosen label back to its id. It yields -1 when the label is not
                        // in the list, and that -1 is then sent as "-1".
                        int countryId = getSelectedCountryId(selCountry);
                        getStates(countryId+"");
                    } else {
                        String[] items = getStateNames(statesData);
                        if (items != null && items.length > 0) {
                            callView(items, PickerType.STATE);
                        }
                    }
                } else {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg),
                            "", getString(R.string.ok), null, null);
                }
                break;
            case R.id.llCity:
            case R.id.etCity:
                // Cities follow the same rule one level down: the state list must be loaded and a
                // state chosen. After a country change, selState is empty, so this branch shows
                // the state alert.
                if (statesData != null && !TextUtils.isEmpty(selState)) {
                    if (citiesData == null) {
                        showProgressView(getString(R.string.loading));
                        int stateId = getSelectedStateId(selState);
                        getCities(stateId+"");
                    } else {
                        String[] items = getCityNames(citiesData);
                        if (items != null && items.length > 0) {
                            callView(items, PickerType.CITY);
                        }
                    }
                } else {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok), null, null);
                }
                break;
            case R.id.llCode:
            case R.id.etCode:
                // Shares countryData with the country branch. Whichever of the two loads first
                // fills the cache for the other.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY_CODE);
                } else {
                    String[] items = getCountryCodes(countryData);
                    if (items != null && items.length > 0) {
                        callView(items, PickerType.COUNTRY_CODE);
                    }
                }
                break;
            case R.id.llExp:
            case R.id.etExp:
                String values1[] = getResources().getStringArray(R.array.expArray);
                callView(values1, PickerType.EXPERIENCE);
                break;
            case R.id.llLastDate:
            case R.id.etLastDate:
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Pads each part to two digits and joins them as year-month-day.
                                // For example, monthOfYear 2 becomes "03" (the month is
                                // zero-based, hence +1) and day 7 becomes "07". This matches the
                                // "yyyy-MM-dd" pattern parsed at submit.
                                String yearKey = year > 9 ? "" + year : "0" + year;
                                String monthKey = (monthOfYear + 1) > 9 ? "" + (monthOfYear + 1) : "0" + (monthOfYear + 1);
                                String dateKey = dayOfMonth > 9 ? "" + dayOfMonth : "0" + dayOfMonth;
                                yearKey = yearKey + "-" + monthKey + "-" + dateKey;

                                etLastDate.setText(yearKey);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;
            case R.id.tvPostJob:
                // Snapshot of the free-text fields. The picker-backed values are checked through
                // the sel* fields below instead.
                String jobTitle = etJobTitle.getText().toString();
                String companyName = etCompanyName.getText().toString();
                String companyDesc = etCompanyDesc.getText().toString();
                String desc = etDesc.getText().toString();
                String essential = etEssential.getText().toString();
                String contactPerson = etContactPerson.getText().toString();
                String contactEmail = etContactEmail.getText().toString();
                String code = etCode.getText().toString();
                String mobile = etMobile.getText().toString();
                String lastDate = etLastDate.getText().toString();
                String postedBy = etJobPostedBy.getText().toString();

                // Validation runs in form order. The first failing check shows its alert and
                // returns, so only one message appears per tap and nothing is sent until every
                // check passes.
                if (TextUtils.isEmpty(jobTitle)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.job_title_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(companyName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.company_name_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(companyDesc)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.company_desc_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                // Picker-backed checks test the sel* labels. After a country change, the state and
                // city labels are empty again, so these checks require them to be chosen anew.
                if (TextUtils.isEmpty(selJobType)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.job_type_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selIndustry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(desc)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.plz_provide_the_job_desc),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(essential)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.plz_provide_essential_qualification_criteria),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(selExp)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.experience_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(contactPerson)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.contactPersonErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(contactEmail)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.contact_email_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                // Format checks run only after the non-empty checks, so an empty field gets the
                // "required" message rather than the "invalid" one.
                if (!Utils.validateEmail(contactEmail)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                // The code field is normally filled from the country-code picker, which shows only
                // the part in brackets of the chosen entry.
                if (TextUtils.isEmpty(code)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobile_code_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (!Utils.validateMobile(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(lastDate)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.last_date_empty_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                // Parses with the same pattern that the date dialog writes. If parsing returns
                // null, the past-date check is skipped and the form continues. A parsed date
                // earlier than the current moment is rejected.
                Date lastDateValue = Utils.getDateFromString(lastDate, "yyyy-MM-dd");
                if (lastDateValue != null && lastDateValue.before(new Date())) {
                    Utils.showAlertMessage(getContext(), getString(R.string.last_date_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                if (TextUtils.isEmpty(postedBy)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.job_posted_by_error_msg),
                            "", getString(R.string.ok), null, null);
                    return;
                }

                // Free text is copied as typed. Industry, country, state and city are sent as ids
                // found by label in the cached lists, so those lists must still be the ones the
                // labels were picked from. Job type and experience are sent as their labels.
                PostJobRequest request = new PostJobRequest();
                request.setJobTitle(jobTitle);
                request.setCompanyName(companyName);
                request.setCompanyDescription(companyDesc);
                request.setJobType(selJobType);
                request.setIndustry(getSelectedIndustryId(selIndustry));
                request.setCountryId(getSelectedCountryId(selCountry));
                request.setStateId(getSelectedStateId(selState));
                request.setCityId(getSelectedCityId(selCity));
                request.setJobDescription(desc);
                request.setMinimumRequirements(essential);
                request.setExperience(selExp);
                request.setContactPerson(contactPerson);
                request.setContactEmail(contactEmail);
                request.setIsdCode(code);
                request.setContactNo(mobile);
                request.setLastDateApply(lastDate);
                // Always sends "Yes", since the form has no field for this choice.
                request.setShowProfileOnJobPost("Yes");

                // The progress view is shown before the asynchronous call. Each postJob callback
                // dismisses it again.
                showProgressView(getString(R.string.loading));
                postJob(request);

                break;
        }
    }

    /**
     * Applies a choice from the search dialog. It stores the label in the matching sel* field and
     * shows it in the matching text field. For country and state it also clears the dependent
     * selections and their cached lists.
     */
    public void MyView(PickerType pickerType, String value) {

        switch (pickerType) {
            case JOB_TYPE:
                selJobType = value;
                etJobType.setText(selJobType);
                break;
            case INDUSTRY:
                selIndustry = value;
                etIndustry.setText(selIndustry);
                break;
            // The new country invalidates the state and city. Nulling statesData and citiesData
            // makes the next state or city tap fetch lists for this country instead of showing
            // stale ones.
            case COUNTRY:
                selCountry = value;
                etCountry.setText(selCountry);

                //Reset State, City
                selState = "";
                statesData = null;
                etState.setText(selState);

                selCity = "";
                citiesData = null;
                etCity.setText(selCity);
                break;
            // A new state keeps the country but clears the city and its list, so cities are
            // fetched again for this state.
            case STATE:
                selState = value;
                etState.setText(selState);

                //Reset City
                selCity = "";
                citiesData = null;
                etCity.setText(selCity);
                break;
            case CITY:
                selCity = value;
                etCity.setText(selCity);
                break;
            // Takes the last bracketed group, so "Name (+1)" shows "+1" and "A (B) (+1)" also
            // shows "+1". Without "(", the code field is cleared.
            case COUNTRY_CODE:
                selCountryCode = value;

                String countryCode = "";
                if(selCountryCode.contains("(")) {
                    countryCode = selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")"));
                }
                etCode.setText(countryCode);
                break;
            case EXPERIENCE:
                selExp = value;
                etExp.setText(selExp);
                break;
        }

        // Clears focus from every view in the window, so no field stays focused or keeps the
        // keyboard after the dialog closes.
        Objects.requireNonNull(getActivity()).getWindow().getDecorView().clearFocus();
    }


    /**
     * Builds a custom full-screen dialog with three number wheels. Tapping the title writes the
     * date into etLastDate as year-month-day, and untouched wheels default to today.
     */
    public void showDateDialog() {

        final Dialog dialog = new Dialog(getContext(), R.style.AppTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(140, 67, 65, 64)));
        dialog.setContentView(R.layout.date_picker_layout);

        TextView setdate = (TextView) dialog.findViewById(R.id.title_tv);

        dialog.show();

        // Wheel indexes 0 to 30 display the days 1 to 31, so the stored value is the displayed
        // string, not the index.
        final NumberPicker Day_picker = (NumberPicker) dialog.findViewById(R.id.pickerDay);
        String dayarr[] = new String[31];
        int index = 0;
        for (int i = 1; i <= 31; ++i) {
            dayarr[index++] = i + "";
        }
        Day_picker.setMinValue(0);
        Day_picker.setMaxValue(30);
        Day_picker.setDisplayedValues(dayarr);
        Day_picker.setWrapSelectorWheel(true);

        final NumberPicker Month_Picker = (NumberPicker) dialog.findViewById(R.id.pickerMonth);

        // Month names come from a resource array on indexes 0 to 11. The listener turns a
        // displayed name back into a number through Utils.
        final String[] monthArr = getResources().getStringArray(R.array.monthNames);
        Month_Picker.setMinValue(0);
        Month_Picker.setMaxValue(11);
        Month_Picker.setDisplayedValues(monthArr);
        Month_Picker.setWrapSelectorWheel(true);

        final NumberPicker Year_Picker = (NumberPicker) dialog.findViewById(R.id.pickerYear);

        int year = Calendar.getInstance().get(Calendar.YEAR);

        // Current year first, then the 99 years before it
        String[] yeararr = new String[100];

        // Index 0 shows the current year and each higher index shows one year earlier.
        for (index = 0; index < 100; ++index) {

            yeararr[index] = year + "";
            --year;
        }
        Year_Picker.setMinValue(0);
        Year_Picker.setMaxValue(99);
        Year_Picker.setDisplayedValues(yeararr);
        Year_Picker.setWrapSelectorWheel(true);

        Day_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each wheel listener stores the displayed string for its index. Values are saved
                // only when a wheel actually changes, which is why the confirm handler fills in
                // defaults.
                selDay = picker.getDisplayedValues()[newVal];
            }
        });

        Month_Picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selMonth = picker.getDisplayedValues()[newVal];

                // Replaces the month name with its number as a string, so the %02d formatting
                // below can parse it.
                int monthIndex = Utils.getMonthIndexFromString(selMonth);
                selMonth = monthIndex + "";
            }
        });
        Year_Picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selYear = picker.getDisplayedValues()[newVal];
            }
        });

        setdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Any wheel never moved falls back to today. Calendar.MONTH is zero-based, so it
                // is incremented before use.
                if (TextUtils.isEmpty(selYear)) {
                    int y = Calendar.getInstance().get(Calendar.YEAR);
                    selYear = y + "";
                }

                if (TextUtils.isEmpty(selMonth)) {
                    int month = Calendar.getInstance().get(Calendar.MONTH);
                    selMonth = ++month + "";
                }

                if (TextUtils.isEmpty(selDay)) {
                    int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    selDay = d + "";
                }

                // Pads the month and day to two digits, for example "3" becomes "03". The year is
                // used as displayed.
                selMonth = String.format("%02d", Integer.parseInt(selMonth));
                selDay = String.format("%02d", Integer.parseInt(selDay));
                String dateofbirth = selYear + "-" + selMonth + "-" + selDay;

                etLastDate.setText(dateofbirth);

                dialog.cancel();
            }
        });
    }

    /**
     * Fetches industries from the Login service. On success it only caches them, and each outcome
     * dismisses the progress view.
     */
    private void getIndustry() {
        ServiceLocator.get().need(Login.class)
                .getIndustry(getContext(), new ResponseCallback<IndustryData>() {
                    @Override
                    public void response(final IndustryData data) {
                        dismissProgressView();

                        // Only caches the list. Opening the industry picker still needs a tap in
                        // onClick.
                        industryData = data;
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches countries once for both the country and the country-code pickers. pickerType chooses
     * which list to open when the data arrives.
     */
    private void getCountries(final PickerType pickerType) {
        ServiceLocator.get().need(Login.class)
                .getCountries(getContext(), new ResponseCallback<CountryData>() {
                    @Override
                    public void response(final CountryData data) {
                        dismissProgressView();
                        // Caches the response before opening the picker, so later taps on either
                        // field skip the request.
                        countryData = data;

                        switch (pickerType) {
                            case COUNTRY:
                                String[] countryNames = getCountryNames(data);
                                if (countryNames != null && countryNames.length > 0) {
                                    callView(countryNames, PickerType.COUNTRY);
                                }
                                break;
                            case COUNTRY_CODE:
                                String[] items = getCountryCodes(data);
                                if (items != null && items.length > 0) {
                                    callView(items, PickerType.COUNTRY_CODE);
                                }
                                break;
                        }
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Loads the states for one country id and opens the state picker as soon as they arrive. An
     * empty list caches the data but shows nothing.
     */
    private void getStates(String countryId) {
        ServiceLocator.get().need(Login.class)
                .getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
                    @Override
                    public void response(StatesData data) {
                        dismissProgressView();

                        statesData = data;

                        String[] items = getStateNames(statesData);
                        if (items != null && items.length > 0) {
                            callView(items, PickerType.STATE);
                        }
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Loads the cities for one state id. It caches them and opens the city picker right away.
     */
    private void getCities(String stateId) {
        ServiceLocator.get().need(Login.class)
                .getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
                    @Override
                    public void response(CitiesData data) {
                        dismissProgressView();

                        citiesData = data;

                        String[] items = getCityNames(citiesData);
                        if (items != null && items.length > 0) {
                            callView(items, PickerType.CITY);
                        }
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Sends the finished request through the Jobs service. Failures and errors only alert, which
     * leaves the form filled so the user can try again.
     */
    private void postJob(PostJobRequest request) {
        ServiceLocator.get().need(Jobs.class)
                .postJob(getContext(), request, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse response) {
                        dismissProgressView();
                        // Shows the server's message. Only its OK button leaves the screen, and a
                        // dismissed-without-OK path is not handled here.
                        Utils.showAlertMessage(getContext(), response.getMessage(),
                                "", getString(R.string.ok), null,
                                new DialogClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();

                                        // Go back to the previous screen
                                        getActivity().getSupportFragmentManager().popBackStack();
                                        ((JobsActivity) getActivity()).onNewJobCreated();
                                    }
                                });
                    }

                    @Override
                    public void failure(String errorMessage) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), errorMessage,
                                "", getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Keeps the list order, so position n in the picker is element n of the cached list. The
     * get*Names helpers below do the same for their lists.
     */
    private String[] getIndustryNames(IndustryData data) {
        List<IndustryData.Industry> industries = data.getIndustryList();
        String[] items = new String[industries.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = industries.get(index).getName();
        }
        return items;
    }

    /**
     * Builds "Name (+code)" entries. MyView and pickerListener extract the bracketed code from the
     * chosen entry.
     */
    private String[] getCountryCodes(CountryData data) {
        List<CountryData.Country> countryList = data.getCountryList();
        String[] items = new String[countryList.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = countryList.get(index).getCountryName() + " (+"
                    + countryList.get(index).getPhoneCode() + ")";
        }
        return items;
    }

    private String[] getCountryNames(CountryData data) {
        List<CountryData.Country> countryList = data.getCountryList();
        String[] items = new String[countryList.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = countryList.get(index).getCountryName();
        }
        return items;
    }

    private String[] getStateNames(StatesData data) {
        List<StatesData.State> stateList = data.getStateList();
        String[] items = new String[stateList.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = stateList.get(index).getStateName();
        }
        return items;
    }

    private String[] getCityNames(CitiesData data) {
        List<CitiesData.City> cityList = data.getCityList();
        String[] items = new String[cityList.size()];
        for (int index = 0; index < items.length; index++) {
            items[index] = cityList.get(index).getName();
        }
        return items;
    }

    /**
     * Finds the label in the cached list through List.indexOf with a probe object built from the
     * label, then returns that element's id, or -1 when no element matches. It throws if
     * industryData is null.
     */
    private int getSelectedIndustryId(String value) {
        int selectedIndustryId = -1;
        int index = industryData.getIndustryList()
                .indexOf(new IndustryData().new Industry(value));
        if (index != -1) {
            IndustryData.Industry industry = industryData.getIndustryList().get(index);
            if (industry != null) {
                selectedIndustryId = industry.getId();
            }
        }
        return selectedIndustryId;
    }

    /**
     * Same lookup on countryData. It returns -1 when no country matches, and onClick passes that
     * on as the state request's country id.
     */
    private int getSelectedCountryId(String value) {
        int selectedCountryId = -1;
        int index = countryData.getCountryList()
                .indexOf(new CountryData().new Country(value));
        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);
            if (country != null) {
                selectedCountryId = country.getId();
            }
        }
        return selectedCountryId;
    }

    /**
     * Same lookup on statesData. It gives the state id for the request and for the city fetch.
     */
    private int getSelectedStateId(String value) {
        int selectedStateId = -1;
        int index = statesData.getStateList()
                .indexOf(new StatesData().new State(value));
        if (index != -1) {
            StatesData.State state = statesData.getStateList().get(index);
            if (state != null) {
                selectedStateId = state.getId();
            }
        }
        return selectedStateId;
    }

    /**
     * Same lookup on citiesData. It is used only when building the request.
     */
    private int getSelectedCityId(String value) {
        int selectedCityId = -1;
        int index = citiesData.getCityList()
                .indexOf(new CitiesData().new City(value));
        if (index != -1) {
            CitiesData.City city = citiesData.getCityList().get(index);
            if (city != null) {
                selectedCityId = city.getId();
            }
        }
        return selectedCityId;
    }

    /**
     * Joins the non-empty name parts with single spaces. For example, first "A", no middle and
     * last "B" give "A B". Without a first name the result is just "B".
     */
    private String getFullName(UserData userData) {
        String firstName = userData.getFirstName();
        String middleName = userData.getMiddleName();
        String lastName = userData.getLastName();

        String fullName = "";
        if (!TextUtils.isEmpty(firstName)) {
            fullName += firstName;
        }

        if (!TextUtils.isEmpty(middleName)) {
            fullName += (fullName.isEmpty() ? "" : " ") + middleName;
        }

        if (!TextUtils.isEmpty(lastName)) {
            fullName += (fullName.isEmpty() ? "" : " ") + lastName;
        }

        return fullName;
    }
}
