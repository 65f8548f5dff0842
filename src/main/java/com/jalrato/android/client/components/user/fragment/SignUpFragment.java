/*
 * Collects registration details, checks them locally, then creates the account and logs in
 * straight away with the same credentials. onClick opens bundled HTML pages for the terms and the
 * privacy policy in WebviewActivity. For the create button it runs the checks in a fixed order,
 * stops at the first failure with an alert, builds SignUpParams and calls signUp. On success
 * signUp stores the email and password and calls login, which stores the returned User and
 * replaces the screen with AccountDetailsFragment carrying the names and email. The progress view
 * shown before signUp stays up across both calls and is dismissed only in login's success or in a
 * failure or error callback.
 */
package com.jalrato.android.client.components.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseFragment;
import com.jalrato.android.client.components.user.activity.WebviewActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.SignUpParams;
import com.jalrato.android.server.components.login.model.SignUpResponse;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.android.material.textfield.TextInputEditText;

/**
 * This class is used to show the user detail to Registration for creating a new account
 * using this information
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag built from the class's simple name, usable as a fragment tag.
     */
    public static final String TAG = SignUpFragment.class.getSimpleName();

    private TextInputEditText mFirstNameET;
    private TextInputEditText mLastNameET;
    private TextInputEditText mEmailET;
    private TextInputEditText mPasswordET;
    private TextInputEditText mReEnterPasswordET;
    private TextView mCreateAccBtn;
    private CheckBox mConfirmCB;
    private CheckBox mSigningCB;
    private TextView tvTerms;
    private TextView tvPrivacy;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fields must be bound here before any click can reach onClick, which reads all of
        // them.
        mFirstNameET = view.findViewById(R.id.first_name_et);
        mLastNameET = view.findViewById(R.id.last_name_et);
        mEmailET = view.findViewById(R.id.email_address_et);
        mPasswordET = view.findViewById(R.id.password_et);
        mReEnterPasswordET = view.findViewById(R.id.re_enter_password_et);
        mConfirmCB = view.findViewById(R.id.confirm_alumni_cb);
        mSigningCB = view.findViewById(R.id.terms_cb);
        tvTerms = view.findViewById(R.id.terms_conditions_tv);
        tvPrivacy = view.findViewById(R.id.privacy_policy_tv);

        tvTerms.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        // getView() already returns the layout inflated in onCreateView at this point, so the
        // button is found in the same view as the fields above.
        mCreateAccBtn = getView().findViewById(R.id.create_acc_btn);
        mCreateAccBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks are told apart by comparing the view with the stored fields, not by id.
        if (v == tvTerms) {
            Intent mIntent = new Intent(getContext(),
                    WebviewActivity.class);
            mIntent.putExtra("TITLE", getString(R.string.terms_and_conditions));
            // The page is a file bundled in the app's assets, loaded by WebviewActivity from the
            // URL extra.
            mIntent.putExtra("URL", "file:///android_asset/html/user.html");
            startActivity(mIntent);
        } else if (v == tvPrivacy) {
            Intent mIntent = new Intent(getContext(),
                    WebviewActivity.class);
            mIntent.putExtra("TITLE", getString(R.string.privacy_policy));
            mIntent.putExtra("URL", "file:///android_asset/html/privacy.html");
            startActivity(mIntent);
        } else if (v == mCreateAccBtn) {

            // Text is read as typed, with no trimming, so a field holding only spaces passes the
            // emptiness checks.
            String firstName = mFirstNameET.getText().toString();
            String lastName = mLastNameET.getText().toString();
            String emailAddress = mEmailET.getText().toString();
            String password = mPasswordET.getText().toString();
            String confirmPassword = mReEnterPasswordET.getText().toString();

            // The checks run in this order and return at the first failure, so only one alert
            // appears at a time. Example: a valid email with a 5-character password stops at the
            // length check, and the confirmation field is never looked at.
            if (TextUtils.isEmpty(firstName)) {
                Utils.showAlertMessage(getContext(), getString(R.string.firstNameErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(lastName)) {
                Utils.showAlertMessage(getContext(), getString(R.string.lastNameErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(emailAddress)) {
                Utils.showAlertMessage(getContext(), getString(R.string.emailAddressErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            // Format is checked only after emptiness, so an empty field gets the "required"
            // message rather than the format one.
            if (!Utils.validateEmail(emailAddress)) {
                Utils.showAlertMessage(getContext(), getString(R.string.validEmailErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                Utils.showAlertMessage(getContext(), getString(R.string.passwordErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            // Passwords shorter than 6 characters are rejected; exactly 6 passes.
            if (password.length() < 6) {
                Utils.showAlertMessage(getContext(), getString(R.string.passwordLengthErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                Utils.showAlertMessage(getContext(), getString(R.string.reEnterPasswordErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            // Exact, case-sensitive comparison of the two password fields.
            if (!password.equals(confirmPassword)) {
                Utils.showAlertMessage(getContext(), getString(R.string.passwordNotMatchErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            // Both checkboxes must be ticked, each with its own message.
            if (!mConfirmCB.isChecked()) {
                Utils.showAlertMessage(getContext(), getString(R.string.confirmAMUAlumniErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            if (!mSigningCB.isChecked()) {
                Utils.showAlertMessage(getContext(), getString(R.string.signingConfirmErrorMsg),
                        "", getString(R.string.ok),
                        null, null);
                return;
            }
            // The confirmation is sent to the server along with the password.
            SignUpParams signUpParams = new SignUpParams();
            signUpParams.setFirstName(firstName);
            signUpParams.setLastName(lastName);
            signUpParams.setEmail(emailAddress);
            signUpParams.setPassword(password);
            signUpParams.setConfirmPassword(confirmPassword);

            // The progress view shown here stays up until login succeeds or any callback reports a
            // problem.
            showProgressView(getString(R.string.loading));
            signUp(signUpParams);
        }
    }

    /**
     * This function use for create the new account on the server
     *
     * @param signUpParams SignUpParams to insert the user new account info to server
     */
    private void signUp(SignUpParams signUpParams) {
        // Creates the account on the server. On success the credentials are saved and login runs
        // at once with the same params; failures hide the progress view and show a message.
        ServiceLocator.get().need(Login.class).signUp(getContext(),
                signUpParams,
                new ResponseCallback<SignUpResponse>() {
                    @Override
                    public void response(SignUpResponse response) {
                        // The credentials are saved before the detach check, so they are stored
                        // even when the fragment has already left its activity.
                        StorageService.getInstance().putString("USER_EMAIL",
                                signUpParams.getEmail());
                        StorageService.getInstance().putString("USER_PASSWORD",
                                signUpParams.getPassword());
                        if (getActivity() == null) return;
                        // Progress is not dismissed here; login keeps the same progress view up.
                        login(signUpParams);
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String message = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }
                });
    }

    /**
     * This function used to login using user Email id and password and get
     * the user information from server using this parameter
     *
     * @param signUpParams SignUpParams is used to user information at the time of SignUp Process
     */
    private void login(SignUpParams signUpParams) {
        // Logs in with the email and password just registered. On success it stores the returned
        // User and moves on to the account details step, passing along the names and email from
        // the sign-up form.
        ServiceLocator.get().need(Login.class).login(getContext(),
                signUpParams.getEmail(),
                signUpParams.getPassword(),
                new ResponseCallback<User>() {
                    @Override
                    public void response(User response) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        // The User is stored under USER_KEY before navigation, so the next screen
                        // can read it from StorageService.
                        StorageService.getInstance().putObject("USER_KEY",
                                response);

                        Fragment fAccountDetailsFragment = new AccountDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("FIRST_NAME", signUpParams.getFirstName());
                        bundle.putString("LAST_NAME", signUpParams.getLastName());
                        bundle.putString("EMAIL", signUpParams.getEmail());
                        fAccountDetailsFragment.setArguments(bundle);
                        // The details screen replaces this one in signUpContainer through the base
                        // helper, with both of its flags set to false.
                        addOrReplaceFragment(getActivity().getSupportFragmentManager(),
                                R.id.signUpContainer, fAccountDetailsFragment,
                                AccountDetailsFragment.TAG,
                                false, false);
                    }

                    @Override
                    public void failure(String message) {
                        if (getActivity() == null) return;
                        // A login failure after a successful sign-up leaves the user on this
                        // screen with the message; the saved credentials stay stored.
                        dismissProgressView();
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if (getActivity() == null) return;
                        dismissProgressView();
                        String message = Utils.getErrorMessage(getContext(), throwable);
                        Utils.showAlertMessage(getContext(), message, "", getString(R.string.ok),
                                null, null);
                    }
                });
    }
}
