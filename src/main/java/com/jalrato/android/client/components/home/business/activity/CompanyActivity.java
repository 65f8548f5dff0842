/*
 * Companies menu screen. After the inherited setup inflates company_layout, init sets the title
 * and right icon and registers this class as click listener for the back button and four tiles.
 * onClick maps each tile to a fragment placed in company_container by addOrReplaceFragment. The
 * register tile first shows a yes/no alert and opens its fragment only from the dialog's listener.
 * Back navigation, from the toolbar or the system key, pops one fragment back-stack entry if any
 * exist and otherwise finishes the activity. The toolbar setters rely on init having run during
 * onCreate.
 */
package com.jalrato.android.client.components.home.business.activity;

import android.app.Dialog;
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
import com.jalrato.android.client.components.home.business.fragment.company.CompanyInitiativeFragment;
import com.jalrato.android.client.components.home.business.fragment.company.GrowBusinessFragment;
import com.jalrato.android.client.components.home.business.fragment.company.RegisterYourCompanyFragment;
import com.jalrato.android.client.components.home.business.fragment.company.RegisteredCompanyFragment;
import com.jalrato.android.client.utils.DialogClickListener;
import com.jalrato.android.client.utils.Utils;

public class CompanyActivity extends MenuActivity implements View.OnClickListener{

    public static final String TAG = CompanyActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    private LinearLayout llRegisteredCompany, llRegisterYrCompany, llCompanyInitiative, llGrowYrBusiness;

    @Override
    protected int getContentViewId() {
        // Layout id handed to the inherited base class. It must contain company_container and
        // every view id that init looks up.
        return R.layout.company_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before init so that the views init looks up are already attached.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.companies);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        rightIcon = findViewById(R.id.right_icon);
        // The white filter persists on the ImageView, so images later set by setupRightIcon are
        // tinted too.
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));

        rightIcon.setImageResource(R.drawable.icon_campus_recruitment);

        llRegisteredCompany = findViewById(R.id.llRegisteredCompany);
        llRegisterYrCompany = findViewById(R.id.llRegisterYrCompany);
        llCompanyInitiative = findViewById(R.id.llCompanyInitiative);
        llGrowYrBusiness = findViewById(R.id.llGrowYrBusiness);
        llRegisteredCompany.setOnClickListener(this);
        llRegisterYrCompany.setOnClickListener(this);
        llCompanyInitiative.setOnClickListener(this);
        llGrowYrBusiness.setOnClickListener(this);
    }

    /**
     * Throws a NullPointerException if called before init has assigned tvScreenTitle.
     */
    public void setScreenTitle(String ScreenTitle) {
        tvScreenTitle.setText(ScreenTitle);
    }

    /**
     * The new image is set whether or not the icon is shown. GONE removes the icon from layout,
     * unlike INVISIBLE.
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
        // With one entry, the pop brings back the tile menu; with zero entries, finish closes the
        // screen.
        if (backStackCount > 0){
            fm.popBackStack();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Mirrors onBackPressed so the toolbar arrow and the system back key act alike.
            case R.id.back_btn:
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                if (backStackCount > 0){
                    fm.popBackStack();
                }else{
                    finish();
                }
                break;

            case R.id.llRegisteredCompany :

                // Each tap creates a new fragment instance, so two taps pass two separate
                // instances to addOrReplaceFragment.
                Fragment mRegisteredCompanyFragment = new RegisteredCompanyFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mRegisteredCompanyFragment, RegisteredCompanyFragment.TAG, true, true);
                break;

            case R.id.llRegisterYrCompany :
                // Only owners may register a company, so confirm first
                Utils.showAlertMessage(this, getString(R.string.are_you_sure_you_are_an_owner), getString(R.string.no),
                        getString(R.string.yes), null, new DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // Built inside the callback, so no fragment is created unless the
                                // listener fires.
                                Fragment mRegisterYrCompanyFragment = new RegisterYourCompanyFragment();
                                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                                        mRegisterYrCompanyFragment, RegisterYourCompanyFragment.TAG, true, true);
                                // Dismissed after addOrReplaceFragment is called, which closes the
                                // alert over the newly placed fragment.
                                dialog.dismiss();
                            }
                        });
                break;

            case R.id.llCompanyInitiative:

                Fragment mCompanyInitiativeFragment = new CompanyInitiativeFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mCompanyInitiativeFragment, CompanyInitiativeFragment.TAG, true, true);
                break;

            case R.id.llGrowYrBusiness:

                Fragment mGrowYrBusinessFragment = new GrowBusinessFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mGrowYrBusinessFragment, GrowBusinessFragment.TAG, true, true);
                break;
        }
    }
}
