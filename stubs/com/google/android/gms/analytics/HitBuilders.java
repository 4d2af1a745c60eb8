/*
 * Plain stand-in (stubs/) for Google Analytics' HitBuilders (play-services-analytics), which no
 * registry here serves; the analytics service is not rebuilt. Written from this app's callers:
 * builds the parameter map of a screen-view hit, with the campaign parameters (utm_*) of a URL.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    private HitBuilders() {
    }

    public static class ScreenViewBuilder {

        private final Map<String, String> params = new HashMap<>();

        public ScreenViewBuilder() {
            params.put("hitType", "screenview");
        }

        /** Takes the utm_* query parameters of {@code url} as the campaign of the hit. */
        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            if (url == null) {
                return this;
            }
            Uri uri = Uri.parse(url);
            if (uri.isOpaque()) {
                return this;
            }
            for (String name : uri.getQueryParameterNames()) {
                if (name.startsWith("utm_")) {
                    String value = uri.getQueryParameter(name);
                    if (value != null) {
                        params.put(name, value);
                    }
                }
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
