/*
 * Opens the fleet web page for the selected car in a JavaScript-enabled WebView and keeps its
 * cookies across visits. Before loading, onCreate replays cookies stored in default shared
 * preferences into CookieManager. It then loads a URL built from the saved culture's language and
 * the selected VIN. onStop writes the current cookies for that URL back to the same preference.
 */
package com.peldeto.mym.activity.kuantic;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class KuanticWebviewActivity extends BaseActivity {

    private String language;
    private static final String PREF_KUANTIC_COOKIES = "PREF_KUANTIC_COOKIES_";
    private static final String DOMAIN = "fleet.kuantic.com/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_appointment);
        Toolbar toolbar = findViewById(R.id.toolbarWebview);

        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.Electric_Kuantic_Access_Button);

        WebView webView = findViewById(R.id.webview_container);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);

        CultureConfigurationService serviceCultureConfiguration = new CultureConfigurationService(this);

        language = serviceCultureConfiguration.splitLanguage(serviceCultureConfiguration.getSavedCulture());

        // The stored value is one string of cookies separated by ';', and each one is set on
        // DOMAIN; a missing or empty value skips the loop.
        String saveCookies = PreferenceManager.getDefaultSharedPreferences(this).getString(KuanticWebviewActivity.PREF_KUANTIC_COOKIES, null);

        if (!TextUtils.isEmpty(saveCookies)) {
            for (String saveCookie : saveCookies.split(";")) {
                CookieManager.getInstance().setCookie(DOMAIN, saveCookie);
            }
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getUrl());

    }

    /**
     * language must be set in onCreate before this is called, or the URL carries lang=null.
     */
    protected String getUrl() {
        return Parameters.getInstance(this).getUrlKuantic() +
                "?lang=" + language + "&vin=" + carRepository.getSelectedCarVin();
    }

    @Override
    protected void onStop() {
        saveCookies();
        super.onStop();
    }

    private void saveCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // commit() writes synchronously, so the cookies are stored before the activity stops.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KuanticWebviewActivity.PREF_KUANTIC_COOKIES, cookieManager.getCookie(getUrl())).commit();
    }

}
