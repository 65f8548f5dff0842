/*
 * Signs the user in either with email and password or with LinkedIn, and both paths end in
 * onLoggedIn. The email path validates the fields in onClick, then login stores the credentials
 * and hands over the user. The LinkedIn path starts LinkedInWebviewActivity for a result, and
 * onActivityResult passes the returned code down a chain of callbacks: getLinkedInToken,
 * getLinkedInProfile, getLinkedInEmail, then socialLogin, each starting the next only from its
 * success response. A progress view is shown before the first request of either path and is
 * dismissed only by onLoggedIn or by AlertCallback's failure and error, so every step has to end
 * in one of those.
 */
package com.jalrato.android.client.components.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.api.CommonApi;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.common.model.LinkedInEmailData;
import com.jalrato.android.server.common.model.LinkedInProfileData;
import com.jalrato.android.server.common.model.LinkedTokenResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.components.login.model.SocialLoginRequest;
import com.jalrato.android.server.components.login.model.User;
import com.jalrato.android.server.services.ServiceLocator;

/**
 * Login with email and password, or with LinkedIn (code from LinkedInWebviewActivity, then token,
 * profile and email, then Login.socialLogin). Either way the session is stored and Home opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that lets onActivityResult tell the LinkedIn result apart from any other result
     * delivered to this activity.
     */
    private static final int REQUEST_LINKEDIN = 101;
    /**
     * Must match the client_id and redirect_uri LinkedInWebviewActivity authorizes with.
     */
    private static final String LINKEDIN_CLIENT_ID = "YOUR_LINKEDIN_CLIENT_ID";
    /**
     * Sent with the client id when getLinkedInToken exchanges the authorization code for an access
     * token.
     */
    private static final String LINKEDIN_CLIENT_SECRET = "YOUR_LINKEDIN_CLIENT_SECRET";

    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
        findViewById(R.id.tvLinkedIn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                // The email is trimmed but the password is not, so leading or trailing spaces
                // count as part of the password.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                // Checks run in order and the first failure alerts and returns before any progress
                // view is shown; an email of only spaces trims to empty and gets the empty-email
                // message, not the invalid-email one.
                if (TextUtils.isEmpty(email)) {
                    showAlert(getString(R.string.emailAddressErrorMsg));
                    return;
                }
                if (!Utils.validateEmail(email)) {
                    showAlert(getString(R.string.validEmailErrorMsg));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showAlert(getString(R.string.passwordErrorMsg));
                    return;
                }
                // The progress view stays up until onLoggedIn or AlertCallback dismisses it.
                showProgressView(getString(R.string.loading));
                login(email, password);
                break;
            case R.id.tvForgotPassword:
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.tvSignUp:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.tvLinkedIn:
                // The result comes back through onActivityResult under REQUEST_LINKEDIN.
                startActivityForResult(new Intent(this, LinkedInWebviewActivity.class), REQUEST_LINKEDIN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled web login or an unrelated request returns silently; no progress view has
        // been shown yet, so nothing needs dismissing.
        if (requestCode != REQUEST_LINKEDIN || resultCode != Activity.RESULT_OK || data == null) return;

        // A missing or empty code under this key gets the generic error message instead of
        // starting the token request.
        String code = data.getStringExtra("EXTRA_LINKEDIN_CODE");
        if (TextUtils.isEmpty(code)) {
            showAlert(getString(R.string.commonErrorMsg));
            return;
        }
        showProgressView(getString(R.string.loading));
        getLinkedInToken(code);
    }

    private void showAlert(String message) {
        Utils.showAlertMessage(this, message, "", getString(R.string.ok), null, null);
    }

    private void login(final String email, final String password) {
        // Only response is written here; failure and error come from AlertCallback.
        ServiceLocator.get().need(Login.class).login(this, email, password, new AlertCallback<User>() {
            @Override
            public void response(User user) {
                // The credentials are saved only after the server has accepted them, and before
                // onLoggedIn opens Home.
                StorageService.getInstance().putString("USER_EMAIL", email);
                StorageService.getInstance().putString("USER_PASSWORD", password);
                onLoggedIn(user);
            }
        });
    }

    /**
     * Stores the session the way Splash reads it back, sends the saved push token and opens Home.
     */
    private void onLoggedIn(User user) {
        // Both login paths reach this point with the progress view still showing.
        dismissProgressView();
        StorageService.getInstance().putObject("USER_KEY", user);
        StorageService.getInstance().putBoolean("LOGGED_IN", true);
        UserDataModel.getInstance().setUser(user);

        // The push token is sent only if one was saved earlier, and its callbacks do nothing, so
        // whether it succeeds or fails has no effect and Home opens without waiting for it.
        String fcmToken = StorageService.getInstance().getString("PREFS_FCM_TOKEN");
        if (!TextUtils.isEmpty(fcmToken)) {
            ServiceLocator.get().need(Login.class).updateFCMToken(this, fcmToken, new ResponseCallback<CommonResponse>() {
                @Override
                public void response(CommonResponse response) {
                }

                @Override
                public void failure(String errorMessage) {
                }

                @Override
                public void error(Throwable t) {
                }
            });
        }

        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task means Back from Home cannot return to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void getLinkedInToken(String code) {
        ServiceLocator.get().need(CommonApi.class).linkedInToken(this, LINKEDIN_CLIENT_ID, LINKEDIN_CLIENT_SECRET,
                getString(R.string.linkedinRedirectBaseUrl), code, null, "authorization_code",
                new AlertCallback<LinkedTokenResponse>() {
                    @Override
                    public void response(LinkedTokenResponse response) {
                        // An empty token is routed through this callback's own failure, which
                        // dismisses the progress view and shows the alert just as a server failure
                        // would.
                        if (TextUtils.isEmpty(response.getAccessToken())) {
                            failure(getString(R.string.commonErrorMsg));
                            return;
                        }
                        // The same Bearer header is passed on for both the profile and the email
                        // request.
                        getLinkedInProfile("Bearer " + response.getAccessToken());
                    }
                });
    }

    private void getLinkedInProfile(final String authorization) {
        ServiceLocator.get().need(CommonApi.class).getLinkedInProfile(this, authorization, new AlertCallback<LinkedInProfileData>() {
            @Override
            public void response(LinkedInProfileData profile) {
                // The profile is carried forward so the final request can combine it with the
                // email.
                getLinkedInEmail(authorization, profile);
            }
        });
    }

    private void getLinkedInEmail(String authorization, final LinkedInProfileData profile) {
        ServiceLocator.get().need(CommonApi.class).getLinkedInEmail(this, authorization, new AlertCallback<LinkedInEmailData>() {
            @Override
            public void response(LinkedInEmailData emailData) {
                // Without an email the chain stops here with the generic error and socialLogin is
                // never called.
                if (TextUtils.isEmpty(emailData.getEmail())) {
                    failure(getString(R.string.commonErrorMsg));
                    return;
                }
                // The request joins the LinkedIn id and names from the profile with the email from
                // the second call.
                SocialLoginRequest request = new SocialLoginRequest();
                request.setLinkedinId(profile.getId());
                request.setFirstName(profile.getFirstName());
                request.setLastName(profile.getLastName());
                request.setEmail(emailData.getEmail());
                socialLogin(request);
            }
        });
    }

    private void socialLogin(SocialLoginRequest request) {
        ServiceLocator.get().need(Login.class).socialLogin(this, request, new AlertCallback<User>() {
            @Override
            public void response(User user) {
                onLoggedIn(user);
            }
        });
    }

    /**
     * Failure and error end the progress view and show the message.
     */
    private abstract class AlertCallback<T> implements ResponseCallback<T> {
        @Override
        public void failure(String errorMessage) {
            dismissProgressView();
            showAlert(errorMessage);
        }

        @Override
        public void error(Throwable t) {
            dismissProgressView();
            // The throwable is turned into a readable message by Utils.getErrorMessage before it
            // is shown.
            showAlert(Utils.getErrorMessage(LoginActivity.this, t));
        }
    }
}
