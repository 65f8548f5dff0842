/*
 * Start-up programme menu screen. After the inherited setup inflates start_up_layout, init sets
 * the title and icon and registers this class as click listener for the back button and four
 * tiles. Each tile creates its own fragment and places it in start_ups_container through
 * addOrReplaceFragment. The system back key and the toolbar arrow share the same rule: pop one
 * fragment back-stack entry if one exists, otherwise finish. setScreenTitle and setupRightIcon
 * only work after init has assigned the toolbar views during onCreate.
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
import com.jalrato.android.client.components.home.business.fragment.startup.AboutStartUpFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.ProgramFaqFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.ProposalListFragment;
import com.jalrato.android.client.components.home.business.fragment.startup.SubmitProposalFragment;

public class StartUpActivity extends MenuActivity implements View.OnClickListener{

    public static final String TAG = StartUpActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn;

    private ImageView rightIcon;
    private LinearLayout llAboutStartup, llSubmitProposal, llListOfProposals, llPogramFAQ;

    @Override
    protected int getContentViewId() {
        // Layout id handed to the inherited base class. It must hold start_ups_container and every
        // view id that init looks up.
        return R.layout.start_up_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the layout is attached before init looks up views.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.start_up);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        rightIcon = findViewById(R.id.right_icon);
        // The color filter stays on the ImageView, so later images from setupRightIcon are also
        // drawn white.
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));

        rightIcon.setImageResource(R.drawable.icon_start_up);

        llAboutStartup = findViewById(R.id.llAboutStartup);
        llSubmitProposal = findViewById(R.id.llSubmitProposal);
        llListOfProposals = findViewById(R.id.llListOfProposals);
        llPogramFAQ = findViewById(R.id.llPogramFAQ);
        llAboutStartup.setOnClickListener(this);
        llSubmitProposal.setOnClickListener(this);
        llListOfProposals.setOnClickListener(this);
        llPogramFAQ.setOnClickListener(this);
    }

    /**
     * Throws a NullPointerException if called before init has assigned tvScreenTitle.
     */
    public void setScreenTitle(String ScreenTitle) {
        tvScreenTitle.setText(ScreenTitle);
    }

    /**
     * Sets the image even when hiding the icon. GONE, unlike INVISIBLE, frees the icon's layout
     * space.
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
            case R.id.back_btn:
                // Duplicates onBackPressed so the toolbar arrow and the system back key give the
                // same result.
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                if (backStackCount > 0){
                    fm.popBackStack();
                }else{
                    finish();
                }
                break;
            case R.id.llAboutStartup:

                // A new instance is built per tap and registered under its TAG in
                // start_ups_container.
                Fragment mAboutStartUpFragment = new AboutStartUpFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.start_ups_container,
                        mAboutStartUpFragment, AboutStartUpFragment.TAG, true, true);
                break;

            case R.id.llSubmitProposal :
                Fragment mSubmitProposalFragment = new SubmitProposalFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.start_ups_container,
                        mSubmitProposalFragment, SubmitProposalFragment.TAG, true, true);

                break;

            case R.id.llListOfProposals:
                Fragment mProposalListFragment = new ProposalListFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.start_ups_container,
                        mProposalListFragment, ProposalListFragment.TAG, true, true);
                break;

                // The id llPogramFAQ must match the view id assigned in init, or this case never
                // runs.
                case R.id.llPogramFAQ:
                Fragment mProgramFaqFragment = new ProgramFaqFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.start_ups_container,
                        mProgramFaqFragment, ProgramFaqFragment.TAG, true, true);
                break;

        }

    }
}
