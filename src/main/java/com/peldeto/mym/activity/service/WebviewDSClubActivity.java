/*
 * Web view screen for the club, which supplies its URL from shared preferences and a POST body
 * through the getUrl and getPostData overrides. Links inside the page stay in the same web view.
 * An open-screen tagging event is pushed every time the activity starts.
 */
package com.peldeto.mym.activity.service;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class WebviewDSClubActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Services_Club_Title);

        webView.setWebChromeClient(new WebChromeClient());
        // Returning false lets the WebView load every clicked link itself instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("DS_CLUB", "");
    }

    @Override
    protected String getUrl() {
        return SharedPreferencesHelper.getInstance(this).getClubV2URL();
    }

    @Override
    protected String getPostData() {
        // The user's token is sent as "ticket" together with the culture site code; the values are
        // concatenated as they are.
        String id = UserProfileService.getInstance().getToken();
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(this);
        return "ticket=" + id + "&siteCode=" + cultureConfigurationService.getSiteCode();
    }
}
