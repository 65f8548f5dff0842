/*
 * Loads the signed-in user's general profile settings into an editable form and sends edits or a
 * new password back to the server. On creation it requests the stored settings. When they arrive,
 * updateScreen fills the form and preloads the country, state and city lists for the stored
 * address without opening any of them. Tapping the code, country, state or city row opens a
 * searchable list, fetching and caching that list first if needed, and each choice goes through
 * MyView, which clears every level below it. The cached lists and the sel* names are shared state:
 * Save turns the chosen names back into ids through the caches, or resends the loaded ids when a
 * list was never fetched.
 */
package com.jalrato.android.client.components.more.fragment.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.more.activity.MoreActivity;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CitiesData;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.StatesData;
import com.jalrato.android.server.components.more.settings.api.Settings;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingRequest;
import com.jalrato.android.server.components.more.settings.model.GeneralSettingsData;
import com.jalrato.android.server.services.ServiceLocator;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so one onClick switch on view id handles every row, toggle
 * and button. The lifecycle methods cast getActivity() to MoreActivity, so this fragment only
 * works inside that activity.
 */
public class GeneralSettingsFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "GeneralSettingsFragment";

    private EditText etFirstName, etMiddleName, etLasName, etAbout, etGender, etBirthday, etEmail;
    private EditText etNewPassword, etConfirmPassword;
    private EditText etMobile, etResidence, etCode, etCountry, etState, etCity;
    private ImageView switchBirthday, switchEmail, switchMobile;
    private TextView tvSave, tvSavePassword;
    private LinearLayout llCode, llCountry, llState, llCity;

    /**
     * Settings from the first successful fetch; null until then. Save refuses to send while it is
     * null because office phone, designation, the loaded birth date and the fallback location ids
     * are all read from it. The update response is never stored here.
     */
    private GeneralSettingsData generalSettingsData;
    /**
     * Cached country list; null means not fetched yet. In that state the code and country rows
     * fetch before opening, and Save resends the loaded country id instead of looking one up.
     */
    private CountryData countryData;
    /**
     * Cached states of the chosen country. Set back to null whenever a new country is chosen, so
     * the next state tap fetches states for that country.
     */
    private StatesData statesData;
    /**
     * Cached cities of the chosen state. Cleared whenever the country or state changes, so a city
     * list never outlives its parent.
     */
    private CitiesData citiesData;

    /**
     * Current choices held as display text, not ids. selCountryCode keeps a whole list entry such
     * as "X (+44)", while the other three hold bare names. An empty string means nothing is chosen
     * and makes Save stop with an error.
     */
    private String selCountryCode, selCountry, selState, selCity;

    /**
     * Starts the settings request before any view exists. Its success path calls updateScreen,
     * which writes into views bound in onViewCreated, so that step needs the view to have been
     * created by the time the response is handled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This spinner stays up until one of getGeneralSetting's three callbacks dismisses it,
        // unless the fragment has already left its activity by then.
        showProgressView(getString(R.string.loading));
        getGeneralSetting();
    }

    /**
     * Inflates without attaching to the container, as the fragment framework attaches the returned
     * view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_general_settings, container, false);
    }

    /**
     * Binds every view and registers this fragment as their click handler. The three host calls
     * after super set the toolbar title, right icon and back arrow for this screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.general_settings));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_profile, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        // Views bound here are written by updateScreen and by the picker callbacks. None of these
        // fields is set before this method runs.
        etFirstName = view.findViewById(R.id.etFirstName);
        etMiddleName = view.findViewById(R.id.etMiddleName);
        etLasName = view.findViewById(R.id.etLasName);
        etAbout = view.findViewById(R.id.etAbout);
        etGender = view.findViewById(R.id.etGender);
        etBirthday = view.findViewById(R.id.etBirthday);
        etEmail = view.findViewById(R.id.etEmail);
        etCode = view.findViewById(R.id.etCode);
        etMobile = view.findViewById(R.id.etMobile);

        etResidence = view.findViewById(R.id.etResidence);
        switchBirthday = view.findViewById(R.id.switchBirthday);
        switchEmail = view.findViewById(R.id.switchEmail);
        switchMobile = view.findViewById(R.id.switchMobile);
        etNewPassword = view.findViewById(R.id.etNewPassword);
        etConfirmPassword = view.findViewById(R.id.etConfirmPassword);
        tvSave = view.findViewById(R.id.tvSave);
        tvSavePassword = view.findViewById(R.id.tvSavePassword);

        // The three toggles are plain ImageViews. Their selected state serves as the on/off value,
        // flipped in onClick and read on Save.
        switchBirthday.setOnClickListener(this);
        switchEmail.setOnClickListener(this);
        switchMobile.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvSavePassword.setOnClickListener(this);

        llCode = view.findViewById(R.id.llCode);

        llCountry = view.findViewById(R.id.llCountry);
        llState = view.findViewById(R.id.llState);
        llCity = view.findViewById(R.id.llCity);
        etCountry = view.findViewById(R.id.etCountry);
        etState = view.findViewById(R.id.etState);
        etCity = view.findViewById(R.id.etCity);

        // Each row container and its text field share one case in onClick, so tapping either one
        // opens the same picker.
        llCode.setOnClickListener(this);
        llCountry.setOnClickListener(this);
        llState.setOnClickListener(this);
        llCity.setOnClickListener(this);

        etCode.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
    }

    /**
     * Sets the host toolbar to the settings title and general-settings icon once this screen goes
     * away. getActivity() is still non-null here, because a fragment is destroyed before it is
     * detached.
     */
    @Override
    public void onDestroy() {
        ((MoreActivity) getActivity()).setScreenTitle(getString(R.string.settings));
        ((MoreActivity) getActivity()).setupRightIcon(R.drawable.icon_general_settings, true);
        ((MoreActivity) getActivity()).setBackIconVisibility(true);
        super.onDestroy();
    }

    /**
     * Copies generalSettingsData into the form. It does nothing when either the data or its user
     * data is null, so a failed fetch leaves the form empty.
     */
    private void updateScreen() {
        if (generalSettingsData != null) {
            GeneralSettingsData.UserData userData = generalSettingsData.getUserData();
            if (userData != null) {
                // TextUtils.isEmpty is true for both null and "", so a missing server value always
                // shows as an empty field.
                etFirstName.setText(TextUtils.isEmpty(userData.getFirstName()) ? "" : userData.getFirstName());
                etMiddleName.setText(TextUtils.isEmpty(userData.getMiddleName()) ? "" : userData.getMiddleName());
                etLasName.setText(TextUtils.isEmpty(userData.getLastName()) ? "" : userData.getLastName());
                etAbout.setText(TextUtils.isEmpty(userData.getBio()) ? "" : userData.getBio());
                etGender.setText(TextUtils.isEmpty(userData.getGender()) ? "" : userData.getGender());

                // When the stored birth date is empty, the birthday field keeps whatever it
                // already held.
                String dob = userData.getDob();
                if (!TextUtils.isEmpty(dob)) {
                    // Parses "yyyy-MM-dd" and reformats it as "yyyy", so the field shows the year
                    // only; "2001-11-03" shows "2001". An empty result leaves the field blank.
                    String birthYear = Utils.formatDateTime(Utils.getDateFromString(dob, "yyyy-MM-dd"), "yyyy");
                    etBirthday.setText(TextUtils.isEmpty(birthYear) ? "" : birthYear);
                }
                // Only 0 and 1 are mapped. Any other value leaves the toggle in its current state.
                // The email and mobile toggles below follow the same rule.
                if (userData.getBirthdayShow() == 0) {
                    switchBirthday.setSelected(false);
                } else if (userData.getBirthdayShow() == 1) {
                    switchBirthday.setSelected(true);
                }

                etEmail.setText(TextUtils.isEmpty(userData.getEmail()) ? "" : userData.getEmail());
                if (userData.getEmailShow() == 0) {
                    switchEmail.setSelected(false);
                } else if (userData.getEmailShow() == 1) {
                    switchEmail.setSelected(true);
                }

                // The ISD code is shown as stored, without the "name (+code)" form the picker list
                // uses.
                etCode.setText(TextUtils.isEmpty(userData.getIsdCode()) ? "" : userData.getIsdCode());
                etMobile.setText(TextUtils.isEmpty(userData.getMobile()) ? "" : userData.getMobile());
                if (userData.getMobileShow() == 0) {
                    switchMobile.setSelected(false);
                } else if (userData.getMobileShow() == 1) {
                    switchMobile.setSelected(true);
                }

                // Seeding the sel* names from the stored permanent address lets Save pass its
                // location checks without the user ever opening a picker.
                selCountry = getCountry(userData);
                selState = getState(userData);
                selCity = getCity(userData);
                etCountry.setText(selCountry);
                etState.setText(selState);
                etCity.setText(selCity);
                // The residence line is built from the three stored names, joined with commas.
                etResidence.setText(getPermanentAddress(userData));

                // Only getCities' callbacks close this spinner, since they dismiss it whatever
                // flag they get. Countries and states are requested with false, so they only fill
                // their caches: they neither close the spinner nor open a list.
                showProgressView(getString(R.string.loading));
                getCountries(PickerType.COUNTRY, false);
                // States and cities are requested by the stored ids, turned into strings by "" +
                // concatenation. This makes statesData and citiesData match the stored country and
                // state, so Save can map the shown names back to ids.
                getStates("" + userData.getCountry(), false);
                getCities("" + userData.getState(), false);
            }
        }
    }

    /**
     * Routes every tap by view id. A row's container id and its field id fall through to the same
     * case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCode:
            case R.id.etCode:
                // Without a cached country list the tap only starts a fetch, passing COUNTRY_CODE
                // and true. The list then opens from getCountries' response instead of here.
                if (countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY_CODE, true);
                } else {
                    // Entries look like "X (+44)", so the search matches on the country name as
                    // well as the code.
                    String[] codeData = getCountryCodes(countryData);
                    if (codeData != null && codeData.length > 0) {
                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                        for (String code : codeData) {
                            items.add(new SampleSearchModel(code));
                        }

                        // The list dialog's selection hands the whole entry to MyView, which cuts
                        // out the part in parentheses for the code field.
                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                "Select Code", null, items,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.COUNTRY_CODE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        searchDialog.show();
                    }
                }
                break;

            case R.id.llCountry:
            case R.id.etCountry:
                // Every location change is first confirmed with a warning that the permanent
                // address will change. The picker logic runs only inside the listener passed to
                // that dialog.
                Utils.showAlertMessage(getContext(), getString(R.string.this_will_change_your_permanent_address),
                        getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // With no cached list, the fetch is made with COUNTRY and true,
                                // and getCountries' response opens the country list.
                                if (countryData == null) {
                                    showProgressView(getString(R.string.loading));
                                    getCountries(PickerType.COUNTRY, true);
                                } else {
                                    // This local array shadows the countryData field, which is why
                                    // the cached list is passed with the
                                    // GeneralSettingsFragment.this qualifier.
                                    String[] countryData = getCountryNames(GeneralSettingsFragment.this.countryData);
                                    if (countryData != null && countryData.length > 0) {
                                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                                        for (String code : countryData) {
                                            items.add(new SampleSearchModel(code));
                                        }

                                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                                "Select Country", null, items,
                                                new SearchResultListener<SampleSearchModel>() {
                                                    @Override
                                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                                        // selCountry is emptied here and then set again by
                                                        // MyView, which also clears the state, the city and
                                                        // their caches.
                                                        selCountry = "";
                                                        MyView(PickerType.COUNTRY, item.getTitle());
                                                        dialog.dismiss();
                                                    }
                                                });
                                        searchDialog.show();
                                    }
                                }
                            }
                        });

                break;

            case R.id.llState:
            case R.id.etState:
                Utils.showAlertMessage(getContext(), getString(R.string.this_will_change_your_permanent_address),
                        getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // States need both a loaded country list and a chosen country,
                                // because the country id is found by name in countryData. After
                                // updateScreen, selCountry holds the stored name, so this check
                                // passes once the background country fetch has arrived.
                                if (countryData == null || TextUtils.isEmpty(selCountry)) {
                                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "",
                                            getString(R.string.ok), null, null);
                                } else if (statesData == null) {
                                    showProgressView(getString(R.string.loading));
                                    // getSelectedCountryId returns 0 when the name is not in the
                                    // list, and the request then asks for states of country "0".
                                    GeneralSettingsFragment.this.getStates("" + getSelectedCountryId(selCountry), true);
                                } else {
                                    // Reached only with a cached state list. That cache belongs to
                                    // the current country, because every country change sets
                                    // statesData to null.
                                    String[] stateData = getStateNames(GeneralSettingsFragment.this.statesData);
                                    if (stateData != null && stateData.length > 0) {
                                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                                        for (String state : stateData) {
                                            items.add(new SampleSearchModel(state));
                                        }

                                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                                "Select State", null, items,
                                                new SearchResultListener<SampleSearchModel>() {
                                                    @Override
                                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                                        MyView(PickerType.STATE, item.getTitle());
                                                        dialog.dismiss();
                                                    }
                                                });
                                        searchDialog.show();
                                    }
                                }
                            }
                        });
                break;

            case R.id.etCity:
            case R.id.llCity:
                Utils.showAlertMessage(getContext(), getString(R.string.this_will_change_your_permanent_address),
                        getString(R.string.no), getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                // Cities need a loaded state list and a chosen state, because the
                                // state id is found by name in statesData.
                                if (statesData == null || TextUtils.isEmpty(selState)) {
                                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "",
                                            getString(R.string.ok), null, null);
                                } else if (citiesData == null) {
                                    showProgressView(getString(R.string.loading));
                                    // If the state name is not in statesData, getSelectedStateId
                                    // returns 0 and the request is sent for state "0".
                                    GeneralSettingsFragment.this.getCities("" + getSelectedStateId(selState), true);
                                } else {
                                    String[] cityData = getCityNames(GeneralSettingsFragment.this.citiesData);
                                    if (cityData != null && cityData.length > 0) {
                                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                                        for (String city : cityData) {
                                            items.add(new SampleSearchModel(city));
                                        }

                                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                                "Select City", null, items,
                                                new SearchResultListener<SampleSearchModel>() {
                                                    @Override
                                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                                        MyView(PickerType.CITY, item.getTitle());
                                                        dialog.dismiss();
                                                    }
                                                });
                                        searchDialog.show();
                                    }
                                }
                            }
                        });

                break;

            case R.id.switchBirthday:
                // Only the local selected state changes. The server sees the value only when Save
                // sends it, as 1 when selected and 0 otherwise.
                switchBirthday.setSelected(!switchBirthday.isSelected());
                break;

            case R.id.switchEmail:
                switchEmail.setSelected(!switchEmail.isSelected());
                break;

            case R.id.switchMobile:
                switchMobile.setSelected(!switchMobile.isSelected());
                break;

            case R.id.tvSave:
                // All inputs are read as raw text with nothing trimmed, so a field holding only
                // spaces passes the empty checks below.
                String firstName = etFirstName.getText().toString();
                String middleName = etMiddleName.getText().toString();
                String lastName = etLasName.getText().toString();
                String about = etAbout.getText().toString();
                String gender = etGender.getText().toString();
                String dob = etBirthday.getText().toString();
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();
                String mobile = etMobile.getText().toString();

                // The checks run in order and only the first failure shows a message. With an
                // empty last name and a bad email, only the last-name message appears. Middle
                // name, about, gender and birthday have no checks.
                if (TextUtils.isEmpty(firstName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.firstNameErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(lastName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.lastNameErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.emailAddressErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(code)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobile_code_error_msg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (!Utils.validateMobile(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (generalSettingsData == null) {
                    // This check comes last because the request built below copies office phone,
                    // designation and the birth date from the loaded settings.
                    Utils.showAlertMessage(getContext(), getString(R.string.commonErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else {
                    // The request combines the edited text, the toggle values, the ids mapped from
                    // the chosen names, and fields copied from the loaded settings.
                    GeneralSettingRequest request = new GeneralSettingRequest();
                    request.setFirstName(firstName);
                    request.setMiddleName(middleName);
                    request.setLastName(lastName);
                    request.setBio(about);
                    request.setEmail(email);
                    request.setGender(gender);
                    // After loading, the birthday field shows the year alone. While it still holds
                    // the loaded date's year, the loaded date is sent back whole ("1990" sends
                    // "1990-05-14"); any other text is sent as it is.
                    String loadedDob = generalSettingsData.getUserData().getDob();
                    request.setDob(!TextUtils.isEmpty(loadedDob) && loadedDob.startsWith(dob + "-") ? loadedDob : dob);
                    // Office phone and designation cannot be edited on this screen, so the loaded
                    // values are sent back so that the update carries them unchanged.
                    request.setOfficePhone(generalSettingsData.getUserData().getOfficePhone());
                    request.setIsdCode(code);
                    request.setMobile(mobile);
                    request.setEmailShow(switchEmail.isSelected() ? 1 : 0);
                    request.setMobileShow(switchMobile.isSelected() ? 1 : 0);
                    request.setBirthdayShow(switchBirthday.isSelected() ? 1 : 0);
                    request.setDesignation(generalSettingsData.getUserData().getProfessional().getDesignation());

                    // When the country list is cached, the chosen name is turned into an id, and a
                    // name missing from the list gives 0. If the list never arrived, countryData
                    // is null and the loaded country id is resent as it is.
                    if (countryData != null) {
                        request.setCountry(getSelectedCountryId(selCountry));
                    } else {
                        request.setCountry(generalSettingsData.getUserData().getCountry());
                    }
                    // A country change sets statesData to null but also empties selState, so Save
                    // stops at the state check until a new state is picked. Picking one fetches
                    // and caches the states first.
                    if (statesData != null) {
                        request.setState(getSelectedStateId(selState));
                    } else {
                        request.setState(generalSettingsData.getUserData().getState());
                    }
                    // The same rule holds for cities: with a cached list the chosen city name is
                    // looked up, and otherwise the loaded city id is resent.
                    if (citiesData != null) {
                        request.setCity(getSelectedCityId(selCity));
                    } else {
                        request.setCity(generalSettingsData.getUserData().getCity());
                    }
                    // updateGeneralSetting's callbacks close this spinner on every outcome while
                    // the fragment is still attached.
                    showProgressView(getString(R.string.loading));
                    updateGeneralSetting(request);
                }
                break;

            case R.id.tvSavePassword:
                // Passwords are compared exactly, with no trimming. Only emptiness and equality
                // are checked here, and no current password is asked for.
                String newPassword = etNewPassword.getText().toString();
                String conPassword = etConfirmPassword.getText().toString();
                if (TextUtils.isEmpty(newPassword)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.passwordErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (TextUtils.isEmpty(conPassword)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.reEnterPasswordErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else if (!newPassword.equals(conPassword)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.passwordNotMatchErrorMsg), "",
                            getString(R.string.ok), null, null);
                } else {
                    // changePassword's callbacks close this spinner and show the server's message.
                    showProgressView(getString(R.string.loading));
                    changePassword(newPassword);
                }
                break;
        }
    }

    /**
     * Gives the stored permanent country's name, or "" when that object is missing. The state and
     * city helpers below follow the same pattern. A present object with a null name yields null,
     * which TextUtils.isEmpty later treats the same as "".
     */
    private String getCountry(GeneralSettingsData.UserData userData) {
        GeneralSettingsData.PermanentCountry permanentCountry = userData.getPermanentCountry();
        return permanentCountry != null ? permanentCountry.getCountryName() : "";
    }

    private String getState(GeneralSettingsData.UserData userData) {
        GeneralSettingsData.PermanentState permanentState = userData.getPermanentState();
        return permanentState != null ? permanentState.getStateName() : "";
    }

    private String getCity(GeneralSettingsData.UserData userData) {
        GeneralSettingsData.PermanentCity permanentCity = userData.getPermanentCity();
        return permanentCity != null ? permanentCity.getName() : "";
    }

    /**
     * Joins city, state and country with ", ", skipping empty parts. "A", "B", "C" gives "A, B,
     * C". With no city it gives ", B, C", since the separator goes before each later part whether
     * or not anything came first.
     */
    private String getPermanentAddress(GeneralSettingsData.UserData userData) {
        GeneralSettingsData.PermanentCity permanentCity = userData.getPermanentCity();
        String cityName = permanentCity != null ? permanentCity.getName() : null;

        GeneralSettingsData.PermanentState permanentState = userData.getPermanentState();
        String stateName = permanentState != null ? permanentState.getStateName() : null;

        GeneralSettingsData.PermanentCountry permanentCountry = userData.getPermanentCountry();
        String countryName = permanentCountry != null ? permanentCountry.getCountryName() : null;

        String address = "";
        if (!TextUtils.isEmpty(cityName)) {
            address = cityName;
        }
        if (!TextUtils.isEmpty(stateName)) {
            address += ", " + stateName;
        }
        if (!TextUtils.isEmpty(countryName)) {
            address += ", " + countryName;
        }
        return address;
    }

    /**
     * The same join as above, over the current selections rather than the stored address. It is
     * called only right after a city is set, so the city is then the first part.
     */
    private String getPermanentAddress() {
        String address = "";
        if (!TextUtils.isEmpty(selCity)) {
            address = selCity;
        }
        if (!TextUtils.isEmpty(selState)) {
            address += ", " + selState;
        }
        if (!TextUtils.isEmpty(selCountry)) {
            address += ", " + selCountry;
        }
        return address;
    }

    /**
     * Sends the edited settings and shows the server's message on success. Each outcome closes the
     * spinner the caller opened.
     */
    private void updateGeneralSetting(GeneralSettingRequest request) {
        ServiceLocator.get().need(Settings.class)
                .updateGeneralSetting(getContext(), request, new ResponseCallback<GeneralSettingsData>() {
                    @Override
                    public void response(GeneralSettingsData data) {
                        // A reply can arrive after the fragment has left its activity.
                        // getActivity() is then null, and the callback returns before touching
                        // views, resources or the spinner.
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // The returned data is not stored, so generalSettingsData keeps the values
                        // loaded at start, including the birth date that Save's year check
                        // compares against.
                        Utils.showAlertMessage(getContext(), data.getMessage(), "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void failure(String error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error, "",
                                getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable t) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Utils.getErrorMessage turns the throwable into text for the alert.
                        String errorMessage = Utils.getErrorMessage(getContext(), t);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches the current settings. Only a successful reply stores them and fills the form. On
     * failure generalSettingsData stays null, so a later Save shows the common error.
     */
    private void getGeneralSetting() {
        ServiceLocator.get().need(Settings.class)
                .getGeneralSetting(getContext(), new ResponseCallback<GeneralSettingsData>() {
                    @Override
                    public void response(GeneralSettingsData data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // Stored before updateScreen, which reads the field rather than a
                        // parameter.
                        generalSettingsData = data;
                        updateScreen();
                    }

                    @Override
                    public void failure(String error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error, "",
                                getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable t) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), t);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Sends only the new password and shows the server's reply message on success.
     */
    private void changePassword(String newPassword) {
        ServiceLocator.get().need(CommonApi.class)
                .changePassword(getContext(), newPassword, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse data) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), data.getMessage(), "",
                                getString(R.string.ok), null, null);

                    }

                    @Override
                    public void failure(String error) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), error, "",
                                getString(R.string.ok), null, null);
                    }

                    @Override
                    public void error(Throwable t) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String errorMessage = Utils.getErrorMessage(getContext(), t);
                        Utils.showAlertMessage(getContext(), errorMessage, "",
                                getString(R.string.ok), null, null);
                    }
                });
    }

    /**
     * Fetches the country list and caches it on success. With isDismissProgress true it also
     * closes the spinner and opens the list that pickerType names. With false it only caches,
     * which is how updateScreen preloads the list.
     */
    private void getCountries(PickerType pickerType, boolean isDismissProgress) {
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData data) {
                if (getActivity() == null) return;
                // The flag gates both closing the spinner and opening a list, so a background
                // preload never opens a dialog.
                if (isDismissProgress) {
                    dismissProgressView();
                    // Only COUNTRY_CODE and COUNTRY are handled. Any other type only caches the
                    // list and shows nothing.
                    switch (pickerType) {
                        case COUNTRY_CODE:
                            // Entries are built from the fresh reply, not from the field, because
                            // countryData is assigned only after this switch.
                            String[] codeData = getCountryCodes(data);
                            if (codeData != null && codeData.length > 0) {
                                ArrayList<SampleSearchModel> items = new ArrayList<>();
                                for (String code : codeData) {
                                    items.add(new SampleSearchModel(code));
                                }

                                SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                        "Select Code", null, items,
                                        new SearchResultListener<SampleSearchModel>() {
                                            @Override
                                            public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                                MyView(PickerType.COUNTRY_CODE, item.getTitle());
                                                dialog.dismiss();
                                            }
                                        });
                                searchDialog.show();
                            }
                            break;

                        case COUNTRY:
                            String[] countryData = getCountryNames(data);
                            if (countryData != null && countryData.length > 0) {
                                ArrayList<SampleSearchModel> items = new ArrayList<>();
                                for (String code : countryData) {
                                    items.add(new SampleSearchModel(code));
                                }

                                SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                        "Select Country", null, items,
                                        new SearchResultListener<SampleSearchModel>() {
                                            @Override
                                            public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                                selCountry = "";
                                                MyView(PickerType.COUNTRY, item.getTitle());
                                                dialog.dismiss();
                                            }
                                        });
                                searchDialog.show();
                            }
                            break;
                    }
                }
                // Cached after the list is built. The list's selection handler runs on a later
                // tap, and by then the cache is set for getSelectedCountryId.
                countryData = data;
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                // The spinner is closed only when this call was the one meant to close it. The
                // alert is shown in both modes, so a failed background preload still pops up a
                // message.
                if (isDismissProgress) {
                    dismissProgressView();
                }
                Utils.showAlertMessage(getContext(), error, "",
                        getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                if (isDismissProgress) {
                    dismissProgressView();
                }
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "",
                        getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the states of one country, following the same pattern as getCountries. With the flag
     * set it closes the spinner and opens the state list, and on success it always caches the
     * result.
     */
    private void getStates(String countryId, boolean isDismissProgress) {
        ServiceLocator.get().need(Login.class).getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
            @Override
            public void response(StatesData data) {
                if (getActivity() == null) return;
                if (isDismissProgress) {
                    dismissProgressView();
                    // Built from the reply itself, because statesData is assigned only after this
                    // block.
                    String[] stateData = getStateNames(data);
                    if (stateData != null && stateData.length > 0) {
                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                        for (String state : stateData) {
                            items.add(new SampleSearchModel(state));
                        }

                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                "Select State", null, items,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.STATE, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        searchDialog.show();
                    }
                }
                // Stored for later state taps and for getSelectedStateId when Save runs.
                statesData = data;
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                if (isDismissProgress) {
                    dismissProgressView();
                }
                Utils.showAlertMessage(getContext(), error, "",
                        getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                if (isDismissProgress) {
                    dismissProgressView();
                }
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "",
                        getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the cities of one state. Unlike the other two list fetches, it closes the spinner on
     * every outcome whatever the flag, and this is what ends the spinner shown by updateScreen.
     * The flag only decides whether the city list opens.
     */
    private void getCities(String stateId, boolean isShowDialog) {
        ServiceLocator.get().need(Login.class).getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
            @Override
            public void response(CitiesData data) {
                if (getActivity() == null) return;
                // The spinner is dismissed before the flag is checked, so even the background city
                // preload ends the loading state.
                dismissProgressView();
                // Cached before the list is built, and the list reads the field itself.
                citiesData = data;
                if (isShowDialog) {
                    dismissProgressView();
                    String[] cityData = getCityNames(citiesData);
                    if (cityData != null && cityData.length > 0) {
                        ArrayList<SampleSearchModel> items = new ArrayList<>();
                        for (String city : cityData) {
                            items.add(new SampleSearchModel(city));
                        }

                        SimpleSearchDialogCompat<SampleSearchModel> searchDialog = new SimpleSearchDialogCompat(getActivity(), "",
                                "Select City", null, items,
                                new SearchResultListener<SampleSearchModel>() {
                                    @Override
                                    public void onSelected(BaseSearchDialogCompat dialog, SampleSearchModel item, int position) {
                                        MyView(PickerType.CITY, item.getTitle());
                                        dialog.dismiss();
                                    }
                                });
                        searchDialog.show();
                    }
                }
            }

            @Override
            public void failure(String error) {
                if (getActivity() == null) return;
                dismissProgressView();
                Utils.showAlertMessage(getContext(), error, "",
                        getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                if (getActivity() == null) return;
                dismissProgressView();
                String errorMessage = Utils.getErrorMessage(getContext(), t);
                Utils.showAlertMessage(getContext(), errorMessage, "",
                        getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Builds "name (+phoneCode)" entries in list order; name "X" with phone code 44 gives "X
     * (+44)". An empty list gives an empty array, and callers then open no dialog.
     */
    private String[] getCountryCodes(CountryData data) {
        List<CountryData.Country> list = data.getCountryList();
        String[] arrData = new String[list.size()];
        for (int i = 0; i < arrData.length; i++) {
            arrData[i] = list.get(i).getCountryName() + " (+" + list.get(i).getPhoneCode() + ")";
        }
        return arrData;
    }

    /**
     * Country names only, in the list's order. The search dialog shows them in that order.
     */
    private String[] getCountryNames(CountryData data) {
        List<CountryData.Country> list = data.getCountryList();
        String[] arrData = new String[list.size()];
        for (int i = 0; i < arrData.length; i++) {
            arrData[i] = list.get(i).getCountryName();
        }
        return arrData;
    }

    /**
     * State names in list order, used as the entries of the state search list.
     */
    private String[] getStateNames(StatesData data) {
        List<StatesData.State> list = data.getStateList();
        String[] arrData = new String[list.size()];
        for (int i = 0; i < arrData.length; i++) {
            arrData[i] = list.get(i).getStateName();
        }
        return arrData;
    }

    /**
     * City names in list order, used as the entries of the city search list.
     */
    private String[] getCityNames(CitiesData data) {
        List<CitiesData.City> list = data.getCityList();
        String[] arrData = new String[list.size()];
        for (int i = 0; i < arrData.length; i++) {
            arrData[i] = list.get(i).getName();
        }
        return arrData;
    }

    /**
     * Maps a shown country name back to its id. It needs countryData to be non-null.
     */
    private int getSelectedCountryId(String countryName) {
        // indexOf compares each element with a probe Country built from the name, so whether a
        // match is found depends on how Country defines equals. The first match wins.
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(countryName));
        if (index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);
            if (country != null) {
                return country.getId();
            }
        }
        // 0 is returned when no element matches or the matched element is null, and that 0 then
        // goes out as the id.
        return 0;
    }

    /**
     * Maps a state name to its id in the same way, through State's equals. It needs statesData to
     * be non-null and returns 0 when nothing matches.
     */
    private int getSelectedStateId(String stateName) {
        int index = statesData.getStateList().indexOf(new StatesData().new State(stateName));
        if (index != -1) {
            StatesData.State state = statesData.getStateList().get(index);
            if (state != null) {
                return state.getId();
            }
        }
        return 0;
    }

    /**
     * Maps a city name to its id through City's equals. It needs citiesData to be non-null and
     * returns 0 when nothing matches.
     */
    private int getSelectedCityId(String cityName) {
        int index = citiesData.getCityList().indexOf(new CitiesData().new City(cityName));
        if (index != -1) {
            CitiesData.City city = citiesData.getCityList().get(index);
            if (city != null) {
                return city.getId();
            }
        }
        return 0;
    }

    /**
     * A PickerDialog listener that makes the same cascading updates as MyView. onValueChange
     * applies each reported value at once. onDoneClick applies the stored selection, using
     * selectedValue only when the stored one is empty.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onDoneClick(PickerType pickerType, String selectedValue) {
            switch (pickerType) {
                case COUNTRY_CODE:
                    if (TextUtils.isEmpty(selCountryCode)) {
                        selCountryCode = selectedValue;
                    }
                    // Takes the text between the first "(" and the first ")", so "X (+44)" gives
                    // "+44", and with no "(" the code field is cleared. MyView uses the last pair
                    // instead: "A (B) (+1)" gives "B" here but "+1" there.
                    String code = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")")) : "";
                    etCode.setText(code);
                    break;

                case COUNTRY:
                    // When selCountry already holds a name, that name is applied and selectedValue
                    // is ignored. updateScreen fills selCountry from the stored address.
                    if (TextUtils.isEmpty(selCountry)) {
                        selCountry = selectedValue;
                    }
                    etCountry.setText(selCountry);
                    // A new country invalidates the lower levels. State and city names and their
                    // caches are cleared, and the residence line stays blank until a city is
                    // chosen again.
                    selState = "";
                    statesData = null;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    etResidence.setText("");
                    break;

                case STATE:
                    if (TextUtils.isEmpty(selState)) {
                        selState = selectedValue;
                    }
                    etState.setText(selState);
                    // A state change clears only the city level and its cache, and keeps the
                    // country.
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    etResidence.setText("");
                    break;

                case CITY:
                    if (TextUtils.isEmpty(selCity)) {
                        selCity = selectedValue;
                    }
                    etCity.setText(selCity);
                    // The residence line is rebuilt from the current selections once a city is
                    // known.
                    etResidence.setText(getPermanentAddress());
                    break;
            }
        }

        // Each reported value replaces the stored selection at once, with the same clearing of
        // lower levels as onDoneClick.
        @Override
        public void onValueChange(PickerType pickerType, String selectedValue) {
            switch (pickerType) {
                case COUNTRY_CODE:
                    selCountryCode = selectedValue;
                    String code = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")")) : "";
                    etCode.setText(code);
                    break;

                case COUNTRY:
                    selCountry = selectedValue;
                    etCountry.setText(selCountry);
                    selState = "";
                    statesData = null;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    etResidence.setText("");
                    break;

                case STATE:
                    selState = selectedValue;
                    etState.setText(selState);
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    etResidence.setText("");
                    break;

                case CITY:
                    selCity = selectedValue;
                    etCity.setText(selCity);
                    etResidence.setText(getPermanentAddress());
                    break;
            }
        }

        @Override
        public void onResetClick(PickerType pickerType) {

        }
    };

    /**
     * Applies a choice from the search lists. Each level resets the levels under it, so a change
     * here never leaves behind a state or city from the previous parent.
     */
    public void MyView(PickerType pickerType, String selectedValue) {
        switch (pickerType) {
            case COUNTRY_CODE:
                selCountryCode = selectedValue;
                // lastIndexOf picks the last parenthesised part, which in getCountryCodes entries
                // is the phone code even when the country name has parentheses of its own. "X
                // (+44)" gives "+44". With no "(" the field is cleared.
                String code = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")")) : "";
                etCode.setText(code);
                break;

            case COUNTRY:
                selCountry = selectedValue;
                etCountry.setText(selCountry);
                selState = "";
                // With statesData null, the next state tap fetches states for the new country.
                // Save, seeing selState empty, stops before any id is looked up.
                statesData = null;
                etState.setText(selState);
                selCity = "";
                citiesData = null;
                etCity.setText(selCity);
                etResidence.setText("");
                break;

            case STATE:
                selState = selectedValue;
                etState.setText(selState);
                selCity = "";
                // Clearing citiesData makes the next city tap fetch cities for the newly chosen
                // state.
                citiesData = null;
                etCity.setText(selCity);
                etResidence.setText("");
                break;

            case CITY:
                selCity = selectedValue;
                etCity.setText(selCity);
                // Shows "city, state, country" built from the current selections by
                // getPermanentAddress.
                etResidence.setText(getPermanentAddress());
                break;
        }
    }
}
