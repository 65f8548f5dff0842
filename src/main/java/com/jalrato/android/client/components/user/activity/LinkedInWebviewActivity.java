/*
 * Runs the LinkedIn OAuth authorization page in a WebView and returns the authorization code to
 * the caller. init builds a random state value and the authorization URL, onCreate loads it under
 * a progress view, and the WebViewClient checks each navigation with handleRedirect. A redirect
 * whose state matches puts the code into the launching intent, sets RESULT_OK and finishes. Other
 * URLs are loaded into the same WebView.
 */
package com.jalrato.android.client.components.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrato.android.R;
import com.jalrato.android.app.BaseActivity;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LinkedInWebviewActivity extends BaseActivity {

    private WebView webView;
    private String url;
    /**
     * Random value sent with this authorization request; the redirect must carry it back
     * unchanged.
     */
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.linkedin_webview_layout);

        init();
        loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient());

    }

    private void init() {
        // A 130-bit random number in base 32 gives at most 26 characters, since each base-32 digit
        // carries 5 bits.
        state = new BigInteger(130, new SecureRandom()).toString(32);
        url = getString(R.string.linkedinBaseUrl) + "oauth/v2/authorization?response_type=code&client_id=YOUR_LINKEDIN_CLIENT_ID&redirect_uri=https://www.app-host.example&state=" + state;

        webView = findViewById(R.id.webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private boolean handleRedirect(String redirectUrl, String redirectBaseUrl) {
        // Requiring the base followed by a slash stops a longer host name that merely begins with
        // the same text from matching.
        if (redirectUrl == null || !redirectUrl.startsWith(redirectBaseUrl + "/")) {
            return false;
        }
        Uri uri = Uri.parse(redirectUrl);
        // A missing or different state returns false, so the caller loads that URL normally
        // instead of finishing.
        if (!state.equals(uri.getQueryParameter("state"))) {
            return false;
        }
        Intent intent = getIntent();
        // getQueryParameter yields null when the redirect has no code, and the caller then
        // receives null under this key.
        intent.putExtra("EXTRA_LINKEDIN_CODE", uri.getQueryParameter("code"));
        setResult(Activity.RESULT_OK, intent);
        dismissProgressView();
        LinkedInWebviewActivity.this.finish();
        return true;
    }

    private void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) return;
        showProgressView(getString(R.string.loading));
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Take the authorization code from the redirect once its state matches this request
            if (handleRedirect(url, getString(R.string.baseUrl))) {
                return true;
            }
            // Both paths return true, so the WebView never navigates on its own; URLs that are not
            // redirects are loaded explicitly.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            // This request-based overload checks against linkedinRedirectBaseUrl, while the String
            // overload above checks against baseUrl.
            if (handleRedirect(request.getUrl().toString(), getString(R.string.linkedinRedirectBaseUrl))) {
                return true;
            }
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page hides the progress view shown by loadUrl.
            dismissProgressView();
        }
    }

}
