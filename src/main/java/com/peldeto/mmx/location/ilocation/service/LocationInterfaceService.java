package com.peldeto.mmx.location.ilocation.service;

import android.content.Context;

import com.peldeto.mmx.location.ilocation.bo.LocationBO;

/**
 * Service for saving, retrieving and deleting vehicle locations and destinations.
 */
public interface LocationInterfaceService {

	/**
	 * Retrieves the last saved destination set for a given vehicule.</br>
	 *
	 * @param vin The vehicule's VIN design code      </br>
	 * @return Returns the destination for the given vehicule's user.  </br>
	 *
	 */
	LocationBO getDestination(String vin);

	/**
	 * Retrieves the last saved position for a given vehicule.</br>
	 * <br />
	 *
	 * @param vin The vehicule's VIN design code<br />
	 * @param forceReloading This parameter defines whether or not we want to retrieve information
	 * from the internet.
	 * @return Returns a BO object with the requested information.</br>
	 */
	LocationBO getSavedLocation(String vin, boolean forceReloading);

	/**
	 * Saves the location vehicule</br>
	 *
	 * @param vin The vehicule's VIN design code
	 * @param context
	 * @param locationBO Object LocationBO that includes information for saving the last position.
	 */
	void saveLocalisation(String vin, Context context, LocationBO locationBO);

	/**
	 * Save the localisation of the user's smartphone.
	 *
	 * @param vin The vehicule's VIN design code
	 * @param context The calling activity context
	 * @param callback The interface to call after the save of the localisation
	 */
	LocationBO saveLocalisation(String vin, Context context, LocationUpdatedListener callback);

	/**
	 * Removes the localisation information
	 *
	 * @param vin The vehicule's VIN design code     </br>
	 * @param locationBO Object LocationBO that includes information for saving the last position.
	 */
	void deleteLocalisation(String vin, LocationBO locationBO);

	/**
	 * Changes whether later calls reload from the network rather than the stored value.
	 */
	void setForceReload(boolean forceReload);
}
