/*
 * Runs a company registration form that prefills the user's name and email, gathers picked and
 * typed values, and sends them to the business service. Lookup lists for industries, countries
 * with phone codes, states, cities and CSR categories are fetched through ServiceLocator only when
 * needed and cached in fields. A tap on a lookup field either opens a searchable dialog built from
 * the cache or starts a fetch, and for every list except industries the fetch callback then opens
 * the dialog itself. Every dialog pick goes through MyView, which stores the chosen label in a
 * sel* field and shows it; choosing a country or state also clears the state and city picks that
 * depend on it, along with their caches. On submit the form is checked field by field, each picked
 * label is matched back to its id in the cached lists, and the request carries the logo read from
 * the gallery as Base64.
 */
package com.jalrato.android.client.components.home.business.fragment.company;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.CompanyActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.CsrCategoryData;
import com.jalrato.android.server.components.home.buniness.model.RegisterCompanyRequest;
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

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own click and checked-change listener, so onClick and onCheckedChanged tell
 * their sources apart only by view id. Any new view that registers with this must get a case
 * there, or its events are silently ignored.
 */
public class RegisterYourCompanyFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "RegisterYourCompanyFragment";

    /**
     * Row containers around the pick-only fields. Each row and the EditText inside it both get
     * this fragment as click listener, and onClick handles the row id and the field id in one
     * shared case, so a tap on either opens the same picker.
     */
    private LinearLayout llIndustry, llCountry, llState, llCity, llCode, llEstbYear, llNoOfEmp, llCsr;

    /**
     * Typed fields are read as text when the form is submitted. The industry, country, state,
     * city, year, employee and CSR fields only show the pick; submit reads the matching sel* field
     * for those. etCode is the exception: pickers fill it, but submit reads its text.
     */
    private EditText etName, etEmail, etCompany, etWebsite, etIndustry, etCountry, etState, etCity, etOfficeAddress, etCode, etMobile,
            etEstbYear, etNoOfEmp, etAbout, etSpecialities, etAlternateName, etCsr, etAlternateNumber, etAlternateEmail;

    /**
     * Support type choice. onCheckedChanged keeps exactly one of them checked by hand, and at
     * submit the checked one becomes support value 1, 2 or 3 in the request.
     */
    private RadioButton rbCampusRecruitment, rbInternship, rbCsrSupport;

    /**
     * tvBrowse opens the gallery, tvAttachmentMsg shows the chosen file name or a no-file message,
     * and tvSubmit runs validation and sends the request.
     */
    private TextView tvBrowse, tvAttachmentMsg, tvSubmit;

    /**
     * Each box that is ticked adds a future flag of 1 to the request. A box that is not ticked
     * leaves its flag unset rather than setting it to 0.
     */
    private CheckBox cbCampusRecruitmentFuture, cbInternshipFuture, cbCsrSupportFuture;

    /**
     * Lookup results, kept after the first successful fetch. Null means not loaded, and a tap on
     * the matching field then fetches again. MyView sets statesData and citiesData back to null
     * when the parent country or state changes, so the next tap reloads them for the new parent.
     */
    private IndustryData industryData;
    private CountryData countryData;
    private StatesData statesData;
    private CitiesData citiesData;
    private CsrCategoryData csrCategoryData;

    /**
     * Labels picked in the dialogs, stored exactly as they were shown. Submit checks them for
     * emptiness and turns the industry, country, state, city and CSR labels back into ids.
     * selCountryCode keeps the whole "Name (+P)" label, while etCode gets only the part inside the
     * brackets.
     */
    private String selIndustry, selCountry, selState, selCity, selEstbYear, selNoOfEmp, selCountryCode, selCsrCategory;
    /**
     * Base64 text of the chosen logo. It is set in onActivityResult and cleared there on cancel;
     * null or empty blocks submit.
     */
    private String imageBase64;

    /**
     * Request code that onActivityResult uses to pick out the gallery result.
     */
    private static final int GALLERY_REQUEST = 101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Industries start loading as soon as the fragment is created, before its view exists, so
        // the list can be ready by the first tap. The callback only stores the list and dismisses
        // this progress view.
        showProgressView(getString(R.string.loading));
        getIndustry();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_your_company, container, false);
    }

    @Override
    public void onDestroy() {
        // Puts back the companies title and icon on the host, undoing what onViewCreated set. Only
        // BusinessActivity and CompanyActivity hosts are handled; any other host is left
        // untouched.
        if (getActivity() instanceof BusinessActivity) {

            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.companies));
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.companies));
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_campus_recruitment, true);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the host's title and right icon for this form. The same two host types are handled
        // here as in onDestroy, which restores the earlier ones.
        if (getActivity() instanceof BusinessActivity) {

            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.register_your_company_title));
            ((BusinessActivity) getActivity()).setupRightIcon(R.drawable.icon_start_up, true);
        } else if (getActivity() instanceof CompanyActivity) {
            ((CompanyActivity) getActivity()).setScreenTitle(getString(R.string.register_your_company_title));
            ((CompanyActivity) getActivity()).setupRightIcon(R.drawable.icon_start_up, true);
        }

        llIndustry = view.findViewById(R.id.llIndustry);
        llCountry = view.findViewById(R.id.llCountry);
        llState = view.findViewById(R.id.llState);
        llCity = view.findViewById(R.id.llCity);
        llEstbYear = view.findViewById(R.id.llEstbYear);
        llNoOfEmp = view.findViewById(R.id.llNoOfEmp);
        llCsr = view.findViewById(R.id.llCsr);


        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etCompany = view.findViewById(R.id.etCompany);
        etWebsite = view.findViewById(R.id.etWebsite);
        etIndustry = view.findViewById(R.id.etIndustry);
        etCountry = view.findViewById(R.id.etCountry);
        etState = view.findViewById(R.id.etState);
        etCity = view.findViewById(R.id.etCity);
        etOfficeAddress = view.findViewById(R.id.etOfficeAddress);
        etCode = view.findViewById(R.id.etCode);
        etMobile = view.findViewById(R.id.etMobile);
        etEstbYear = view.findViewById(R.id.etEstbYear);
        etNoOfEmp = view.findViewById(R.id.etNoOfEmp);
        etAbout = view.findViewById(R.id.etAbout);
        etSpecialities = view.findViewById(R.id.etSpecialities);
        etAlternateName = view.findViewById(R.id.etAlternateName);
        etCsr = view.findViewById(R.id.etCsr);
        etAlternateNumber = view.findViewById(R.id.etAlternateNumber);
        etAlternateEmail = view.findViewById(R.id.etAlternateEmail);


        // llCode is looked up in the middle of the listener calls below; it must be bound before
        // its own setOnClickListener further down.
        llIndustry.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        llState.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llCode = view.findViewById(R.id.llCode);
        llEstbYear.setOnClickListener(this);
        llNoOfEmp.setOnClickListener(this);
        llCsr.setOnClickListener(this);

        etIndustry.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
        llCode.setOnClickListener(this);
        etCode.setOnClickListener(this);
        etEstbYear.setOnClickListener(this);
        etNoOfEmp.setOnClickListener(this);
        etCsr.setOnClickListener(this);

        // tvAttachmentMsg has no listener; it only reports which file was attached.
        tvBrowse = view.findViewById(R.id.tvBrowse);
        tvAttachmentMsg = view.findViewById(R.id.tvAttachmentMsg);
        tvSubmit = view.findViewById(R.id.tvSubmit);

        tvBrowse.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        rbCampusRecruitment = view.findViewById(R.id.rbCampusRecruitment);
        rbInternship = view.findViewById(R.id.rbInternship);
        rbCsrSupport = view.findViewById(R.id.rbCsrSupport);


        cbCampusRecruitmentFuture = view.findViewById(R.id.cbCampusRecruitmentFuture);
        cbInternshipFuture = view.findViewById(R.id.cbInternshipFuture);
        cbCsrSupportFuture = view.findViewById(R.id.cbCsrSupportFuture);


        // Only the radio buttons get the checked-change listener. The check boxes are never
        // listened to; submit reads them directly.
        rbCampusRecruitment.setOnCheckedChangeListener(this);
        rbInternship.setOnCheckedChangeListener(this);
        rbCsrSupport.setOnCheckedChangeListener(this);

        // Must run after the fields above are bound, because it writes into etName and etEmail.
        updateScreen();
    }

    private void updateScreen() {

        // With no stored user, name and email stay blank for the user to fill in; submit still
        // requires both.
        User user = UserDataModel.getInstance().getUser();

        if (user != null) {
            etName.setText(getFullName(user.getUserData()));
            // A null or empty email shows as an empty field, since TextUtils.isEmpty covers both
            // cases.
            etEmail.setText(TextUtils.isEmpty(user.getUserData().getEmail()) ? "" : user.getUserData().getEmail());
        }
    }

    /**
     * Joins the non-empty name parts with single spaces, so a missing part adds no extra blank.
     * For first "A", an empty middle name and last "B", the middle step is skipped and the last
     * step adds " B", giving "A B". If all three parts are empty, the result is "".
     */
    private String getFullName(UserData userData) {
        String firstName = userData.getFirstName();
        String middle_name = userData.getMiddleName();
        String last_name = userData.getLastName();

        String full_name = "";

        if (!TextUtils.isEmpty(firstName)) {
            full_name = firstName;
        }

        if (!TextUtils.isEmpty(middle_name)) {
            full_name += (full_name.isEmpty() ? "" : " ") + middle_name;
        }

        if (!TextUtils.isEmpty(last_name)) {
            full_name += (full_name.isEmpty() ? "" : " ") + last_name;
        }

        return full_name;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // If the button is checked.
        if (isChecked) {
            // The radio buttons are made exclusive here: the one just checked is set again and the
            // other two are cleared. Clearing them fires this listener again with isChecked false,
            // and the guard above ignores that, so the calls do not loop.
            switch (buttonView.getId()) {
                case R.id.rbCampusRecruitment:
                    rbCampusRecruitment.setChecked(true);
                    rbInternship.setChecked(false);
                    rbCsrSupport.setChecked(false);

                    // Hiding the CSR row does not clear selCsrCategory. Submit looks at that value
                    // only when CSR support is the checked button.
                    llCsr.setVisibility(View.GONE);
                    break;
                case R.id.rbInternship:
                    rbCampusRecruitment.setChecked(false);
                    rbInternship.setChecked(true);
                    rbCsrSupport.setChecked(false);

                    llCsr.setVisibility(View.GONE);
                    break;
                case R.id.rbCsrSupport:
                    rbCampusRecruitment.setChecked(false);
                    rbInternship.setChecked(false);
                    rbCsrSupport.setChecked(true);

                    llCsr.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.llIndustry:
            case R.id.etIndustry:

                // With no cached industries, this tap only starts the fetch. That callback stores
                // the list but opens no dialog, so the user has to tap again to choose.
                if (industryData == null) {

                    showProgressView(getString(R.string.loading));
                    getIndustry();
                } else {

                    // Names come out in the same order as the cached list. The chosen title is
                    // later matched back to its id by getSelectedIndustryId.
                    String[] industryNames = getIndustryNames(industryData);

                    // An empty list opens no dialog, and the tap does nothing visible.
                    if (industryNames != null && industryNames.length > 0) {
                        List<SampleSearchModel> searchModels = new ArrayList<>();
                        for (String name : industryNames) {
                            searchModels.add(new SampleSearchModel(name));
                        }


                        new SimpleSearchDialogCompat(getActivity(), "", "Select Industry",
                                null, searchModels,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {

                                        MyView(PickerType.INDUSTRY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }

                break;

            case R.id.llCountry:
            case R.id.etCountry:

                // Without cached countries, the fetch is told through PickerType.COUNTRY to open
                // the country dialog when it returns. The cache it fills is shared with the
                // country code picker.
                if (countryData == null) {

                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY);
                } else {

                    String[] countryNames = getCountryNames(countryData);

                    if (countryNames != null && countryNames.length > 0) {

                        List<SampleSearchModel> searchModels = new ArrayList<>();
                        for (String name : countryNames) {
                            searchModels.add(new SampleSearchModel(name));
                        }

                        new SimpleSearchDialogCompat(getActivity(), "", "Select Country",
                                null, searchModels,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        selCountry = "";
                                        // MyView's COUNTRY branch also clears the state and city
                                        // picks and their caches and refills etCode, so choosing a
                                        // country changes four fields at once.
                                        MyView(PickerType.COUNTRY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
                break;

            case R.id.llState:
            case R.id.etState:

                // States are requested by country id, so a country must be both loaded and picked
                // first; otherwise the country alert is shown and nothing is fetched.
                if (countryData == null || TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (statesData == null) {
                    showProgressView(getString(R.string.loading));
                    // The country id is found by matching the label against the cached countries,
                    // then turned into a string for the call. A label with no match gives -1 and
                    // is sent as "-1".
                    getStates("" + getSelectedCountryId(selCountry));
                } else {
                    String[] stateNames = getStateNames(statesData);

                    if (stateNames != null && stateNames.length > 0) {
                        List<SampleSearchModel> searchModels = new ArrayList<>();
                        for (String name : stateNames) {
                            searchModels.add(new SampleSearchModel(name));
                        }

                        new SimpleSearchDialogCompat(getActivity(), "", "Select State",
                                null, searchModels,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        MyView(PickerType.STATE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }

                break;

            case R.id.llCity:
            case R.id.etCity:

                // Cities are requested by state id, so a state must be both loaded and picked
                // first; otherwise the state alert is shown.
                if (statesData == null || TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (citiesData == null) {
                    showProgressView(getString(R.string.loading));
                    // Same lookup as for states, giving "-1" when the picked state label is not
                    // found in statesData.
                    getCities("" + getSelectedStateId(selState));
                } else {
                    String[] cityName = getCityNames(citiesData);


                    if (cityName != null && cityName.length > 0) {

                        List<SampleSearchModel> searchModels = new ArrayList<>();
                        for (String name : cityName) {
                            searchModels.add(new SampleSearchModel(name));
                        }

                        new SimpleSearchDialogCompat(getActivity(), "", "Select City",
                                null, searchModels,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        MyView(PickerType.CITY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }

                break;

            case R.id.llCode:
            case R.id.etCode:

                // This picker shares countryData with the country picker, so a fetch started from
                // either one fills the cache for both.
                if (countryData == null) {

                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY_CODE);
                } else {

                    // Labels have the form "Name (+P)", built by getCountryCodes. MyView then cuts
                    // out the part inside the brackets for etCode.
                    String[] countryCodeNames = getCountryCodes(countryData);

                    if (countryCodeNames != null && countryCodeNames.length > 0) {

                        List<SampleSearchModel> searchModels = new ArrayList<>();
                        for (String name : countryCodeNames) {
                            searchModels.add(new SampleSearchModel(name));
                        }

                        new SimpleSearchDialogCompat(getActivity(), "", "Select country code",
                                null, searchModels,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        MyView(PickerType.COUNTRY_CODE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }

                break;

            case R.id.llEstbYear:
            case R.id.etEstbYear:

                // Offers the current year and the 99 before it, newest first. With current year Y,
                // index 0 holds Y and index 99 holds Y-99. No server call is involved.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);

                String[] year = new String[100];

                for (int i = 0; i < 100; i++) {
                    // The year is used first and then decremented, which fills the array in
                    // descending order.
                    year[i] = "" + mYear--;
                }

                List<SampleSearchModel> searchModels = new ArrayList<>();
                for (String name : year) {
                    searchModels.add(new SampleSearchModel(name));
                }

                new SimpleSearchDialogCompat(getActivity(), "", "Select Year",
                        null, searchModels,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   SampleSearchModel item, int position) {
                                MyView(PickerType.ESTB_YEAR, item.getTitle());
                                dialog.dismiss();
                            }
                        }).show();

                break;

            case R.id.llNoOfEmp:
            case R.id.etNoOfEmp:

                // Employee ranges come from a string array resource. The chosen text itself is
                // sent as the value, not an id.
                String[] empNo = getResources().getStringArray(R.array.empNoArray);

                List<SampleSearchModel> empNoModels = new ArrayList<>();
                for (String name : empNo) {
                    empNoModels.add(new SampleSearchModel(name));
                }

                new SimpleSearchDialogCompat(getActivity(), "", "Select employ no",
                        null, empNoModels,
                        new SearchResultListener<SampleSearchModel>() {
                            @Override
                            public void onSelected(BaseSearchDialogCompat dialog,
                                                   SampleSearchModel item, int position) {
                                MyView(PickerType.NO_OF_EMP, item.getTitle());
                                dialog.dismiss();
                            }
                        }).show();

                break;

            case R.id.llCsr:
            case R.id.etCsr:

                // CSR categories come from the Business service. Its callback opens the dialog
                // once the list arrives, as the state and city loaders do.
                if (csrCategoryData == null) {

                    showProgressView(getString(R.string.loading));
                    getCsrCategories();
                } else {

                    String[] csrCategoryNames = getCsrCategoryNames(csrCategoryData);

                    if (csrCategoryNames != null && csrCategoryNames.length > 0) {
                        List<SampleSearchModel> searchModel = new ArrayList<>();
                        for (String name : csrCategoryNames) {
                            searchModel.add(new SampleSearchModel(name));
                        }


                        new SimpleSearchDialogCompat(getActivity(), "", "Select Category",
                                null, searchModel,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog,
                                                           SampleSearchModel item, int position) {
                                        selCsrCategory = "";
                                        MyView(PickerType.CATEGORY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
                break;

            case R.id.tvBrowse:
                // The file is handled in onActivityResult once the picker returns.
                pickGalleryImage();
                break;

            case R.id.tvSubmit:

                // All typed fields are read up front. The checks below run in form order, and the
                // first one that fails shows its alert and returns without sending anything.
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String company = etCompany.getText().toString();
                String website = etWebsite.getText().toString();
                String officeAddress = etOfficeAddress.getText().toString();
                String code = etCode.getText().toString();
                String mobile = etMobile.getText().toString();
                String about = etAbout.getText().toString();
                String specialities = etSpecialities.getText().toString();
                String altName = etAlternateName.getText().toString();
                String altNumber = etAlternateNumber.getText().toString();
                String altEmail = etAlternateEmail.getText().toString();

                if (TextUtils.isEmpty(name)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.name_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.emailEmptyMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // The format is checked only after the emptiness check, so an empty email gets the
                // empty-field message rather than the format message.
                if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(company)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.company_name_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(website)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.website_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // The website must be both present and accepted by Utils.validateLink; there is no
                // optional path for it.
                if (!Utils.validateLink(website)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.valid_website_error_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // Picked fields are checked through their sel* values, not the EditText text. A
                // country change sets selState and selCity to "", so they have to be picked again.
                if (TextUtils.isEmpty(selIndustry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(officeAddress)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.office_address_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // The code is read from etCode text. Either a country pick (through
                // getCountryIsdCode) or a code pick fills it; when the picked country is not
                // found, it is left empty.
                if (TextUtils.isEmpty(code)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobile_code_error_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (!Utils.validateMobile(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(selEstbYear)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.establishment_year_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(selNoOfEmp)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.no_of_employees_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(about)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.about_company_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                if (TextUtils.isEmpty(specialities)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.specialities_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                // A CSR category is required only when CSR support is the checked type.
                if (rbCsrSupport.isChecked()) {
                    if (TextUtils.isEmpty(selCsrCategory)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.field_of_csr_empty_msg),
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                }

                // The alternate contact fields are optional: each is validated only when it has
                // been filled in.
                if (!TextUtils.isEmpty(altNumber)) {
                    if (!Utils.validateMobile(altNumber)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.valid_alternate_contact_no),
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                }

                if (!TextUtils.isEmpty(altEmail)) {
                    if (!Utils.validateEmail(altEmail)) {
                        Utils.showAlertMessage(getContext(), getString(R.string.valid_alternate_email_msg),
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                }

                // The logo is checked last. It is also empty when reading the file failed in
                // getBase64String, or when the picker was cancelled after an earlier choice.
                if (TextUtils.isEmpty(imageBase64)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.select_logo_empty_msg),
                            "", getString(R.string.ok),
                            null, null);
                    return;
                }

                RegisterCompanyRequest request = new RegisterCompanyRequest();

                request.setName(name);
                request.setEmail(email);
                request.setCompanyName(company);
                request.setWebsite(website);
                // Each id comes from matching the picked label in its cached list; a label with no
                // match gives -1. These lookups need the caches, which the picks above imply were
                // loaded.
                request.setIndustryId(getSelectedIndustryId(selIndustry));
                request.setCountryId(getSelectedCountryId(selCountry));
                request.setStateId(getSelectedStateId(selState));
                request.setCityId(getSelectedCityId(selCity));
                request.setAddress(officeAddress);
                request.setIsdCode(code);
                request.setMobileNo(mobile);
                // parseInt gets a label from the year list, which holds only year numbers, so it
                // parses.
                request.setEstbYear(Integer.parseInt(selEstbYear));
                request.setNooOfEmp(selNoOfEmp);
                request.setAbout(about);
                request.setSpecialties(specialities);
                // If no radio button is checked, support is never set and no CSR ids are added.
                if (rbCampusRecruitment.isChecked()) {
                    request.setSupport(1);
                } else if (rbInternship.isChecked()) {
                    request.setSupport(2);
                } else if (rbCsrSupport.isChecked()) {
                    request.setSupport(3);

                    // The request takes a list of CSR ids, but this form supplies exactly one.
                    List<Integer> csrId = new ArrayList<>();

                    csrId.add(getSelectedCsrCategoryId(selCsrCategory));

                    request.setCsrId(csrId);
                }
                if (cbCampusRecruitmentFuture.isChecked()) {
                    request.setCampusRecruitmentFuture(1);
                }
                if (cbInternshipFuture.isChecked()) {
                    request.setInternshipFuture(1);
                }
                if (cbCsrSupportFuture.isChecked()) {
                    request.setCsrSupportFuture(1);
                }
                request.setBase64Image(imageBase64);
                // Empty optional fields are sent as empty strings.
                request.setAlternateName(TextUtils.isEmpty(altName) ? "" : altName);
                request.setAlternateNo(TextUtils.isEmpty(altNumber) ? "" : altNumber);
                request.setAlternateEmail(TextUtils.isEmpty(altEmail) ? "" : altEmail);

                // Each registerCompany callback dismisses this progress view before it shows its
                // alert.
                showProgressView(getString(R.string.loading));
                registerCompany(request);

                break;

        }
    }

    private void pickGalleryImage() {

        // ACTION_GET_CONTENT with an image MIME type lets any app that offers images return a
        // content Uri. The result arrives in onActivityResult under GALLERY_REQUEST.
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");

        startActivityForResult(getContentIntent, GALLERY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK and RESULT_CANCELED are Activity constants, here read through the host
        // instance. Any other result code changes nothing.
        if (getActivity().RESULT_OK == resultCode) {

            switch (requestCode) {

                case GALLERY_REQUEST:

                    // Size and display name are read from the OpenableColumns of the returned Uri.
                    // The cursor is closed before the file itself is opened.
                    Cursor returnCursor = getContext().getContentResolver()
                            .query(data.getData(), null, null, null, null);
                    returnCursor.moveToFirst();
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                    int displayIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    long fileSize = returnCursor.getLong(sizeIndex);
                    String imageName = returnCursor.getString(displayIndex);
                    returnCursor.close();

                    // Logos larger than 2 MB are rejected
                    if (fileSize > 2097152L) {

                        showImageSizeErrorDialog();
                    } else {
                        // Only files within the limit are read into memory and encoded.
                        imageBase64 = getBase64String(data.getData());

                        tvAttachmentMsg.setText(imageName);
                        // tvBrowse turns grey once a logo is attached and back to black on cancel.
                        tvBrowse.setTextColor(ContextCompat.getColor(getContext(), R.color.greyTextColor));
                    }
            }
        } else if (getActivity().RESULT_CANCELED == resultCode) {

            switch (requestCode) {

                case GALLERY_REQUEST:

                    // Cancelling drops any logo chosen earlier, so submit asks for one again.
                    imageBase64 = "";

                    tvAttachmentMsg.setText(R.string.no_file_selected);
                    tvBrowse.setTextColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
            }
        }
    }

    private void showImageSizeErrorDialog() {
        Utils.showAlertMessage(getContext(), getString(R.string.image_size_error_msg),
                "", getString(R.string.ok),
                null, null);
    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes, then encodes all the bytes at
     * once with flag 0 (Base64.DEFAULT), which wraps the output into lines. For example, a
     * 3000-byte file read as 1024, 1024 and 952 bytes gives 4000 Base64 characters plus line
     * breaks. Errors while opening or reading are printed and return "", which submit treats as no
     * logo. try-with-resources closes the stream.
     */
    public String getBase64String(Uri fileData) {
        try (InputStream inputStream = getActivity().getContentResolver().openInputStream(fileData)) {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }

            return Base64.encodeToString(byteBuffer.toByteArray(), 0);

        } catch (
                FileNotFoundException e) {
            e.printStackTrace();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private void getIndustry() {

        // Only stores the result; unlike the other loaders, it opens no dialog. failure gets a
        // message string, while error gets a Throwable that Utils.getErrorMessage turns into text.
        // Both first dismiss the progress view that the caller showed.
        ServiceLocator.get().need(Login.class)
                .getIndustry(getContext(), new ResponseCallback<IndustryData>() {
                    @Override
                    public void response(IndustryData response) {
                        dismissProgressView();
                        industryData = response;
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * pickerType decides which dialog opens once the list arrives. Both choices read the same
     * response, which is also cached for later taps.
     */
    private void getCountries(final PickerType pickerType) {
        ServiceLocator.get().need(Login.class)
                .getCountries(getContext(), new ResponseCallback<CountryData>() {
                    @Override
                    public void response(CountryData response) {
                        dismissProgressView();
                        countryData = response;
                        // Only the two picker types below open a dialog; any other type just
                        // caches the list.
                        switch (pickerType) {
                            case COUNTRY:
                                String[] countryNames = getCountryNames(response);

                                if (countryNames != null && countryNames.length > 0) {

                                    List<SampleSearchModel> searchModels = new ArrayList<>();
                                    for (String name : countryNames) {
                                        searchModels.add(new SampleSearchModel(name));
                                    }

                                    new SimpleSearchDialogCompat(getActivity(), "", "Select Country",
                                            null, searchModels,
                                            new SearchResultListener<SampleSearchModel>() {
                                                @Override
                                                public void onSelected(BaseSearchDialogCompat dialog,
                                                                       SampleSearchModel item, int position) {
                                                    selCountry = "";
                                                    MyView(PickerType.COUNTRY, item.getTitle());
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                break;

                            case COUNTRY_CODE:
                                String[] countryCodeNames = getCountryCodes(response);

                                if (countryCodeNames != null && countryCodeNames.length > 0) {

                                    List<SampleSearchModel> searchModels = new ArrayList<>();

                                    for (String name : countryCodeNames) {
                                        searchModels.add(new SampleSearchModel(name));
                                    }

                                    new SimpleSearchDialogCompat(getActivity(), "", "Select country code",
                                            null, searchModels,
                                            new SearchResultListener<SampleSearchModel>() {
                                                @Override
                                                public void onSelected(BaseSearchDialogCompat dialog,
                                                                       SampleSearchModel item, int position) {
                                                    MyView(PickerType.COUNTRY_CODE, item.getTitle());
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                                break;

                        }
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * countryId is the string form of the id from getSelectedCountryId. The result replaces
     * statesData and opens the state dialog straight away, unless it is empty.
     */
    private void getStates(String countryId) {
        ServiceLocator.get().need(Login.class)
                .getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
                    @Override
                    public void response(StatesData response) {
                        dismissProgressView();
                        statesData = response;

                        String[] stateNames = getStateNames(statesData);

                        if (stateNames != null && stateNames.length > 0) {

                            List<SampleSearchModel> searchModels = new ArrayList<>();
                            for (String name : stateNames) {
                                searchModels.add(new SampleSearchModel(name));
                            }

                            new SimpleSearchDialogCompat(getActivity(), "", "Select State",
                                    null, searchModels,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.STATE, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * stateId comes from getSelectedStateId in string form. The result replaces citiesData and
     * opens the city dialog straight away, unless it is empty.
     */
    private void getCities(String stateId) {
        ServiceLocator.get().need(Login.class)
                .getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
                    @Override
                    public void response(CitiesData response) {
                        dismissProgressView();
                        citiesData = response;

                        String[] cityName = getCityNames(citiesData);

                        if (cityName != null && cityName.length > 0) {
                            List<SampleSearchModel> searchModels = new ArrayList<>();
                            for (String name : cityName) {
                                searchModels.add(new SampleSearchModel(name));
                            }

                            new SimpleSearchDialogCompat(getActivity(), "", "Select City",
                                    null, searchModels,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.CITY, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * Uses the Business service rather than Login. It caches the categories and opens the category
     * dialog at once.
     */
    private void getCsrCategories() {
        ServiceLocator.get().need(Business.class)
                .getCsrCategories(getContext(), new ResponseCallback<CsrCategoryData>() {
                    @Override
                    public void response(CsrCategoryData response) {
                        dismissProgressView();
                        csrCategoryData = response;

                        String[] csrCategoryNames = getCsrCategoryNames(csrCategoryData);

                        if (csrCategoryNames != null && csrCategoryNames.length > 0) {

                            List<SampleSearchModel> searchModels = new ArrayList<>();
                            for (String name : csrCategoryNames) {
                                searchModels.add(new SampleSearchModel(name));
                            }

                            new SimpleSearchDialogCompat(getActivity(), "", "Select Category",
                                    null, searchModels,
                                    new SearchResultListener<SampleSearchModel>() {
                                        @Override
                                        public void onSelected(BaseSearchDialogCompat dialog,
                                                               SampleSearchModel item, int position) {
                                            MyView(PickerType.CATEGORY, item.getTitle());
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * On success, the server message is shown. Once its OK button is tapped, this fragment is
     * popped from the host's back stack, which leaves the form. On failure or error, the form
     * stays as filled so the user can try again.
     */
    private void registerCompany(RegisterCompanyRequest request) {
        ServiceLocator.get().need(Business.class)
                .registerCompany(getContext(), request, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse response) {
                        dismissProgressView();

                        Utils.showAlertMessage(getContext(), response.getMessage(),
                                "", getString(R.string.ok),
                                null, new DialogClickListener() {

                                    @Override
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                });
                    }

                    @Override
                    public void failure(String error) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }

                    @Override
                    public void error(Throwable error) {
                        dismissProgressView();
                        String error_msg = Utils.getErrorMessage(getContext(), error);
                        Utils.showAlertMessage(getContext(), error_msg,
                                "", getString(R.string.ok),
                                null, null);
                        return;
                    }
                });
    }

    /**
     * Builds titles in list order, so position i in the dialog matches index i in the cached list.
     * An empty list gives an empty array, which the callers skip.
     */
    private String[] getIndustryNames(IndustryData industryData) {
        List<IndustryData.Industry> industryList = industryData.getIndustryList();

        String[] industryNames = new String[industryList.size()];

        for (int i = 0; i < industryNames.length; i++) {
            industryNames[i] = industryList.get(i).getName();
        }

        return industryNames;
    }

    /**
     * Each label joins the country name and phone code, for example "Name (+P)" for code P. MyView
     * later takes out the part inside the brackets.
     */
    private String[] getCountryCodes(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();

        String[] countryCodeNames = new String[countryList.size()];

        for (int i = 0; i < countryCodeNames.length; i++) {
            countryCodeNames[i] = countryList.get(i).getCountryName() + " (+" + countryList.get(i).getPhoneCode() + ")";
        }

        return countryCodeNames;
    }

    /**
     * Plain country names in list order, used by the country dialog and matched back by
     * getSelectedCountryId.
     */
    private String[] getCountryNames(CountryData countryData) {
        List<CountryData.Country> countryList = countryData.getCountryList();

        String[] countryNames = new String[countryList.size()];

        for (int i = 0; i < countryNames.length; i++) {
            countryNames[i] = countryList.get(i).getCountryName();
        }

        return countryNames;
    }

    /**
     * State names in list order, matched back to ids by getSelectedStateId.
     */
    private String[] getStateNames(StatesData statesData) {
        List<StatesData.State> stateList = statesData.getStateList();

        String[] stateNames = new String[stateList.size()];

        for (int i = 0; i < stateNames.length; i++) {
            stateNames[i] = stateList.get(i).getStateName();
        }

        return stateNames;
    }

    /**
     * City names in list order, matched back to ids by getSelectedCityId.
     */
    private String[] getCityNames(CitiesData citiesData) {
        List<CitiesData.City> cityList = citiesData.getCityList();

        String[] cityNames = new String[cityList.size()];

        for (int i = 0; i < cityNames.length; i++) {
            cityNames[i] = cityList.get(i).getName();
        }

        return cityNames;
    }

    /**
     * CSR category names in list order, matched back to ids by getSelectedCsrCategoryId.
     */
    private String[] getCsrCategoryNames(CsrCategoryData csrCategoryData) {
        List<CsrCategoryData.CsrCategory> csrCategoryList = csrCategoryData.getCsrCategoryList();

        String[] csrCategoryNames = new String[csrCategoryList.size()];

        for (int i = 0; i < csrCategoryNames.length; i++) {
            csrCategoryNames[i] = csrCategoryList.get(i).getName();
        }

        return csrCategoryNames;
    }

    /**
     * Finds the entry with indexOf and a probe Industry built from the label alone, so whether it
     * matches depends on that model's equals. No match returns -1. industryData must already be
     * loaded.
     */
    private int getSelectedIndustryId(String selIndustry) {
        int id = -1;

        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(selIndustry));

        if (index != -1) {
            IndustryData.Industry industry = industryData.getIndustryList().get(index);

            if (industry != null) {
                id = industry.getId();
            }
        }

        return id;
    }

    /**
     * Same probe-and-indexOf lookup as getSelectedIndustryId, over countryData, returning -1 when
     * no match is found.
     */
    private int getSelectedCountryId(String selCountry) {
        int id = -1;

        int index = countryData.getCountryList().indexOf(new CountryData().new Country(selCountry));

        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);

            if (country != null) {
                id = country.getId();
            }
        }

        return id;
    }

    /**
     * Prefixes the phone code with the plus string resource. An unknown country returns "", which
     * empties etCode.
     */
    private String getCountryIsdCode(String selCountry) {
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(selCountry));

        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);

            if (country != null) {
                return getString(R.string.plus) + country.getPhoneCode();
            }
        }

        return "";
    }

    /**
     * Same probe-and-indexOf lookup over statesData, giving -1 when the label is not found.
     */
    private int getSelectedStateId(String selState) {
        int id = -1;

        int index = statesData.getStateList().indexOf(new StatesData().new State(selState));

        if (index != -1) {
            StatesData.State state = statesData.getStateList().get(index);

            if (state != null) {
                id = state.getId();
            }
        }

        return id;
    }

    /**
     * Same probe-and-indexOf lookup over citiesData, giving -1 when the label is not found.
     */
    private int getSelectedCityId(String selCity) {
        int id = -1;

        int index = citiesData.getCityList().indexOf(new CitiesData().new City(selCity));

        if (index != -1) {
            CitiesData.City city = citiesData.getCityList().get(index);

            if (city != null) {
                id = city.getId();
            }
        }

        return id;
    }

    /**
     * Same probe-and-indexOf lookup over csrCategoryData. submit calls it only when CSR support is
     * checked and a category was picked.
     */
    private int getSelectedCsrCategoryId(String selCsrCategory) {
        int id = -1;

        int index = csrCategoryData.getCsrCategoryList().indexOf(new CsrCategoryData().new CsrCategory(selCsrCategory));

        if (index != -1) {
            CsrCategoryData.CsrCategory csrCategory = csrCategoryData.getCsrCategoryList().get(index);

            if (csrCategory != null) {
                id = csrCategory.getId();
            }
        }

        return id;
    }

    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onValueChange(PickerType pickerType, String selVal) {
            switch (pickerType) {
                case INDUSTRY:
                    selIndustry = selVal;
                    etIndustry.setText(selIndustry);
                    break;
                case COUNTRY:
                    selCountry = selVal;
                    etCountry.setText(selCountry);

                    selState = "";
                    statesData = null;

                    etState.setText(selState);

                    selCity = "";
                    citiesData = null;

                    etCity.setText(selCity);
                    etCode.setText(getCountryIsdCode(selCountry));
                    break;
                case STATE:
                    selState = selVal;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case CITY:
                    selCity = selVal;
                    etCity.setText(selCity);
                    break;
                case COUNTRY_CODE:
                    selCountryCode = selVal;

                    String countryCode = "";

                    if (selCountryCode.contains("(")) {
                        countryCode = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    etCode.setText(countryCode);
                    break;
                case ESTB_YEAR:
                    selEstbYear = selVal;
                    etEstbYear.setText(selEstbYear);
                    break;
                case NO_OF_EMP:
                    selNoOfEmp = selVal;
                    etNoOfEmp.setText(selNoOfEmp);
                    break;
                case CATEGORY:
                    selCsrCategory = selVal;
                    etCsr.setText(selCsrCategory);
                    break;

            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }

        @Override
        public void onDoneClick(PickerType pickerType, String selVal) {
            switch (pickerType) {
                case INDUSTRY:
                    if (TextUtils.isEmpty(selIndustry)) {
                        selIndustry = selVal;
                    }
                    etIndustry.setText(selIndustry);
                    break;
                case COUNTRY:
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = selVal;
                    }
                    etCountry.setText(selCountry);

                    selState = "";
                    statesData = null;

                    etState.setText(selState);

                    selCity = "";
                    citiesData = null;

                    etCity.setText(selCity);

                    etCode.setText(getCountryIsdCode(selCountry));
                    break;
                case STATE:
                    if (TextUtils.isEmpty(selState)) {
                        selState = selVal;
                    }
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;
                case CITY:
                    if (TextUtils.isEmpty(selCity)) {
                        selCity = selVal;
                    }
                    etCity.setText(selCity);
                    break;
                case COUNTRY_CODE:
                    if (TextUtils.isEmpty(selCountryCode)) {
                        selCountryCode = selVal;
                    }

                    String countryCode = "";

                    if (selCountryCode.contains("(")) {
                        countryCode = selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")"));
                    }
                    etCode.setText(countryCode);
                    break;
                case ESTB_YEAR:
                    if (TextUtils.isEmpty(selEstbYear)) {
                        selEstbYear = selVal;
                    }
                    etEstbYear.setText(selEstbYear);
                    break;
                case NO_OF_EMP:
                    if (TextUtils.isEmpty(selNoOfEmp)) {
                        selNoOfEmp = selVal;
                    }
                    etNoOfEmp.setText(selNoOfEmp);
                    break;
                case CATEGORY:
                    if (TextUtils.isEmpty(selCsrCategory)) {
                        selCsrCategory = selVal;
                    }
                    etCsr.setText(selCsrCategory);
                    break;

            }
        }

    };

    /**
     * Handles every search dialog pick: it stores selVal in the matching sel* field and shows it
     * in that field's EditText. Picking a country clears the state and city and drops their
     * caches, so the next state or city tap fetches lists for the new parent; picking a state does
     * the same for the city.
     */
    public void MyView(PickerType pickerType, String selVal) {
        switch (pickerType) {
            case INDUSTRY:
                selIndustry = selVal;
                etIndustry.setText(selIndustry);
                break;
            case COUNTRY:
                selCountry = selVal;
                etCountry.setText(selCountry);

                selState = "";
                statesData = null;

                etState.setText(selState);

                selCity = "";
                citiesData = null;

                etCity.setText(selCity);

                // The ISD field follows the picked country. A later pick in the code dialog can
                // still overwrite it.
                etCode.setText(getCountryIsdCode(selCountry));
                break;
            case STATE:
                selState = selVal;
                etState.setText(selState);
                selCity = "";
                // citiesData is set to null so the next city tap fetches the cities of this state.
                citiesData = null;
                etCity.setText(selCity);
                break;
            case CITY:
                selCity = selVal;
                etCity.setText(selCity);
                break;
            case COUNTRY_CODE:
                selCountryCode = selVal;

                String countryCode = "";

                // Takes the text between the last "(" and the last ")", as the country name may
                // hold brackets too. For example, "Name (+44)" gives "+44". A label without "("
                // clears the field.
                if (selCountryCode.contains("(")) {
                    countryCode = selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")"));
                }
                etCode.setText(countryCode);
                break;
            case ESTB_YEAR:
                selEstbYear = selVal;
                etEstbYear.setText(selEstbYear);
                break;
            case NO_OF_EMP:
                selNoOfEmp = selVal;
                etNoOfEmp.setText(selNoOfEmp);
                break;
            case CATEGORY:
                selCsrCategory = selVal;
                etCsr.setText(selCsrCategory);
                break;


        }
    }
}
