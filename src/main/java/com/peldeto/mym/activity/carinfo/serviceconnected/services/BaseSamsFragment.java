/*
 * Adds to the service fragment base a helper that opens a middleware-relative path in an external
 * viewer. The helper appends the given path to the configured middleware URL and fires an
 * ACTION_VIEW intent. The two strings are joined exactly as given, so any slash between them must
 * come from one side or the other.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.Parameters;

public abstract class BaseSamsFragment extends BaseServiceCoFragment {

    protected void openSamsUrl(Context context, String uri) {
        final CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        cultureConfigurationService.getSavedCulture();
        final Uri parse = Uri.parse(Parameters.getInstance(context).getURLMiddleware() + uri);
        startActivity(new Intent(Intent.ACTION_VIEW, parse));
    }
}
