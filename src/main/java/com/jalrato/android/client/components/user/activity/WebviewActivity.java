/*
 * Opens one page in a WebView under a title bar, with both the title and the address taken from
 * the starting intent; the right icon is hidden and the back button just finishes the activity.
 */
package com.jalrato.android.client.components.user.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;

/**
 * Shows the page given by the extra URL (the bundled HTML documents) under the title in extra
 * TITLE.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String title = getIntent().getStringExtra("TITLE");
        String url = getIntent().getStringExtra("URL");

        TextView tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(title);
        findViewById(R.id.right_icon).setVisibility(View.GONE);
        findViewById(R.id.back_btn).setOnClickListener(this);

        WebView webView = findViewById(R.id.webView);
        // Without a URL extra the WebView stays blank while the title is still shown.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }
}
