/*
 * Shows a welcome message screen whose only control, tvDone, signs the user out. Tapping it clears
 * the stored login flag, email, password and user key, resets the in-memory user model, then opens
 * LoginActivity and closes this screen.
 */
package com.jalrato.android.client.components.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_msg_layout);

        tvDone = findViewById(R.id.tvDone);

        tvDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tvDone is handled, since it is the one view this activity registers itself on.
        if (v == tvDone) {
            StorageService.getInstance().putBoolean("LOGGED_IN", false);
            StorageService.getInstance().putString("USER_EMAIL", null);
            StorageService.getInstance().putString("USER_PASSWORD", null);
            StorageService.getInstance().putObject("USER_KEY", null);
            UserDataModel.getInstance().resetUser();
            startActivity(new Intent(this, LoginActivity.class));
            // finish removes this screen so Back from the login screen does not return here.
            finish();
        }
    }

}
