/*
 * Shows one news item passed in the "NEWS_DATA" extra. onCreate reads the item, init binds the
 * views, and upDateScreen fills the image, title, formatted date and HTML description. getImageUrl
 * turns relative image paths into full URLs, and getDate reformats the creation date.
 */
package com.jalrato.android.client.components.home.newsnpolls.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.MenuActivity;
import com.jalrato.android.client.helper.ImageLoader;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.components.home.newsnpolls.model.NewsData;

public class NewsDetailActivity extends MenuActivity implements View.OnClickListener {

    public static final String TAG = NewsDetailActivity.class.getSimpleName();
    private ImageView backBtn;
    private TextView tvScreenTitle;
    private TextView tvTitle;
    private ImageView image;
    private TextView tvDate;
    private TextView tvDesc;
    private NewsData.News newsData;


    @Override
    protected int getContentViewId() {
        return R.layout.news_detail_layout;
    }

    @Override
    protected int getNavigationMenuItemId() {
        return R.id.layoutHome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras, newsData stays null and upDateScreen returns early, leaving every view
        // empty.
        if (bundle != null) {
            newsData = (NewsData.News) bundle.getSerializable("NEWS_DATA");
        }
        init();
        upDateScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(R.string.news_details);
        tvTitle = findViewById(R.id.tvTitle);
        image = findViewById(R.id.image);
        tvDate = findViewById(R.id.tvDate);
        tvDesc = findViewById(R.id.tvDesc);
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
    }

    private void upDateScreen() {
        if (newsData == null) {
            return;
        }
        new ImageLoader().loadImage(this, getImageUrl(newsData), image);
        tvTitle.setText(!TextUtils.isEmpty(newsData.getTitle()) ? newsData.getTitle() : "");
        tvDate.setText(getDate(newsData));
        // The description is rendered as HTML through Html.fromHtml; an empty description shows
        // nothing.
        tvDesc.setText(!TextUtils.isEmpty(newsData.getDescription()) ? Html.fromHtml(newsData.getDescription()) : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * Paths containing neither "http" nor "www" get the base URL prefixed if they contain
     * "images" or "/users", else the image base URL. Anything else is used as it stands. An
     * empty image gives "".
     */
    private String getImageUrl(NewsData.News data) {
        String imageUrl = "";
        if (!TextUtils.isEmpty(data.getImage())) {
            imageUrl = data.getImage();
            // For example, "images/a.jpg" gets the base URL, "a.jpg" gets the image base URL, and
            // a path containing "www" is kept unchanged.
            if (!imageUrl.contains("http") && !imageUrl.contains("www")
                    && (imageUrl.contains("images") || imageUrl.contains("/users"))) {
                imageUrl = Utils.getBaseURL(this) + imageUrl;
            } else if (!imageUrl.contains("http") && !imageUrl.contains("www")) {
                imageUrl = Utils.getImageBaseURL(this) + imageUrl;
            }
        }
        return imageUrl;

    }

    /**
     * Parses createdAt as year-month-day and returns it as day.month.year. An empty createdAt
     * gives "".
     */
    private String getDate(NewsData.News data) {
        String date = "";
        if (!TextUtils.isEmpty(data.getCreatedAt())) {
            date = Utils.formatDateTime(Utils.getDateFromString(data.getCreatedAt(), "yyyy-MM-dd"), "dd.MM.yyyy");
        }
        return date;
    }
}
