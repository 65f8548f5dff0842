/*
 * Runs one contact form that serves three purposes: feedback, admin volunteering and donating,
 * chosen by the label passed in the arguments. onCreate reads that label and starts a user-profile
 * fetch. onViewCreated binds the views and calls updateScreen, which fills name, email, code and
 * mobile from the signed-in user, and location from the profile once it has loaded. The profile
 * response calls updateScreen again. Tapping the code field opens a country picker; the country
 * list is fetched on the first tap and cached for later ones. Submit checks the fields in a fixed
 * order and then sends one of three CommonApi requests. Once the server's message is acknowledged,
 * the form closes and the activity title is restored.
 */
package com.jalrato.android.client.components.home.helpus.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.home.helpus.activity.HelpUsActivity;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.pickerdialog.PickerDialog;
import com.jalrato.android.client.pickerdialog.PickerType;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.CountryData;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.components.login.model.UserData;
import com.jalrato.android.server.components.login.model.UserProfileData;
import com.jalrato.android.server.services.ServiceLocator;

import java.util.List;

public class HelpUsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "HelpUsFragment";

    /**
     * Localized label taken from the arguments. It stays null when no arguments were set; then the
     * header and message label keep their layout defaults and submit sends nothing.
     */
    private String option;
    /**
     * The full picker entry last chosen, such as "Spain (+34)"; it is written here and not read
     * elsewhere.
     */
    private String selCountryCode;
    /**
     * Country list from the server. It is null until the first fetch succeeds, and each code tap
     * checks it to decide between fetching and opening the picker.
     */
    private CountryData countryData;
    /**
     * Null until the profile request succeeds; updateScreen reads it to fill the location.
     */
    private UserProfileData userProfileData;

    private TextView tvAdminHeader, tvSubmit, tvMessageFeedback;
    private EditText etName;
    private EditText etEmail;
    private EditText etCode;
    private EditText etMobile;
    private EditText etLocation;
    private EditText etMessage;
    private LinearLayout llCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            option = bundle.getString("ARG_HELP_US_TYPE");
        }

        // The profile callbacks dismiss this progress view, whether the request succeeds or fails.
        showProgressView(getString(R.string.loading));
        // Precondition: the stored user and its user data must be non-null here, since the chain
        // is not checked, unlike in updateScreen.
        getUserProfile(UserDataModel.getInstance().getUser().getUserData().getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((HelpUsActivity) getActivity()).setScreenTitle(option);

        tvAdminHeader = view.findViewById(R.id.tvAdminHeader);
        etName = view.findViewById(R.id.etName);
        etEmail = view.findViewById(R.id.etEmail);
        etCode = view.findViewById(R.id.etCode);
        etMobile = view.findViewById(R.id.etMobile);
        etLocation = view.findViewById(R.id.etLocation);
        etMessage = view.findViewById(R.id.etMessage);
        tvMessageFeedback = view.findViewById(R.id.tvMessageFeedback);
        llCode = view.findViewById(R.id.llCode);
        tvSubmit = view.findViewById(R.id.tvSubmit);

        tvSubmit.setOnClickListener(this);
        etCode.setOnClickListener(this);
        llCode.setOnClickListener(this);

        updateScreen();
    }

    /**
     * Each call rewrites name, email, code and mobile from the stored user. A second call from the
     * profile response therefore replaces anything typed into those fields in the meantime.
     */
    private void updateScreen() {
        // A label that matches none of the three strings leaves the header and the message label
        // as the layout set them.
        if (!TextUtils.isEmpty(option)) {
            // Only the admin-volunteer form shows the header. Feedback labels the text box with
            // the feedback string, and the other two use the message string.
            if (option.equals(getString(R.string.feedback))) {
                tvAdminHeader.setVisibility(View.GONE);
                tvMessageFeedback.setText(getString(R.string.feedback));
            } else if (option.equals(getString(R.string.admin_volunteer))) {
                tvAdminHeader.setVisibility(View.VISIBLE);
                tvMessageFeedback.setText(getString(R.string.message));
            } else if (option.equals(getString(R.string.donate_now))) {
                tvAdminHeader.setVisibility(View.GONE);
                tvMessageFeedback.setText(getString(R.string.message));
            }
        }

        // With no stored user or user data, these four fields are left as they are.
        User user = UserDataModel.getInstance().getUser();
        if (user != null && user.getUserData() != null) {
            etName.setText(getFullName(user.getUserData()));
            // Null or empty values become "", so the field is cleared rather than left with older
            // text.
            etEmail.setText(TextUtils.isEmpty(user.getUserData().getEmail()) ? "" : user.getUserData().getEmail());

            etCode.setText(TextUtils.isEmpty(user.getUserData().getIsdCode()) ? "" : user.getUserData().getIsdCode());
            etMobile.setText(TextUtils.isEmpty(user.getUserData().getMobile()) ? "" : user.getUserData().getMobile());
        }

        // Location comes only from the profile. Until it arrives, or if it fails, the field keeps
        // whatever it has.
        if (userProfileData != null) {
            etLocation.setText(getLocation(userProfileData));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Both the code field and its surrounding row open the picker. The first tap loads the
        // countries, and later taps reuse the cache.
        if (id == R.id.etCode || id == R.id.llCode) {
            if (countryData == null) {
                showProgressView(getString(R.string.loading));
                getCountries();
            } else {
                String[] strCountry = getCountryCodes(countryData);
                // An empty country list opens no picker.
                if (strCountry != null && strCountry.length > 0) {
                    // The picker range is the index range of the labels, 0 to length - 1; for 200
                    // countries that is 0 to 199.
                    PickerDialog.with(getChildFragmentManager(),
                            0, strCountry.length - 1, strCountry, PickerType.COUNTRY_CODE)
                            .setListener(pickerListener).build();
                }
            }
        } else if (id == R.id.tvSubmit) {
            // Values are read at tap time, so autofilled text and edits count the same.
            String name = etName.getText().toString();
            String email = etEmail.getText().toString();
            String code = etCode.getText().toString();
            String mobile = etMobile.getText().toString();
            String location = etLocation.getText().toString();
            String message = etMessage.getText().toString();

            // Checks run in order, and the first failure shows a single alert and stops the
            // submit. The message text is never checked, so it may be empty.
            if (TextUtils.isEmpty(name)) {
                Utils.showAlertMessage(getContext(), getString(R.string.name_empty_msg),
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
            } else if (TextUtils.isEmpty(mobile)) {
                Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg),
                        "", getString(R.string.ok), null, null);
            } else if (!Utils.validateMobile(mobile)) {
                Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg),
                        "", getString(R.string.ok), null, null);
            } else if (TextUtils.isEmpty(mobile)) {
                Utils.showAlertMessage(getContext(), getString(R.string.mobileNoErrorMsg),
                        "", getString(R.string.ok), null, null);
            } else if (!Utils.validateMobile(mobile)) {
                Utils.showAlertMessage(getContext(), getString(R.string.validMobileMsg),
                        "", getString(R.string.ok), null, null);
            } else if (TextUtils.isEmpty(location)) {
                Utils.showAlertMessage(getContext(), getString(R.string.location_error_msg),
                        "", getString(R.string.ok), null, null);
            } else {
                // Which request is sent depends only on the option label. Each sends the mobile
                // number after its country code, e.g. "+91" and "9876543210" as "+919876543210".
                if (!TextUtils.isEmpty(option)) {
                    // The progress view shown here is dismissed by the callbacks of whichever
                    // request follows.
                    showProgressView(getString(R.string.loading));

                    if (option.equals(getString(R.string.feedback))) {
                        feedback(name, email, code + mobile, location, message);
                    } else if (option.equals(getString(R.string.admin_volunteer))) {
                        adminFeedback(name, email, code + mobile, location, message);
                    } else if (option.equals(getString(R.string.donate_now))) {
                        contribute(name, email, code + mobile, location, message);
                    }
                }
            }
        }
    }

    private void getCountries() {
        // On success the list is cached and the picker opens at once, so the first tap both loads
        // the list and shows it.
        ServiceLocator.get().need(Login.class).getCountries(getContext(), new ResponseCallback<CountryData>() {
            @Override
            public void response(CountryData response) {
                dismissProgressView();
                // The list is cached even when empty, so later taps do not fetch it again.
                countryData = response;

                String[] strCountry = getCountryCodes(response);
                if (strCountry != null && strCountry.length > 0) {
                    PickerDialog.with(getChildFragmentManager(),
                            0, strCountry.length - 1, strCountry, PickerType.COUNTRY_CODE)
                            .setListener(pickerListener).build();
                }
            }

            @Override
            public void failure(String message) {
                // Failure leaves countryData null, so the next tap on the code field retries the
                // fetch.
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message,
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
     * Builds one label per country in the form "Name (+code)", for example "Spain" and 34 give
     * "Spain (+34)". The picker listener parses the code back out of exactly this shape. The
     * response and its list must be non-null.
     */
    private String[] getCountryCodes(CountryData response) {
        List<CountryData.Country> countryList = response.getCountryList();
        int size = countryList.size();
        String[] countryCodeList = new String[size];
        for (int i = 0; i < size; i++) {
            countryCodeList[i] = countryList.get(i).getCountryName() + " (+" + countryList.get(i).getPhoneCode() + ")";
        }
        return countryCodeList;
    }

    /**
     * A reset does nothing, so the code field keeps its last value. Both onValueChange and
     * onDoneClick write the parsed code into etCode.
     */
    private PickerDialog.PickerListener pickerListener = new PickerDialog.PickerListener() {
        @Override
        public void onResetClick(PickerType type) {
        }

        @Override
        public void onValueChange(PickerType type, String value) {
            // Only COUNTRY_CODE is handled; any other picker type is ignored.
            switch (type) {
                case COUNTRY_CODE:
                    selCountryCode = value;
                    // Keeps the text between the last "(" and ")", with the plus sign: "Spain
                    // (+34)" gives "+34". Labels from getCountryCodes always contain both
                    // brackets.
                    String strCode = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")")) : "";
                    // The field receives the code with its plus sign, such as "+34", so on submit
                    // it is joined directly to the mobile number.
                    etCode.setText(strCode);
                    break;
            }
        }

        @Override
        public void onDoneClick(PickerType type, String value) {
            switch (type) {
                case COUNTRY_CODE:
                    // The Done value is the entry the wheel shows, turned or not.
                    selCountryCode = value;
                    // Same parsing as onValueChange, so the field ends on the entry confirmed with
                    // Done.
                    String strCode = selCountryCode.contains("(") ? selCountryCode.substring(selCountryCode.lastIndexOf("(") + 1, selCountryCode.lastIndexOf(")")) : "";
                    etCode.setText(strCode);
                    break;
            }
        }
    };

    /**
     * On success the profile is stored and the form refreshed, which fills the location. On
     * failure userProfileData stays null, and the location must be typed by hand.
     */
    private void getUserProfile(long userId) {
        ServiceLocator.get().need(Login.class).getUserProfile(getContext(), userId, new ResponseCallback<UserProfileData>() {
            @Override
            public void response(UserProfileData response) {
                dismissProgressView();
                userProfileData = response;
                updateScreen();
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message,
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
     * The mobile parameter already has the country code in front. On success, OK closes the form
     * the same way the back key does. Failure or error keeps the form open with its input, so the
     * user can submit again.
     */
    private void feedback(String name, String email, String mobile, String location, String message) {
        ServiceLocator.get().need(CommonApi.class).feedback(getContext(),
                name, email, mobile, location, message, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), response.getMessage(),
                        "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // This removes the form from the activity's back stack. The title is reset
                        // in the next line because the activity's own back handling, which
                        // normally resets it, is not involved.
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((HelpUsActivity) getActivity()).setScreenTitle(getString(R.string.help_us_improve));
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message,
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
     * Same flow as feedback, but sent to the adminFeedback endpoint of CommonApi.
     */
    private void adminFeedback(String name, String email, String mobile, String location, String message) {
        ServiceLocator.get().need(CommonApi.class).adminFeedback(getContext(),
                name, email, mobile, location, message, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), response.getMessage(),
                        "", getString(R.string.ok), null, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        getActivity().getSupportFragmentManager().popBackStack();
                        ((HelpUsActivity) getActivity()).setScreenTitle(getString(R.string.help_us_improve));
                    }
                });
            }

            @Override
            public void failure(String message) {
                dismissProgressView();
                Utils.showAlertMessage(getContext(), message,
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
     * Same flow as feedback, but sent to the contribute endpoint of CommonApi.
     */
    private void contribute(String name, String email, String mobile, String location, String message) {
        ServiceLocator.get().need(CommonApi.class).contribute(getContext(),
                name, email, mobile, location, message, new ResponseCallback<CommonResponse>() {
                    @Override
                    public void response(CommonResponse response) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), response.getMessage(),
                                "", getString(R.string.ok), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.dismiss();
                                getActivity().getSupportFragmentManager().popBackStack();
                                ((HelpUsActivity) getActivity()).setScreenTitle(getString(R.string.help_us_improve));
                            }
                        });
                    }

                    @Override
                    public void failure(String message) {
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message,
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
     * Empty parts are skipped. For example, "ann", "" and "lee" give "ann lee" before
     * title-casing. With no first name, "" and "lee" give "lee".
     */
    private String getFullName(UserData data) {
        String firstName = data.getFirstName();
        String middleName = data.getMiddleName();
        String lastName = data.getLastName();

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

        fullName = Utils.convertToTitleCase(fullName);
        return fullName;
    }

    /**
     * Returns the city name of the current job. It returns "" when the job, its city or the city's
     * name is missing or empty.
     */
    private String getLocation(UserProfileData userProfileData) {
        String location = "";
        if (userProfileData.getCurrentJob() != null
                && userProfileData.getCurrentJob().getCity() != null
                && !TextUtils.isEmpty(userProfileData.getCurrentJob().getCity().getName())) {
            location = userProfileData.getCurrentJob().getCity().getName();
        }
        return location;
    }
}
