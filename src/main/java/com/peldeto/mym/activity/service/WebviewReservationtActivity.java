/*
 * Web view screen for a URL passed as an intent extra, used to continue a valet reservation. When
 * isDS() holds, the request for that exact URL is intercepted and fetched with Apache HttpClient.
 * That request adds access-key headers from Parameters and the WebView's own user agent, and the
 * body is handed back as UTF-8 HTML. Other requests, and every request when the check is false,
 * load normally.
 */
package com.peldeto.mym.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WebviewReservationtActivity extends AbstractWebViewActivity {
    private static final String URL_KEY = "url";
    private String urlWebView;

    /**
     * Starter that packs the URL under URL_KEY; the screen reads it back in getUrl.
     */
    public static void launchActivity(Context context, String url) {
        Intent service = new Intent(context, WebviewReservationtActivity.class);
        service.putExtra(URL_KEY, url);
        context.startActivity(service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Services_Title);
        // urlWebView is assigned only in getUrl, so this check needs getUrl to have run during
        // super.onCreate. An empty URL installs no custom client.
        if (!urlWebView.equals("")) {
            // Captured once so the manual request carries the same user agent as the WebView.
            final String userAgent = webView.getSettings().getUserAgentString();
            if (isDS()) {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // Only the exact start URL is intercepted. On an IOException it is logged
                        // and the request falls through to default loading.
                        if (url.equals(urlWebView)) {
                            try {
                                return getWebResourceResponseDefault(url, userAgent);
                            } catch (IOException e) {
                                Logger.get().e(getClass(), " ", "shouldInterceptRequest",
                                        "Error generating WebResourceResponse => " + e.getMessage());
                            }
                        }
                        return super.shouldInterceptRequest(view, url);
                    }
                });
            }
        }
    }

    @Override
    protected String getUrl() {
        // Reset first so that a missing extra yields an empty string.
        urlWebView = "";
        if (getIntent().hasExtra(URL_KEY)) {
            urlWebView = getIntent().getStringExtra(URL_KEY);
        }
        return urlWebView;
    }

    private WebResourceResponse getWebResourceResponseDefault(String url, String userAgent) throws IOException {

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("X-Access-Key-ID", Parameters.getInstance(this).getAccessKeyIDParkingValet());
        httpGet.setHeader("X-Secret-Access-Key", Parameters.getInstance(this).getSecretAccessParkingValet());
        httpGet.setHeader("User-Agent", userAgent);
        // Blocking request made on the thread that calls shouldInterceptRequest. The response
        // stream is handed unread to the WebView, which consumes it.
        HttpResponse response = httpClient.execute(httpGet);
        InputStream inputStream = response.getEntity().getContent();
        return new WebResourceResponse("text/html", "UTF-8", inputStream);

    }
}
