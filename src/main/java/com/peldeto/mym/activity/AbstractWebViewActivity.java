package com.peldeto.mym.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.R;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the screens that show one web page under a toolbar: the subclass gives the page
 * (getUrl), optionally a form body to post to it (getPostData) and its own layout, which holds
 * the toolbar (toolbarWebview) and the web view (webview_container).
 */
public abstract class AbstractWebViewActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected WebView webView;
    /** Headers sent with the page request. */
    protected final Map<String, String> headers = new HashMap<>();

    /** The page to show. */
    protected abstract String getUrl();

    /** A form body posted to the page instead of a plain load, or null. */
    protected String getPostData() {
        return null;
    }

    /** Whether links to other sites open in the phone's browser rather than in this screen. */
    protected boolean hasExternalLinks() {
        return false;
    }

    protected int getLayoutResourceID() {
        return R.layout.activity_webview_appointment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceID());

        toolbar = findViewById(R.id.toolbarWebview);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webview_container);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoader();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoader();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded once; coming back to the screen keeps the page where the user left it.
        if (webView.getUrl() == null)
            loadPage();
    }

    protected void loadPage() {
        String url = getUrl();
        if (TextUtils.isEmpty(url))
            return;
        String postData = getPostData();
        if (postData != null)
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        else
            webView.loadUrl(url, headers);
    }

    /** Opens a link to another site in the phone's browser when this screen keeps to its own site. */
    private boolean openOutside(String url) {
        if (!hasExternalLinks() || url == null)
            return false;
        String pageHost = Uri.parse(getUrl()).getHost();
        String linkHost = Uri.parse(url).getHost();
        if (linkHost == null || linkHost.equals(pageHost))
            return false;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    protected void showLoader() {
        View progress = findViewById(R.id.progress);
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    protected void dismissLoader() {
        View progress = findViewById(R.id.progress);
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    /** The user's cars as a query part, e.g. "&vins=VIN1,VIN2"; "" without cars. */
    protected String getVinsParam() {
        return joinParam("vins", true);
    }

    /** The LCDV codes of the user's cars as a query part, e.g. "&lcdvs=L1,L2"; "" without cars. */
    protected String getLCDVsParam() {
        return joinParam("lcdvs", false);
    }

    private String joinParam(String name, boolean vins) {
        List<UserCarMergeBO> cars = carRepository.listUserCarsMMX();
        StringBuilder values = new StringBuilder();
        for (UserCarMergeBO car : cars) {
            String value = vins ? car.getVin() : car.getLcdv();
            if (TextUtils.isEmpty(value))
                continue;
            if (values.length() > 0)
                values.append(',');
            values.append(value);
        }
        return values.length() == 0 ? "" : "&" + name + "=" + values;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
