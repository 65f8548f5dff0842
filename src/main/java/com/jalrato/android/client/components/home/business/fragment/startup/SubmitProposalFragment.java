/*
 * Collects a startup funding proposal and sends it to the business service. The form is prefilled
 * from the cached user. Each choice field opens a searchable list dialog whose pick lands in
 * MyView, which stores the value in a sel* field and shows it in its EditText. Country, state and
 * city lists are fetched on first use and cached, and a new country or state clears the levels
 * below it so ids are looked up in the matching list. Submit validates the fields in a fixed
 * order, converts the chosen names to ids, and posts the request with a base64 logo picked from
 * the gallery.
 */
package com.jalrato.android.client.components.home.business.fragment.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalrato.android.R;
import com.jalrato.android.SampleSearchModel;
import com.jalrato.android.SimpleSearchDialogCompat;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.business.activity.BusinessActivity;
import com.jalrato.android.client.components.home.business.activity.StartUpActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.home.buniness.api.Business;
import com.jalrato.android.server.components.home.buniness.model.SubmitProposalRequest;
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
import java.util.List;
import java.util.Objects;

/**
 * The fragment is its own click listener, so one switch on the view id handles every row, choice
 * field, the browse link and the submit button.
 */
public class SubmitProposalFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SubmitProposalFragment.class.getSimpleName();
    /**
     * Ties the gallery intent started in pickGalleryImage to its result in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int GALLERY_REQUEST = 102;

    /**
     * Row containers wrapping some choice fields. They get the same listener as their inner
     * EditText, so tapping the row or the field opens the same picker.
     */
    private LinearLayout llFounder;
    private LinearLayout llCode;
    private LinearLayout llStage;
    private LinearLayout llIndustry;
    private LinearLayout llBusinessType;

    /**
     * The choice fields from founder to business type only display the sel* values. The name,
     * contact and proposal fields are typed by the user and read on submit.
     */
    private EditText etFounder;
    private EditText etStage;
    private EditText etIndustry;
    private EditText etCountry;
    private EditText etState;
    private EditText etCity;
    private EditText etBusinessType;
    private EditText etName;
    private EditText etEmail;
    private EditText etCode;
    private EditText etMobile;
    private EditText etStartUpName;
    private EditText etWebsite;
    private EditText etProductService;
    private EditText etDifferent;
    private EditText etAmount;

    private TextView tvBrowse;
    private TextView tvAttachmentMsg;
    private TextView tvSubmit;

    /**
     * Base64 JPEG of the chosen logo. Submit refuses to send while it is null or empty; a
     * cancelled or undecodable pick resets it to empty.
     */
    private    String imageBase64;
    /**
     * Current picker selections, held as the displayed text. Submit checks them for emptiness and
     * maps them to ids, so each one must match an entry in the cached list it came from.
     * selCountryCode holds the whole "name (+code)" entry, not just the code.
     */
    private    String selFounder;
    private    String selCountryCode;
    private    String selStage;
    private    String selIndustry;
    private    String selCountry;
    private    String selState;
    private    String selCity;
    private    String selBusinessType;

    /**
     * Cached server lists. Null means not loaded yet, or cleared because the parent selection
     * changed; in both cases the next tap on that field fetches again.
     */
    private CountryData countryData;
    private StatesData statesData;
    private IndustryData industryData;
    private CitiesData citiesData;

    /**
     * Id of the logged-in user, captured in updateScreen and sent with the request; it stays 0
     * when no user is cached.
     */
    private long userId;

    /**
     * Picker callback that applies the same updates as MyView. onValueChange stores each new value
     * at once. onDoneClick only fills a selection that is still empty, using the picker's value,
     * or "1" for the founder count.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {

        @Override
        public void onDoneClick(PickerType pickerType, String value) {
            switch (pickerType) {
                case FOUNDER:
                    if(TextUtils.isEmpty(selFounder))
                        selFounder = "1";
                    etFounder.setText(selFounder);
                    break;

                case COUNTRY_CODE:
                    if(TextUtils.isEmpty(selCountryCode))
                        selCountryCode = value;
                    // Takes the text between the first "(" and the first ")", so "Chile (+56)"
                    // gives "+56". A value with no "(" leaves the code field empty.
                    String countryCode = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")")) : "";
                    etCode.setText(countryCode);
                    break;

                case STAGE:
                    if(TextUtils.isEmpty(selStage))
                        selStage = value;
                    etStage.setText(selStage);
                    break;

                case INDUSTRY:
                    if(TextUtils.isEmpty(selIndustry))
                        selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;

                case COUNTRY:

                    if(TextUtils.isEmpty(selCountry))
                        selCountry = value;
                    etCountry.setText(selCountry);
                    // A new country makes the old state and city meaningless. Their text and
                    // cached lists are cleared, so the next taps fetch lists for the new country.
                    selState = "";
                    statesData = null;
                    etState.setText(selState);

                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);

                    break;

                case STATE:
                    if(TextUtils.isEmpty(selState))
                        selState = value;
                    etState.setText(selState);

                    // A new state clears only the city level; the country and its state list stay
                    // valid.
                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);

                    break;

                case CITY:
                    if(TextUtils.isEmpty(selCity))
                        selCity = value;
                    etCity.setText(selCity);
                    break;

                case BUSINESS_TYPE:
                    if(TextUtils.isEmpty(selBusinessType))
                        selBusinessType = value;
                    etBusinessType.setText(selBusinessType);
                    break;

                default:
                    break;
            }
        }
        // Reset changes no selection or field.
        @Override
        public void onResetClick(PickerType pickerType) {
        }

        @Override
        public void onValueChange(PickerType pickerType, String value) {
            switch (pickerType) {
                case FOUNDER:
                    selFounder = value;
                    etFounder.setText(selFounder);
                    break;

                case COUNTRY_CODE:

                    // Unlike onDoneClick, every value change overwrites the stored selection, even
                    // one already set.
                    selCountryCode = value;
                    String countryCode = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.indexOf("(") + 1, selCountryCode.indexOf(")")) : "";
                    etCode.setText(countryCode);
                    break;

                case STAGE:
                    selStage = value;
                    etStage.setText(selStage);
                    break;

                case INDUSTRY:
                    selIndustry = value;
                    etIndustry.setText(selIndustry);
                    break;

                case COUNTRY:
                    selCountry = value;
                    etCountry.setText(selCountry);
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

                    selCity = "";
                    citiesData = null;
                    etCity.setText(selCity);
                    break;

                case CITY:
                    selCity = value;
                    etCity.setText(selCity);
                    break;

                case BUSINESS_TYPE:
                    selBusinessType = value;
                    etBusinessType.setText(selBusinessType);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_submit_proposal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the two known host activities get the title; any other host keeps its current
        // title.
        if(getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.submit_proposal));
        }else if(getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.submit_proposal));
        }

        llFounder = view.findViewById(R.id.llFounder);
        llCode = view.findViewById(R.id.llCode);
        llStage = view.findViewById(R.id.llStage);
        llIndustry = view.findViewById(R.id.llIndustry);
        llBusinessType = view.findViewById(R.id.llBusinessType);

        etFounder = view.findViewById(R.id.etFounder);
        etStage = view.findViewById(R.id.etStage);
        etIndustry = view.findViewById(R.id.etIndustry);
        etCountry = view.findViewById(R.id.etCountry);
        etState = view.findViewById(R.id.etState);
        etCity = view.findViewById(R.id.etCity);
        etBusinessType = view.findViewById(R.id.etBusinessType);
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etCode = view.findViewById(R.id.etCode);
        etMobile = view.findViewById(R.id.etMobile);
        etStartUpName = view.findViewById(R.id.etStartUpName);
        etWebsite = view.findViewById(R.id.etWebsite);
        etProductService = view.findViewById(R.id.etProductService);
        etDifferent = view.findViewById(R.id.etDifferent);
        etAmount = view.findViewById(R.id.etAmount);

        tvBrowse = view.findViewById(R.id.tvBrowse);
        tvAttachmentMsg = view.findViewById(R.id.tvAttachmentMsg);

        tvSubmit = view.findViewById(R.id.tvSubmit);

        // Each row and its inner field route to the same switch. Country, state and city have only
        // their fields registered, with no row.
        llFounder.setOnClickListener(this);
        llCode.setOnClickListener(this);
        llStage.setOnClickListener(this);
        llIndustry.setOnClickListener(this);
        llBusinessType.setOnClickListener(this);

        etFounder.setOnClickListener(this);
        etCode.setOnClickListener(this);
        etStage.setOnClickListener(this);
        etIndustry.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        etState.setOnClickListener(this);
        etCity.setOnClickListener(this);
        etBusinessType.setOnClickListener(this);

        tvBrowse.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);

        // Runs last because it writes into the fields bound above.
        updateScreen();

    }

    @Override
    public void onDestroy() {
        // Sets the host title back to the startup title, undoing what onViewCreated set, before
        // the fragment is torn down.
        if(getActivity() instanceof BusinessActivity) {
            ((BusinessActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        }else if(getActivity() instanceof StartUpActivity) {
            ((StartUpActivity) getActivity()).setScreenTitle(getString(R.string.start_up));
        }
        super.onDestroy();
    }

    /**
     * Prefills name, email, phone code and mobile from the cached user. With no cached user the
     * fields stay as laid out and userId stays 0. An empty email is shown as an empty string.
     */
    private void updateScreen()
    {
        User user = UserDataModel.getInstance().getUser();
        if(user != null)
        {
            userId = user.getUserData().getId();
            etName.setText(getFullName(user.getUserData()));
            etEmail.setText(TextUtils.isEmpty(user.getUserData().getEmail()) ? "" : user.getUserData().getEmail());
            etCode.setText(getIsdCode(user.getUserData()));
            etMobile.setText(getMobileNumber(user.getUserData()));
        }
    }

    /**
     * Wraps each string in a SampleSearchModel and shows a searchable dialog. Picking an entry
     * passes its title and the picker type to MyView, then closes the dialog. The position is not
     * used, so the pick is known only by its text, and later id lookups go by that text.
     */
    private void callView(String[] items, final PickerType pickerType)
    {
        List<SampleSearchModel> list = new ArrayList<>();
        for (String item : items) {
            list.add(new SampleSearchModel(item));
        }

        SimpleSearchDialogCompat searchDialogCompat = new SimpleSearchDialogCompat(getActivity(), "", "", null, list, new SearchResultListener<SampleSearchModel>() {
            @Override
            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, SampleSearchModel item, int position) {
                MyView(pickerType, item.getTitle());
                baseSearchDialogCompat.dismiss();
            }
        });
        searchDialogCompat.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llFounder:
            case R.id.etFounder:
                // The founder choices are the strings "1" through "10"; submit later turns the
                // chosen one back into an int with Integer.parseInt.
                String[] founderArray = new String[10];
                for (int i = 0; i < 10; i++) {
                    founderArray[i] = "" + (i + 1);
                }
                callView(founderArray, PickerType.FOUNDER);
                break;

            case R.id.llCode:
            case R.id.etCode:
                // With no cached countries the first tap shows progress and fetches, and
                // getCountries opens the code picker once the list arrives. Later taps reuse the
                // cache without a network call.
                if(countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY_CODE);
                }else{
                    String[] countryCodes = getCountryCodes(countryData);
                    if(countryCodes != null && countryCodes.length > 0)
                    {
                        callView(countryCodes, PickerType.COUNTRY_CODE);
                    }
                }
                break;

            case R.id.llStage:
            case R.id.etStage:
                // Stage labels come from a resource array; getSelectedStageId maps them to numbers
                // by exact text, so the array labels and that switch must match.
                callView(getResources().getStringArray(R.array.stageArray), PickerType.STAGE);
                break;

            case R.id.llIndustry:
            case R.id.etIndustry:
                // When the list is missing, getIndustry only caches it, so the industry picker
                // opens on the following tap.
                if(industryData == null) {
                    showProgressView(getString(R.string.loading));
                    getIndustry();
                }else{
                    String[] industryType = getIndustryNames(industryData);
                    if(industryType != null && industryType.length > 0)
                    {
                        callView(industryType, PickerType.INDUSTRY);
                    }
                }
                break;

            case R.id.etCountry:
                if(countryData == null) {
                    showProgressView(getString(R.string.loading));
                    getCountries(PickerType.COUNTRY);
                }else{
                    String[] countries = getCountryNames(countryData);
                    if(countries != null && countries.length > 0) {
                        callView(countries, PickerType.COUNTRY);
                    }
                }
                break;

            case R.id.etState:

                // A country must be chosen first, because its id is found by name in countryData
                // before the states can be requested.
                if(countryData == null || TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(statesData == null) {
                    showProgressView(getString(R.string.loading));
                    // The country id goes over as a string, so id 5 is sent as "5".
                    getStates("" + getSelectedCountryId(selCountry));
                }else{
                    String[] states = getStateNames(statesData);
                    if(states != null && states.length > 0) {
                        callView(states, PickerType.STATE);
                    }
                }
                break;

            case R.id.etCity:

                // A state must be chosen first, because its id is found by name in statesData
                // before the cities can be requested.
                if(statesData == null || TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(citiesData == null) {
                    showProgressView(getString(R.string.loading));
                    getCities("" + getSelectedStateId(selState));
                }else{
                    String[] cities = getCityNames(citiesData);
                    if(cities != null && cities.length > 0) {
                        callView(cities, PickerType.CITY);
                    }
                }
                break;

            case R.id.llBusinessType:
            case R.id.etBusinessType:
                callView(getResources().getStringArray(R.array.businessTypeArray), PickerType.BUSINESS_TYPE);
                break;

            case R.id.tvBrowse:
                pickGalleryImage();
                break;

            case R.id.tvSubmit:

                // The typed values are read as they are, without trimming, so the emptiness checks
                // below count spaces as content.
                String name = etName.getText().toString();
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();
                String mobile = etMobile.getText().toString();
                String startUpName = etStartUpName.getText().toString();
                String website = etWebsite.getText().toString();
                String productSummary = etProductService.getText().toString();
                String different = etDifferent.getText().toString();
                String amount = etAmount.getText().toString();

                // Checks run in on-screen order and stop at the first one that fails, so each
                // submit attempt shows at most one alert. The website has no check and is
                // optional.
                if(TextUtils.isEmpty(selFounder)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.no_of_founder_empty_msg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.name_empty_msg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (TextUtils.isEmpty(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.emailEmptyMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                // Utils.validateEmail runs only on a non-empty email, so an empty field gets the
                // empty-email message rather than the format message.
                if (!Utils.validateEmail(email)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobile_code_error_msg), "", getString(R.string.ok), null, null);
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                // The mobile is checked for emptiness first, then for format through
                // Utils.validateMobile; the phone code needs only to be non-empty.
                if (!Utils.validateMobile(mobile)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(startUpName)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.start_up_name_hint), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selStage)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stage_hint), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selIndustry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.industryErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selCountry)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.countryErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selState)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.stateErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selCity)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.cityErrorMsg), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(selBusinessType)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.type_of_business_hint), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(productSummary)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.product_service_summary_hint), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(different)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.how_are_you_different_hint), "", getString(R.string.ok), null, null);
                    return;
                }
                if(TextUtils.isEmpty(amount)) {
                    Utils.showAlertMessage(getContext(), getString(R.string.amount_hint), "", getString(R.string.ok), null, null);
                    return;
                }else {
                    // The amount must parse as a double. "1500" and "2.5e3" pass, while "1,500"
                    // throws and shows the same hint as an empty amount.
                    try{
                        Double.parseDouble(amount);
                    }catch (Exception e) {
                        Utils.showAlertMessage(getContext(), getString(R.string.amount_hint), "", getString(R.string.ok), null, null);
                        return;
                    }
                }

                // The logo is required; imageBase64 is only set by a successful gallery pick.
                if(TextUtils.isEmpty(imageBase64))
                {
                    Utils.showAlertMessage(getContext(), getString(R.string.select_logo_empty_msg), "", getString(R.string.ok), null, null);
                    return;
                }

                // Picker names become server ids here. Each lookup needs the cached list the name
                // came from, which holds because MyView clears the dependent names whenever it
                // clears a list.
                SubmitProposalRequest request = new SubmitProposalRequest();
                request.setToken(UserDataModel.getInstance().getUserToken());
                request.setUserId(userId);
                // The founder picker only offers "1" to "10", so parseInt gets a plain integer
                // string.
                request.setFounder(Integer.parseInt(selFounder));
                request.setStartUpName(startUpName);
                // The stage is sent as a number, e.g. "Beta Launched" becomes 3.
                request.setStage(getSelectedStageId(selStage));
                // A blank website is sent as an empty string.
                request.setWebAddress(!TextUtils.isEmpty(website) ? website : "");
                request.setIndustryId(getSelectedIndustryId(selIndustry));
                request.setCountryId(getSelectedCountryId(selCountry));
                request.setStateId(getSelectedStateId(selState));
                request.setCityId(getSelectedCityId(selCity));
                request.setBusinessType(selBusinessType);
                request.setProductSummary(productSummary);
                request.setDifferent(different);
                // The amount was already parsed once above, so this second parse gets the same
                // value and does not throw.
                request.setRaiseAmt(Double.parseDouble(amount));
                request.setBase64Image(imageBase64);

                // Progress is shown before the call, and each of the three callbacks in
                // submitProposal dismisses it.
                showProgressView(getString(R.string.loading));
                submitProposal(request);
                break;
        }
    }

    /**
     * Asks any app that can return image content; the picked URI comes back in onActivityResult
     * under GALLERY_REQUEST.
     */
    private void pickGalleryImage()
    {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, GALLERY_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST) {
                // Reads the file's size and display name through OpenableColumns before decoding,
                // so an oversized file is turned away without loading its pixels.
                Cursor c = getContext().getContentResolver().query(data.getData(), null, null, null, null);
                c.moveToFirst();
                int size = c.getColumnIndex(OpenableColumns.SIZE);
                int name = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                long fileSize = c.getLong(size);
                String fileName = c.getString(name);
                c.close();

                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A file of exactly that size is
                // accepted, and one byte more shows the size error while keeping any earlier logo.
                if (fileSize > 2 * 1024 * 1024) { //2mb
                    showImageSizeErrorDialog();
                } else {
                    Bitmap bitmap = null;
                    try {
                        // Decodes the whole image so it can be compressed again below; a decode
                        // failure leaves bitmap null.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        // The stored base64 comes from the JPEG re-encoding, not the original file
                        // bytes, so its length depends on the picture and not on fileSize.
                        imageBase64 = Base64.encodeToString(imageToByteArray(bitmap), Base64.DEFAULT);
                        tvAttachmentMsg.setText(fileName);
                        // Grey browse text together with the file name shows that a logo is
                        // attached.
                        tvBrowse.setTextColor(ContextCompat.getColor(getContext(), R.color.greyTextColor));
                    } else {
                        // A pick that cannot be decoded discards any earlier logo and restores the
                        // empty-state label, so submit asks for a logo again.
                        imageBase64 = "";
                        tvAttachmentMsg.setText(R.string.no_file_selected);
                        tvBrowse.setTextColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the gallery clears any logo picked before, so submit asks for one again.
            if (requestCode == GALLERY_REQUEST) {
                imageBase64 = "";
                tvAttachmentMsg.setText(R.string.no_file_selected);
                tvBrowse.setTextColor(ContextCompat.getColor(getContext(), R.color.blackTextColor));
            }
        }
    }

    /**
     * Re-encodes as JPEG at quality 20 out of 100, trading detail for a smaller upload. The bytes
     * build up in memory before they are returned.
     */
    private byte[] imageToByteArray(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        return baos.toByteArray();
    }

    /**
     * Uses the same one-button alert as the form errors, with no action on dismiss.
     */
    private void showImageSizeErrorDialog() {
        Utils.showAlertMessage(getContext(), getString(R.string.image_size_error_msg), "", getString(R.string.ok), null, null);
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks and encodes it with Base64.DEFAULT,
     * which adds line breaks. If the URI cannot be opened or read, it prints the trace and returns
     * an empty string.
     */
    public String getBase64String(Uri contentUri)
    {
        InputStream inputStream = null;
        String encodedFile = "", lastVal;
        try {
            inputStream = getActivity().getContentResolver().openInputStream(contentUri);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            lastVal = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            encodedFile = lastVal;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return encodedFile;
    }

    /**
     * Receives every pick from callView. It stores the value in the matching sel* field and shows
     * it. A country pick clears the state and city, and a state pick clears the city, along with
     * their cached lists, so a later lookup never pairs a name with the wrong list.
     */
    public void MyView(PickerType pickerType, String value) {
        switch (pickerType) {
            case FOUNDER:
                selFounder = value;
                etFounder.setText(value);
                break;

            case COUNTRY_CODE:

                selCountryCode = value;
                // Keep only the phone code shown between the brackets
                String countryCode = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")")) : "";
                // lastIndexOf uses the last pair of brackets, so a name that itself contains
                // brackets still gives the phone code at the end, e.g. "Name (A) (+56)" gives
                // "+56".
                etCode.setText(countryCode);
                break;

            case STAGE:
                selStage = value;
                etStage.setText(value);
                break;

            case INDUSTRY:
                selIndustry = value;
                etIndustry.setText(value);
                break;

            case COUNTRY:
                selCountry = value;
                etCountry.setText(value);
                selState = "";
                statesData = null;
                etState.setText(selState);

                selCity = "";
                citiesData = null;
                etCity.setText(selCity);
                break;

            case STATE:
                selState = value;
                etState.setText(value);

                selCity = "";
                citiesData = null;
                etCity.setText(selCity);
                break;

            case CITY:
                selCity = value;
                etCity.setText(value);
                break;

            case BUSINESS_TYPE:
                selBusinessType = value;
                etBusinessType.setText(value);
                break;

            default:
                break;
        }
        // Removes focus from the window after a pick so no field stays focused. requireNonNull
        // throws if the fragment has no activity.
        Objects.requireNonNull(getActivity()).getWindow().getDecorView().clearFocus();
    }

    /**
     * Fetches industries and only caches them; unlike getCountries it opens no picker. Failure and
     * error both dismiss progress and show a message, leaving industryData null so a later tap
     * tries again.
     */
    private void getIndustry()
    {
        ServiceLocator.get().need(Login.class).getIndustry(getContext(), new ResponseCallback<IndustryData>() {
            @Override
            public void response(IndustryData user) {
                dismissProgressView();
                industryData = user;
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String mMessage = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), mMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * One fetch serves both the phone-code and country pickers, and pickerType decides which list
     * opens when the data arrives. The list is cached first, so the other picker then opens from
     * the cache.
     */
    private void getCountries(final PickerType pickerType)
    {
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData countryData) {
                dismissProgressView();
                // Names the outer field explicitly because the callback parameter has the same
                // name and would otherwise be assigned to itself.
                SubmitProposalFragment.this.countryData = countryData;
                switch (pickerType) {
                    case COUNTRY_CODE:
                        String[] countryCodes = getCountryCodes(countryData);
                        if(countryCodes != null && countryCodes.length > 0)
                        {
                            callView(countryCodes, PickerType.COUNTRY_CODE);
                        }
                        break;

                    case COUNTRY:
                        String[] countries = getCountryNames(countryData);
                        if(countries != null && countries.length > 0) {
                            callView(countries, PickerType.COUNTRY);
                        }
                        break;
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String mMessage = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), mMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the states for one country id, caches them, and opens the state picker if the list
     * has entries. An empty list is cached and no picker appears.
     */
    private void getStates(String countryId)
    {
        ServiceLocator.get().need(Login.class).getStates(getContext(), countryId, new ResponseCallback<StatesData>() {
            @Override
            public void response(StatesData statesData) {
                dismissProgressView();
                SubmitProposalFragment.this.statesData = statesData;
                String[] states = getStateNames(statesData);
                if(states != null && states.length > 0) {
                    callView(states, PickerType.STATE);
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String mMessage = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), mMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Fetches the cities for one state id, caches them, and opens the city picker if the list has
     * entries. An empty list is cached and no picker appears.
     */
    private void getCities(String stateId)
    {
        ServiceLocator.get().need(Login.class).getCities(getContext(), stateId, new ResponseCallback<CitiesData>() {
            @Override
            public void response(CitiesData citiesData) {
                dismissProgressView();
                SubmitProposalFragment.this.citiesData = citiesData;
                String[] cities = getCityNames(citiesData);
                if(cities != null && cities.length > 0) {
                    callView(cities, PickerType.CITY);
                }
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String mMessage = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), mMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * On success shows the server's message and, once the user taps OK, pops this fragment off the
     * back stack. On failure or error it only shows the message, so the form stays filled for
     * another try.
     */
    private void submitProposal(SubmitProposalRequest request)
    {
        ServiceLocator.get().need(Business.class).submitProposal(getContext(), request, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse user) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), user.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable throwable) {
                dismissProgressView();
                String mMessage = Utils.getErrorMessage(getContext(), throwable);
                Utils.showAlertMessage(getContext(), mMessage, "", getString(R.string.ok), null, null);
            }
        });
    }

    /**
     * Returns the industry names in list order. An empty list gives an empty array, which callers
     * treat as nothing to show.
     */
    private String[] getIndustryNames(IndustryData industryData)
    {
        List<IndustryData.Industry> list = industryData.getIndustryList();
        String[] items = new String[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            items[i] = list.get(i).getName();
        }
        return items;
    }

    private String[] getCountryCodes(CountryData countryData)
    {
        List<CountryData.Country> list = countryData.getCountryList();
        String[] items = new String[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            // Formats each entry as "name (+code)", e.g. "Chile (+56)"; MyView reads the code back
            // out of the last bracket pair.
            items[i] = list.get(i).getCountryName() +" (" + "+" + list.get(i).getPhoneCode() + ")";
        }
        return items;
    }

    private String[] getCountryNames(CountryData countryData)
    {
        List<CountryData.Country> list = countryData.getCountryList();
        String[] items = new String[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            items[i] = list.get(i).getCountryName();
        }
        return items;
    }

    /**
     * Returns the state names in list order. getSelectedStateId later matches a chosen name
     * against this same list.
     */
    private String[] getStateNames(StatesData statesData)
    {
        List<StatesData.State> list = statesData.getStateList();
        String[] items = new String[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            items[i] = list.get(i).getStateName();
        }
        return items;
    }

    /**
     * Returns the city names in list order. getSelectedCityId later matches a chosen name against
     * this same list.
     */
    private String[] getCityNames(CitiesData citiesData)
    {
        List<CitiesData.City> list = citiesData.getCityList();
        String[] items = new String[list.size()];
        for(int i = 0; i < list.size(); i++)
        {
            items[i] = list.get(i).getName();
        }
        return items;
    }

    /**
     * Maps a stage label to its number by exact, case-sensitive text. An empty or unlisted label
     * gives 1, the same as the first stage, and "Steady Revenues" gives 5.
     */
    private int getSelectedStageId(String text)
    {
        if(TextUtils.isEmpty(text))
            return 1;

        switch (text)
        {
            case "Proof of Concept" :
                return 2;

            case "Beta Launched" :
                return 3;

            case "Early Revenues" :
                return 4;

            case "Steady Revenues" :
                return 5;

            default:
                return 1;
        }
    }

    /**
     * Builds a probe Industry from the name and finds it with List.indexOf, so the match depends
     * on how Industry defines equals. An unmatched name gives -1. industryData must be loaded
     * before this runs.
     */
    private int getSelectedIndustryId(String industryName)
    {
        int index = industryData.getIndustryList().indexOf(new IndustryData().new Industry(industryName));
        int id = -1;
        if(index != -1) {
            IndustryData.Industry industry = industryData.getIndustryList().get(index);
            if(industry != null)
                id = industry.getId();
        }
        return id;
    }

    /**
     * Looks up the country id the same way, through a probe Country and indexOf. An unmatched name
     * gives -1, and countryData must be loaded.
     */
    private int getSelectedCountryId(String countryName)
    {
        int index = countryData.getCountryList().indexOf(new CountryData().new Country(countryName));
        int id = -1;
        if(index != -1) {
            CountryData.Country country = countryData.getCountryList().get(index);
            if(country != null)
                id = country.getId();
        }
        return id;
    }

    /**
     * Looks up the state id through a probe State. statesData must hold the list for the current
     * country, which MyView's clearing keeps true.
     */
    private int getSelectedStateId(String stateName)
    {
        int index = statesData.getStateList().indexOf(new StatesData().new State(stateName));
        int id = -1;
        if(index != -1) {
            StatesData.State state = statesData.getStateList().get(index);
            if(state != null)
                id = state.getId();
        }
        return id;
    }

    /**
     * Looks up the city id through a probe City. citiesData must hold the list for the current
     * state; an unmatched name gives -1.
     */
    private int getSelectedCityId(String cityName)
    {
        int index = citiesData.getCityList().indexOf(new CitiesData().new City(cityName));
        int id = -1;
        if(index != -1) {
            CitiesData.City city = citiesData.getCityList().get(index);
            if(city != null)
                id = city.getId();
        }
        return id;
    }

    /**
     * Joins the non-empty name parts with single spaces. With an empty first name, middle "A"
     * and last "B" give "A B".
     */
    private String getFullName(UserData userData)
    {
        String firstName = userData.getFirstName();
        String middleName = userData.getMiddleName();
        String lastName = userData.getLastName();
        String name = "";
        if(!TextUtils.isEmpty(firstName))
        {
            name = firstName;
        }
        if(!TextUtils.isEmpty(middleName))
        {
            name = name.isEmpty() ? middleName : name + " " + middleName;
        }
        if(!TextUtils.isEmpty(lastName))
        {
            name = name.isEmpty() ? lastName : name + " " + lastName;
        }
        return name;
    }

    /**
     * Returns an empty string when the user data is null or has no phone code, so the code field
     * is never set to null.
     */
    private String getIsdCode(UserData userData)
    {
        String code = "";
        if (userData != null && !TextUtils.isEmpty(userData.getIsdCode())) {
            code = userData.getIsdCode();
        }
        return code;
    }

    /**
     * Returns an empty string when the user data is null or has no mobile number, so the mobile
     * field is never set to null.
     */
    private String getMobileNumber(UserData userData)
    {
        String no = "";
        if (userData != null && !TextUtils.isEmpty(userData.getMobile())) {
            no = userData.getMobile();
        }
        return no;
    }
}
