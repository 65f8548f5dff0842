/*
 * Knowledge sharing menu screen. After the inherited setup inflates knowledge_sharing_layout, init
 * sets the title and icon and routes the back button and four tiles to onClick. Three tiles open
 * the same PdfAndVideoListFragment type and differ only in the type string put into its arguments.
 * The fourth tile opens ShareTutorialFragment. All fragments go into company_container through
 * addOrReplaceFragment. Back navigation pops one fragment back-stack entry or, when none remain,
 * finishes the activity.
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
import com.jalrato.android.client.components.home.business.fragment.sharing.PdfAndVideoListFragment;
import com.jalrato.android.client.components.home.business.fragment.sharing.ShareTutorialFragment;

public class KnowledgeSharingActivity extends MenuActivity implements View.OnClickListener{

    public static final String TAG = KnowledgeSharingActivity.class.getSimpleName();

    private TextView tvScreenTitle;
    private ImageView backBtn, rightIcon;

    private LinearLayout llResGuide, llBusinessPlan, llVideos, llShareKnowledge;

    @Override
    protected int getContentViewId() {
        // Layout id handed to the inherited base class. It must contain company_container and
        // every id that init looks up.
        return R.layout.knowledge_sharing_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init needs the attached layout, so it runs only after super.onCreate.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.knowledge_sharing);

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        rightIcon = findViewById(R.id.right_icon);
        // The white tint persists across later setImageResource calls, including those made from
        // setupRightIcon.
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));

        rightIcon.setImageResource(R.drawable.icon_business_plan_templates);

        llResGuide = findViewById(R.id.llResGuide);
        llBusinessPlan = findViewById(R.id.llBusinessPlan);
        llVideos = findViewById(R.id.llVideos);
        llShareKnowledge = findViewById(R.id.llShareKnowledge);
        llResGuide.setOnClickListener(this);
        llBusinessPlan.setOnClickListener(this);
        llVideos.setOnClickListener(this);
        llShareKnowledge.setOnClickListener(this);
    }

    /**
     * Throws a NullPointerException if called before init has assigned tvScreenTitle.
     */
    public void setScreenTitle(String ScreenTitle) {
        tvScreenTitle.setText(ScreenTitle);
    }

    /**
     * The image is replaced even when hiding the icon. GONE removes the icon's layout space.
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
        // With one entry, the pop reveals the tile menu; with zero entries, finish closes the
        // activity.
        if (backStackCount > 0){
            fm.popBackStack();
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        final int selectedId = view.getId();
        // The Bundle and fragment are built before the switch so that the three list tiles share
        // one construction path. The back and share cases ignore them.
        Bundle bundle = new Bundle();
        Fragment mPdfAndVideosFragment = new PdfAndVideoListFragment();
        switch (selectedId){
            case R.id.back_btn:
                // Same pop-or-finish rule as onBackPressed, so both back routes behave
                // identically.
                FragmentManager fm = getSupportFragmentManager();
                int backStackCount = fm.getBackStackEntryCount();
                if (backStackCount > 0){
                    fm.popBackStack();
                }else{
                    finish();
                }
                break;

            case R.id.llResGuide :

                // The value is the localized text of R.string.resource_guides.
                // PdfAndVideoListFragment therefore receives display text under this key, and
                // changing that string resource changes what it receives.
                bundle.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.resource_guides));
                // Arguments are attached before the fragment is handed to addOrReplaceFragment, so
                // they are in place when the fragment is created.
                mPdfAndVideosFragment.setArguments(bundle);
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mPdfAndVideosFragment, PdfAndVideoListFragment.TAG, true, true);
                break;

            case R.id.llBusinessPlan :
                // Same key as the resource guide case; only the resolved title string differs.
                bundle.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.business_plan_templates_title));
                mPdfAndVideosFragment.setArguments(bundle);
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mPdfAndVideosFragment, PdfAndVideoListFragment.TAG, true, true);
                break;

            case R.id.llVideos:
                // The videos tile also uses PdfAndVideoListFragment, distinguished only by this
                // string.
                bundle.putString("ARG_KNOWLEDGE_SHARING_TYPE", getString(R.string.videos));
                mPdfAndVideosFragment.setArguments(bundle);
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mPdfAndVideosFragment, PdfAndVideoListFragment.TAG, true, true);
                break;

            case R.id.llShareKnowledge:
                // Takes no arguments, unlike the three list cases above.
                Fragment mShareTutorialFragment = new ShareTutorialFragment();
                addOrReplaceFragment(getSupportFragmentManager(), R.id.company_container,
                        mShareTutorialFragment, ShareTutorialFragment.TAG, true, true);
                break;
        }
    }
}
