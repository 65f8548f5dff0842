package com.jalrato.android.client.components.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;
import com.jalrato.android.client.components.user.fragment.AccountDetailsFragment;
import com.jalrato.android.client.components.user.fragment.SignUpFragment;
import com.jalrato.android.client.helper.UserDataModel;

/**
 * Hosts the registration steps in signUpContainer: SignUpFragment, then the account, university
 * and professional detail fragments, which replace each other and set the title here.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        tvScreenTitle = findViewById(R.id.screen_title);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        backBtn.setOnClickListener(this);

        setScreenTitle(getString(R.string.sign_up));
        setIconVisibility(View.VISIBLE, false);

        // A stored session means the account exists but registration was left unfinished
        // (Splash sends such users here), so it resumes at the account details step.
        Fragment fragment = TextUtils.isEmpty(UserDataModel.getInstance().getUserToken())
                ? new SignUpFragment() : new AccountDetailsFragment();
        addOrReplaceFragment(getSupportFragmentManager(), R.id.signUpContainer, fragment, null, false, false);
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    /**
     * Sets the back icon's visibility and shows or hides the right icon.
     */
    public void setIconVisibility(int visibility, boolean isRightIconVisible) {
        backBtn.setVisibility(visibility);
        rightIcon.setVisibility(isRightIconVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }
}
