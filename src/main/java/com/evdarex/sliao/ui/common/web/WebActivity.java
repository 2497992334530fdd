/*
 * Shows one URL, passed in the launch extras, in a WebView under a title bar that holds the passed
 * title or, when none was passed, the page's own title. createBundle builds the extras and
 * onViewCreated reads them back. onViewCreated then turns on JavaScript and DOM storage, installs
 * the link and title handlers and loads the page. onBackPressed walks the page history before
 * closing, and onDestroyView releases the WebView.
 */
package com.evdarex.sliao.ui.common.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * Shows one web page (agreements, help, customer service, a payment page) under its title. Links
 * open in the same view, and Back first goes back through the page's own history.
 */
public class WebActivity extends BaseActivity {
    private static final String NAME = WebActivity.class.getName();
    /**
     * The keys carry the class name as a prefix so they do not collide with other extras in the
     * same Intent.
     */
    private static final String URL = NAME + ".url";
    private static final String TITLE = NAME + ".title";

    /**
     * Set in onViewCreated. onBackPressed checks it for null, so a Back that comes before that
     * falls through to the default handling.
     */
    private WebView webView;

    /**
     * A null title shows the page's own title once it has loaded.
     */
    public static Bundle createBundle(String url, @Nullable String title) {
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        bundle.putString(TITLE, title);
        return bundle;
    }

    /**
     * Read from the launch extras, so it is known from the start of onCreate, when
     * CustomerServiceHelper's lifecycle callback asks for it.
     */
    public String getUrl() {
        return getIntent().getStringExtra(URL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_web;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView titleTV = findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra(TITLE);
        titleTV.setText(title);
        // The back arrow goes through onBackPressed, so it also steps back through the page
        // history first.
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is off by default in WebView; without it, page scripts cannot use
        // localStorage or sessionStorage.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Pages such as payment ones hand over to an app through its own scheme; only
                // web links stay in this view.
                String scheme = request.getUrl().getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    // Returning false lets the WebView load the link itself, so web links stay in
                    // this screen.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException ignored) {
                }
                // Returning true stops the WebView from loading the link, whether or not another
                // app took it. When no app handles the scheme, the exception is swallowed and the
                // tap does nothing.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // An empty passed title is treated like no title, so the page title replaces it as
                // well.
                if (TextUtils.isEmpty(title)) {
                    titleTV.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
    }
}
