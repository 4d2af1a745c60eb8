package com.peldeto.cultureconfigurationlib.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Provide useful method to handle the locales.
 */
public class CultureConfigurationContext {
    /**
     * Lazy singleton without synchronization; calls are expected on one thread.
     */
    private static CultureConfigurationContext sInstance;
    private Locale currentLocale = Locale.getDefault();

    public static CultureConfigurationContext getInstance() {
        if (sInstance == null) {
            sInstance = new CultureConfigurationContext();
        }
        return sInstance;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    /** Update the current locale of the service. */
    @TargetApi(Build.VERSION_CODES.N)
    @SuppressWarnings("deprecation")
    void setCurrentLocale(Context c, Locale l) {
        currentLocale = l;

        Resources res = c.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();

        // From API 24 wrap sets the locales on this configuration and the process default
        // LocaleList; the configuration is then applied to the given context's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getWrappedContext(c);
            res.updateConfiguration(config, dm);
        } else {
            config.setLocale(l);
            config.setLayoutDirection(l);
            config.setLayoutDirection(l);
            // Pre-N path mutates the shared Resources in place through the deprecated API.
            res.updateConfiguration(config, dm);
        }
    }

    /**
     * Wrap a context to update the locale . The context will be given as parameter
     * only for retro compatibility.
     * 
     * @param c : the {@link Context}
     * @return the {@link Context} updated
     */
    public Context getWrappedContext(Context c) {
        return CultureContextWrapper.wrap(c, currentLocale);
    }

    /**
     * Thin ContextWrapper so callers receive a context carrying the chosen locale.
     */
    static class CultureContextWrapper extends ContextWrapper {

        CultureContextWrapper(Context base) {
            super(base);

        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.N)
        static CultureContextWrapper wrap(Context context, Locale newLocale) {
            Resources res = context.getResources();
            Configuration configuration = res.getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Mutates the base context's Configuration object before copying it into a new
                // configuration context.
                configuration.setLocale(newLocale);

                LocaleList localeList =
                        new LocaleList(newLocale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);

                context = context.createConfigurationContext(configuration);
            }

            // Below API 24 the original context is wrapped unchanged.
            return new CultureContextWrapper(context);
        }

    }
}
