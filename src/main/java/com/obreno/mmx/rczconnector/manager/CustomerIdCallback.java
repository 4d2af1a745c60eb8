/*
 * Handles the customer-ID lookup that starts the connect flow. On success it stores the ID on the
 * manager and requests an RCZ token through CustomerTokenCallback. On failure it logs the error
 * and reports it, converted to RCZError, to the connect callback.
 */
package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.callbacks.CustomerIDCallback;
import com.obreno.mmx.rczconnector.utils.ErrorExtensionsKt;
import com.peldeto.mmx.utility.logger.util.Logger;

class CustomerIdCallback implements CustomerIDCallback {
    final RCZManager manager;

    CustomerIdCallback(RCZManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String customerID) {
        // Set before the token request, because later MQTT publishes, such as the log send, pass
        // manager.customerId.
        this.manager.customerId = customerID;
        this.manager.huTokenManager.getRCZToken(false, new CustomerTokenCallback(this));
    }

    @Override
    public void onFailure(AMError error) {
        Logger.get().w(RCZManager.class, "RCZConnector", "getCustomerID::onFailure", error.toString());
        this.manager.rczConnectCallback.onError(ErrorExtensionsKt.toRCZError(error));
    }
}
