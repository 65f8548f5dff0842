/*
 * Shows a PDF, given by its address in an extra, inside a WebView by wrapping that address in an
 * embedded viewer page. The screen title comes from a second extra. A progress view is shown
 * before loading and hidden when the page finishes.
 */
package com.jalrato.android.client.components.home.achievement.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;

public class ReaderActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ReaderActivity.class.getSimpleName();
    private WebView webView;
    private TextView tvScreenTitle;
    private ImageView backBtn;
    /**
     * screenTitle starts as empty text, which is what the title shows if the activity starts
     * without extras.
     */
    private String pdfUrl, screenTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_reader_layout);
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            pdfUrl = b.getString("EXTRA_PDF_URL");
            screenTitle = b.getString("TITLE");
        }

        init();
    }

    private void init() {

        tvScreenTitle = findViewById(R.id.screen_title);
        tvScreenTitle.setText(screenTitle);
        backBtn = findViewById(R.id.back_btn);
        webView = findViewById(R.id.webView);
        // JavaScript is turned on for the viewer page. Built-in zoom lets the user zoom the
        // document.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings();
        backBtn.setOnClickListener(this);
        // The PDF is shown through the Google Docs embedded viewer
        pdfUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl);

        showProgressView(getString(R.string.loading));
        webView.loadUrl(pdfUrl);
        // onPageFinished hides the progress view that was shown before loading began.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressView();
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {//back button
            finish();
        }
    }
}
