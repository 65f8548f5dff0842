/*
 * Hub screen for the business section. After the inherited setup inflates business_layout, init
 * sets the toolbar title, tints the right icon, and wires the back button and four tiles to
 * onClick. Each tile click builds a new fragment and passes it to addOrReplaceFragment with
 * business_container as host, so each sub-screen is shown inside this activity. The system back
 * key and the toolbar arrow both pop one fragment back-stack entry when one exists, and close the
 * activity otherwise. setScreenTitle and setupRightIcon can change the toolbar later, but only
 * after onCreate has run init.
 */
package com.jalrato.android.client.components.home.business.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.business.fragment.company.CompanyFragment;
import com.jalrato.android.client.components.home.business.fragment.konnect.KonnectFragment;
import com.jalrato.android.client.components.home.business.fragment.sharing.KnowledgeSharingFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.StartUpFragment;

public class BusinessActivity extends MenuActivity implements View.OnClickListener{

    public static final String TAG = BusinessActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    private LinearLayout llKnowledge, llCompanies, llStartUp, llKonnect;

    @Override
    protected int getContentViewId() {
        return R.layout.business_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before init, because the findViewById lookups only find views
        // once the layout is attached; before that they return null.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        // GONE rather than INVISIBLE, so the divider takes no space on this screen.
        findViewById(R.id.line).setVisibility(View.GONE);

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.business);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        rightIcon = findViewById(R.id.right_icon);
        // The filter stays on the ImageView, so any image set later through setupRightIcon is
        // tinted white as well.
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));

        rightIcon.setImageResource(R.drawable.icon_business_type);

        llKnowledge = findViewById(R.id.llKnowledge);
        llCompanies = findViewById(R.id.llCompanies);
        llStartUp = findViewById(R.id.llStartUp);
        llKonnect = findViewById(R.id.llKonnect);
        llKnowledge.setOnClickListener(this);
        llCompanies.setOnClickListener(this);
        llStartUp.setOnClickListener(this);
        llKonnect.setOnClickListener(this);

    }

    /**
     * tvScreenTitle is assigned in init, so calling this before onCreate throws a
     * NullPointerException.
     */
    public void setScreenTitle(String ScreenTitle) {
        tvScreenTitle.setText(ScreenTitle);
    }

    /**
     * The image is replaced even when hiding the icon. GONE also frees the icon's layout space,
     * and the call needs rightIcon already assigned by init.
     */
    public void setupRightIcon(int rightIconSource, boolean isVisible) {
        rightIcon.setImageResource(rightIconSource);
        if (isVisible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        // With one entry, the pop returns to the tile menu; with zero entries, finish closes the
        // activity.
        if (backStackCount > 0){
            fm.popBackStack();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Same pop-or-finish logic as onBackPressed, so the toolbar arrow and the system back
            // key behave the same way.
            case R.id.back_btn:
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                if (backStackCount > 0){
                    fm.popBackStack();
                }else{
                    finish();
                }
                break;

            case R.id.llKnowledge:

                 // A fresh instance is built on every tap. The TAG passed with it identifies the
                 // fragment to the fragment manager.
                 Fragment mKnowledgeSharingFragment = new KnowledgeSharingFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.business_container,
                        mKnowledgeSharingFragment, KnowledgeSharingFragment.TAG, true, true);
                break;

            case R.id.llCompanies:

                Fragment mCompanyFragment = new CompanyFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.business_container,
                        mCompanyFragment, CompanyFragment.TAG, true, true);
                break;

            case R.id.llStartUp:

                Fragment mStartUpFragment = new StartUpFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.business_container,
                        mStartUpFragment, StartUpFragment.TAG, true, true);
                break;

            case R.id.llKonnect:

                Fragment mKonnectFragment = new KonnectFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.business_container,
                        mKonnectFragment, KonnectFragment.TAG, true, true);
                break;
        }

    }
}
