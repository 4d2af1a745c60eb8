package com.peldeto.location.interfaces.service;

import android.content.Context;

import com.peldeto.location.interfaces.bo.LocationBO;

/**
 * LocationInterfaceService interface
 */
public interface LocationInterfaceService {

	/**
	 * Get the last known location described in a LocationBO. You can ask for a simple
	 * get or an refresh of that information.
	 * @param vin
	 * @param realTimeData
	 * @return the last known location
	 */
	LocationBO getSavedLocation (String vin, boolean realTimeData);
    /**
     * Sets whether later reads should reload instead of reusing stored data.
     */
    void setForceReload(boolean realTimeData);

	/**
	 * Saving the current position
	 * @param vin
	 */
	LocationBO saveLocalisation(String vin, Context context, LocationUpdatedListener locationListener);
	/**
	 * Stores a given location, unlike the listener variant, which captures the current one and
	 * reports it through the callback.
	 */
	void saveLocalisation(String vin, Context context, LocationBO locationBO);

    /**
     * Removes a stored location for this VIN.
     */
    void deleteLocalisation(String vin, LocationBO locationBO);
    /**
	 * Get a destination. Returns null if no destination
	 * is found for this vin.
	 * @param vin
	 * @return the destination, or null
	 */
    LocationBO getDestination (String vin);
}
