/*
 * Shows a screen with three choices: feedback, admin volunteer and donate. Tapping one opens a
 * HelpUsFragment in the help-us container and passes the choice's localized label under
 * "ARG_HELP_US_TYPE"; the fragment uses that label to pick its form layout and its request. The
 * back button and the system back key act the same way. Each pops the fragment and restores this
 * screen's title, or closes the activity when no fragment is attached. The layout and the
 * highlighted navigation item come from the two getters that MenuActivity calls. setScreenTitle is
 * public so the fragment can retitle the screen.
 */
package com.jalrato.android.client.components.home.helpus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.helpus.fragment.HelpUsFragment;

public class HelpUsActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = "HelpUsActivity";

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    private LinearLayout llFeedback;
    private LinearLayout llAdmin;
    private LinearLayout llDonateNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init calls findViewById, so it runs after super.onCreate. The layout named by
        // getContentViewId must be in place by then, or every lookup returns null.
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.help_us_improve);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setImageResource(R.drawable.icon_bar_contactus);
        llFeedback = findViewById(R.id.llFeedback);
        llAdmin = findViewById(R.id.llAdmin);
        llDonateNow = findViewById(R.id.llDonateNow);

        llFeedback.setOnClickListener(this);
        llAdmin.setOnClickListener(this);
        llDonateNow.setOnClickListener(this);
    }

    public void setScreenTitle(String title) {
        tvScreenTitle.setText(title);
    }

    /**
     * The image is replaced even when isShow is false. GONE, unlike INVISIBLE, also frees the
     * icon's space in the layout.
     */
    public void setupRightIcon(int resId, boolean isShow) {
        rightIcon.setImageResource(resId);
        if (isShow) rightIcon.setVisibility(View.VISIBLE);
        else rightIcon.setVisibility(View.GONE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.help_us_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    public void onBackPressed() {
        // This counts fragments attached to the manager, not back-stack entries. The title is
        // reset here because HelpUsFragment put its option label there when its view was created.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            getSupportFragmentManager().popBackStack();
            setScreenTitle(getString(R.string.help_us_improve));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A new fragment is built on every click, back included, but only the three option cases
        // use it.
        HelpUsFragment contributeFragment = new HelpUsFragment();
        Bundle bundle;

        switch (id) {
            // Same handling as onBackPressed, so the on-screen arrow and the system back key
            // behave alike.
            case R.id.back_btn:
                if (getSupportFragmentManager().getFragments().size() > 0) {
                    getSupportFragmentManager().popBackStack();
                    setScreenTitle(getString(R.string.help_us_improve));
                } else {
                    finish();
                }
                break;
            case R.id.llFeedback:
                bundle = new Bundle();
                // The label itself, not a resource id, is passed. HelpUsFragment compares it with
                // the same string resources to choose its form and request, so a change to these
                // strings affects both classes.
                bundle.putString("ARG_HELP_US_TYPE", getString(R.string.feedback));
                contributeFragment.setArguments(bundle);
                addOrReplaceFragment(this.getSupportFragmentManager(), R.id.help_us_contianer,
                        contributeFragment, HelpUsFragment.TAG, true, true);
                break;
            case R.id.llAdmin:
                bundle = new Bundle();
                bundle.putString("ARG_HELP_US_TYPE", getString(R.string.admin_volunteer));
                contributeFragment.setArguments(bundle);
                addOrReplaceFragment(this.getSupportFragmentManager(), R.id.help_us_contianer,
                        contributeFragment, HelpUsFragment.TAG, true, true);
                break;
            case R.id.llDonateNow:
                bundle = new Bundle();
                bundle.putString("ARG_HELP_US_TYPE", getString(R.string.donate_now));
                contributeFragment.setArguments(bundle);
                addOrReplaceFragment(this.getSupportFragmentManager(), R.id.help_us_contianer,
                        contributeFragment, HelpUsFragment.TAG, true, true);
                break;
        }
    }
}
