/*
 * Entry screen with two images: one starts NewsActivity, the other starts PollsActivity. The back
 * button and the system back key use the same rule. If the fragment manager holds any fragment,
 * the back stack is popped and the news-and-polls title is restored; otherwise the activity
 * finishes.
 */
package com.jalrato.android.client.components.home.newsnpolls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;

public class NewsPollsActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = NewsPollsActivity.class.getSimpleName();
    private ImageView backBtn;
    private ImageView rightIcon;
    private TextView tvScreenTitle;
    private ImageView imageNews;
    private ImageView imagePolls;

    @Override
    protected int getContentViewId() {
        return R.layout.news_polls_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.news_and_polls);
        backBtn = findViewById(R.id.back_btn);
        rightIcon = findViewById(R.id.right_icon);
        rightIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
        rightIcon.setImageResource(R.drawable.icon_news);

        imageNews = this.findViewById(R.id.imageNews);
        imagePolls = this.findViewById(R.id.imagePolls);

        backBtn.setOnClickListener(this);
        imageNews.setOnClickListener(this);
        imagePolls.setOnClickListener(this);
    }

    /**
     * The back handlers use this to restore the title after popping a fragment.
     */
    public void setScreenTitle(final String title) {
        tvScreenTitle.setText(title);
    }

    /**
     * Passing false hides the icon with GONE, so it also gives up its space in the layout.
     */
    public void setupRightIcon(int res, boolean visible) {
        rightIcon.setImageResource(res);
        if (visible) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The check uses the number of attached fragments rather than the back stack count, and
        // pops the back stack only when at least one fragment is present.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            getSupportFragmentManager().popBackStack();
            setScreenTitle(getString(R.string.news_and_polls));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (getSupportFragmentManager().getFragments().size() > 0) {
                    getSupportFragmentManager().popBackStack();
                    setScreenTitle(getString(R.string.news_and_polls));
                } else {
                    finish();
                }
                break;
            case R.id.imageNews:
                startActivity(new Intent(this, NewsActivity.class));
                break;
            case R.id.imagePolls:
                startActivity(new Intent(this, PollsActivity.class));
                break;
        }
    }

}
