/*
 * Opens the e-shop page either inside this WebView activity or, when no car is selected, in a
 * custom tab. launchAsChromeTab makes the choice: with a selected car it starts this activity with
 * the relative URL and the navigation flag; otherwise it opens middleware base plus URL in a
 * custom tab and logs the tagging event itself. Inside the activity, getUrl appends the VIN and
 * saved culture, getPostData supplies the token and site code, and onStart logs the event chosen
 * by the flag.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.MymService;

public class WebviewEBoutiqueActivity extends AbstractWebViewActivity {

    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_IS_NAVCO = "EXTRA_IS_NAVCO";

    /**
     * The intent is built but never started here; with a selected car the page opens in this
     * WebView, otherwise in a custom tab.
     */
    public static void launchActivity(Context context, String url, boolean isNavCo) {
        Intent intent = new Intent(context, WebviewEBoutiqueActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_NAVCO, isNavCo);
        launchAsChromeTab(context, url, isNavCo);
    }

    /**
     * With a selected car only the activity is started and its onStart does the tagging. Without
     * one the custom tab opens the full link and the event is logged here.
     */
    public static void launchAsChromeTab(Context context, String url, boolean isNavCo) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .enableUrlBarHiding()
                .setShowTitle(false)
                .setToolbarColor(ContextCompat.getColor(context, R.color.toolbar_webview_background))
                .build();
        // The full link is used only on the custom-tab path; the activity path passes the relative
        // URL and rebuilds it in getUrl.
        String link = Parameters.getInstance(context).getURLMiddleware() + url;

        UserCarBO carBO = MymService.getInstance().getSelectedCar();
        if (carBO != null) {
            Intent intent = new Intent(context, WebviewEBoutiqueActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_IS_NAVCO, isNavCo);
            context.startActivity(intent);
            return;
        }

        customTabsIntent.launchUrl(context, Uri.parse(link));

        // The navigation flag picks between the navigation e-shop event and the connected-services
        // e-shop event.
        if (isNavCo) {
            taggingRepository.pushOpenScreenEvent("NAVIGATION_ESHOP", "");
        } else {
            taggingRepository.pushOpenScreenEvent("CONNECTED_SERVICES_EBOUTIQUE", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(new WebChromeClient());
        // Every link clicked in the page is loaded in this same WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing flag reads as false, which logs the connected-services e-shop event.
        boolean isNavCo = getIntent().getBooleanExtra(EXTRA_IS_NAVCO, false);
        if (isNavCo) {
            taggingRepository.pushOpenScreenEvent("NAVIGATION_ESHOP", "");
        } else {
            taggingRepository.pushOpenScreenEvent("CONNECTED_SERVICES_EBOUTIQUE", "");
        }
    }

    @Override
    protected String getUrl() {
        String url = Parameters.getInstance(WebviewEBoutiqueActivity.this).getURLMiddleware() + getIntent().getStringExtra(EXTRA_URL);
        // With a selected car the result is base + extra URL + VIN + "?culture=" + saved culture;
        // with none it is base + extra URL alone.
        return setParameters() == null ? url : url + setParameters();
    }

    @Override
    protected String getPostData() {
        // The post body starts with "&" and carries the user profile token and the site code.
        return
                "&ticket=" + UserProfileService.getInstance().getToken() +
                        "&siteCode=" + new CultureConfigurationService(this).getSiteCode();
    }

    /**
     * Returns null when no car is selected, which getUrl treats as nothing to append.
     */
    private String setParameters() {
        UserCarBO carBO = getSelectedCar();
        if (carBO != null) {
            return carBO.getVin() + "?culture=" + new CultureConfigurationService(this).getSavedCulture();
        }
        return null;
    }
}
