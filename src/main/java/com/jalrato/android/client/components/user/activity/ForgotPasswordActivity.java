/*
 * Collects an email address and asks the Login service to start a password reset for it. onClick
 * checks the field in order, empty first and then format, with each failure showing an alert and
 * stopping before any request. Only a value that passes both shows the progress view and calls
 * forgetPassword. Every callback branch dismisses that progress view. A non-null response shows
 * its message in an alert whose OK closes the screen, while failures and errors leave the user on
 * the form to retry.
 */
package com.jalrato.android.client.components.user.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.services.ServiceLocator;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvScreenTitle;
    private ImageView backBtn;
    private EditText etEmail;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);
        init();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.forgotPassword);

        backBtn = findViewById(R.id.back_btn);

        etEmail = findViewById(R.id.etEmail);

        tvSubmit = findViewById(R.id.tvSubmit);

        backBtn.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in init, so init must run before
        // any click.
        if (view == backBtn) {
            finish();
        } else if (view == tvSubmit) {
            // The text is passed on exactly as typed, surrounding spaces included.
            String enteredEmail = etEmail.getText().toString();
            if (TextUtils.isEmpty(enteredEmail)) {
                Utils.showAlertMessage(this, getString(R.string.emailEmptyMsg), "", getString(R.string.ok), null, null);
                return;
            }
            if (!Utils.validateEmail(enteredEmail)) {
                Utils.showAlertMessage(this, getString(R.string.validEmailErrorMsg), "", getString(R.string.ok), null, null);
                return;
            }
            showProgressView(getString(R.string.loading));
            forgetPassword(enteredEmail);
        }
    }

    private void forgetPassword(String email) {
        ServiceLocator.get().need(Login.class).forgetPassword(this, email, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                dismissProgressView();
                if (response != null) {
                    // Finishing happens inside the dialog's click handler so the message stays
                    // visible until the user confirms it.
                    Utils.showAlertMessage(ForgotPasswordActivity.this, response.getMessage(), "", getString(R.string.ok), null, new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }else {
                    Utils.showAlertMessage(ForgotPasswordActivity.this, response.getMessage(), "", getString(R.string.ok), null, null);
                }
            }

            @Override
            public void failure(String error) {
                dismissProgressView();
                // The form stays open with the entered email, so the user can correct it and
                // resubmit.
                Utils.showAlertMessage(ForgotPasswordActivity.this, error, "", getString(R.string.ok), null, null);
            }

            @Override
            public void error(Throwable t) {
                dismissProgressView();
                String errorMsg = Utils.getErrorMessage(ForgotPasswordActivity.this, t);
                Utils.showAlertMessage(ForgotPasswordActivity.this, errorMsg, "", getString(R.string.ok), null, null);
            }
        });

    }

}
