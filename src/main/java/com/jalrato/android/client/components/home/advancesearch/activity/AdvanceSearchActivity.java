/*
 * Builds the advance search screen as a sliding two-pane layout, with a filter fragment in the
 * first pane and a results fragment in the second. onCreate binds the title bar, the right icon
 * and the pane toggle in init before adding the fragments. Public methods let other code retitle
 * the screen, change or hide the right icon, and reach the SlidingPaneLayout. One click handler
 * serves both the back button and the pane toggle, and two overrides give MenuActivity the layout
 * and the highlighted menu item.
 */
package com.jalrato.android.client.components.home.advancesearch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.components.home.advancesearch.fragment.FilterFragment;
import com.jalrato.android.client.components.home.advancesearch.fragment.SearchDataFragment;

public class AdvanceSearchActivity extends MenuActivity implements View.OnClickListener {
    public static final String TAG = AdvanceSearchActivity.class.getSimpleName();

    //----- Member Variables---------//
    private ImageView backBtn, rightIcon;
    private TextView tvScreenTitle, imageSlider;
    private SlidingPaneLayout slidingPaneLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The filter goes in the first pane and the results in the second, so the two layout ids
        // must both exist in advance_search_layout. After a turn the restored panes stay.
        if (savedInstanceState == null) {
            addOrReplaceFragment(getSupportFragmentManager(), R.id.fragment_firstpane, new FilterFragment(), FilterFragment.TAG, false, false);
            addOrReplaceFragment(getSupportFragmentManager(), R.id.fragment_secondpane, new SearchDataFragment(), SearchDataFragment.TAG, false, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each view is looked up by id. If an id is missing from the layout, the lookup returns null
     * and the setter that follows throws a NullPointerException.
     */
    private void init() {
        //---------- Common ---------//
        tvScreenTitle = findViewById(R.id.screen_title);
        //set up screen title
        tvScreenTitle.setText(R.string.advance_search);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        //Setting up right image
        rightIcon = findViewById(R.id.right_icon);
        // The tint stays on the ImageView, so images later set through setupRightIcon are also
        // drawn white.
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        rightIcon.setImageResource(R.drawable.icon_profile);

        //------------- Member variables ---------//
        slidingPaneLayout=findViewById(R.id.slidingPaneLayout);
        imageSlider=findViewById(R.id.imageSlider);
        imageSlider.setOnClickListener(this);
    }


    public void setScreenTitle(String screenTitle) {
        this.tvScreenTitle.setText(screenTitle);
    }

    /**
     * The image is replaced even when the icon is being hidden. GONE also drops the icon's space
     * from the layout, unlike INVISIBLE.
     */
    public void setupRightIcon(int imageId, boolean isVisible) {
        rightIcon.setImageResource(imageId);
        if (isVisible)
            rightIcon.setVisibility(View.VISIBLE);
        else
            rightIcon.setVisibility(View.GONE);
    }

    public SlidingPaneLayout getSlidingPaneLayout() {
        return slidingPaneLayout;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // A switch on resource ids needs them to be compile-time constants.
        switch (viewId) {
            case R.id.back_btn:
                // Back first undoes the last fragment transaction on the back stack. The activity
                // finishes only when the back stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }

                break;
            case R.id.imageSlider:
                // The text view acts as a toggle: it closes the pane when it is open and opens it
                // otherwise.
                if(slidingPaneLayout.isOpen())
                    slidingPaneLayout.closePane();
                else
                    slidingPaneLayout.openPane();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.advance_search_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }
}
