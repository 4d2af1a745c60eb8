package com.obreno.cd2.careasyapps;

import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;

import java.util.List;

/**
 * Error class for {@link com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback}, reported by the device factory
 */
public class CeaDeviceFactoryError extends CeaError {

    /**
     * List UIN error on factory
     */
    private List<String> listUins;

    /**
     * Init CeaError
     * @param errorCode Code error
     * @param errorMessage Error message
     */
    public CeaDeviceFactoryError(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Init CeaError
     * @param communicationsStatus {@link CEACommunicationsStatus}
     */
    public CeaDeviceFactoryError(CEACommunicationsStatus communicationsStatus) {
        super(communicationsStatus);
    }

    /**
     * Init CeaFactoryError with Error code
     * @param errorCode Code errror
     */
    public CeaDeviceFactoryError(int errorCode) {
        super(errorCode);
    }

    /**
     * Gets {@link #listUins}
     * @return {@link #listUins}
     */
    public List<String> getListUins() {
        // Stays null unless setListUins was called, since no constructor sets it.
        return listUins;
    }

    /**
     * Sets {@link #listUins}
     * @param listUins {@link #listUins}
     */
    public void setListUins(List<String> listUins) {
        // The list is stored as given, so later changes made by the caller are seen here.
        this.listUins = listUins;
    }
}
