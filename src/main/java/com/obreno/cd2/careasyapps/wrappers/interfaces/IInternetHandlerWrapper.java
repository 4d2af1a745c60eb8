/*
 * Abstraction for registering and unregistering listeners for internet connectivity changes.
 */
package com.obreno.cd2.careasyapps.wrappers.interfaces;

import com.obreno.mmx.internethandler.IInternetConnectivityListener;

public interface IInternetHandlerWrapper {
    void addInternetConnectivityListener(IInternetConnectivityListener listener);

    void removeInternetConnectivityChangeListener(IInternetConnectivityListener listener);
}
