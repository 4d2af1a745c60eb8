/*
 * Adapts the shared InternetAvailabilityChecker to IInternetHandlerWrapper. A static init hands
 * the checker a Context. Both listener methods then fetch the checker through getInstance and
 * forward the listener to it unchanged.
 */
package com.obreno.cd2.careasyapps.wrappers;

import android.content.Context;

import com.obreno.cd2.careasyapps.wrappers.interfaces.IInternetHandlerWrapper;
import com.obreno.mmx.internethandler.IInternetConnectivityListener;
import com.obreno.mmx.internethandler.InternetAvailabilityChecker;

public class InternetHandlerWrapper implements IInternetHandlerWrapper {

    /**
     * This method is static, so it can run before any wrapper exists. It prepares the checker that
     * the instance methods later look up.
     */
    public static void init(Context context) {
        InternetAvailabilityChecker.Companion.init(context);
    }

    @Override
    public void addInternetConnectivityListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker.Companion.getInstance().addInternetConnectivityListener(listener);
    }

    @Override
    public void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener) {
        InternetAvailabilityChecker.Companion.getInstance().removeInternetConnectivityChangeListener(listener);
    }
}
