package com.peldeto.mmx.car.protocol.smartapps.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.exception.ObjectNotFoundException;

public class VehicleConfigService
{
	private Context context;
	private VehicleConfigDAO vinDAO;

	public VehicleConfigService(Context context)
	{
		this.context = context;
		vinDAO = new VehicleConfigDAO(this.context);
	}

	/**
	 * Add configuration parameters of a new vehicle into database and return true if everything went fine
	 * 
	 * @param vin
	 * @return
	 * @throws ObjectAlreadyExistsException
	 */
	public boolean addVehicle(String vin) throws ObjectAlreadyExistsException
	{
		long rowID;

		rowID = vinDAO.insertVin(vin);

		// The DAO returns -1 on failure. Any row id of 0 or more counts as success.
		return rowID > -1;
	}

	/**
	 * Get current registered vehicle configuration. If at the moment multiple vehicles could be registered, we should
	 * send the VIN of the vehicle (which has been set as selected in Preferences) to be able to retrieve its
	 * corresponding configuration parameters
	 * 
	 * @param vin
	 *            of the vehicle which we want the corresponding configuration parameters. If this param is not null,
	 *            then it will override the VIN preference
	 * @return
	 */
	public VehicleConfigBO getVehicleConfig(String vin) throws ObjectNotFoundException
	{
		VehicleConfigBO vehicleConfigBO;

		// A null VIN falls back to the selected-VIN preference. If that is also unset, an
		// IllegalArgumentException is thrown rather than ObjectNotFoundException.
		if (vin == null)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			vin = prefs.getString("PREF_VIN_SELECTED", null);

			if (vin == null)
			{
				throw new IllegalArgumentException("VIN parameter cannot be null !");
			}
		}

		vehicleConfigBO = vinDAO.getRegisteredVehicle(vin);

		return vehicleConfigBO;
	}

	/**
	 * Update vehicle configuration parameters
	 * 
	 * @param vehicleConfig
	 * @return true if update succeeded, false otherwise
	 */
	public boolean updateVehicleConfig(VehicleConfigBO vehicleConfig)
	{
		long result = -1;

		if (vehicleConfig.getVin() == null)
		{
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		result = vinDAO.updateRegisteredVehicle(vehicleConfig);

		// Success requires exactly one updated row. Zero rows, meaning the VIN is not registered,
		// returns false.
		return result == 1;
	}

	/**
	 * Delete a vehicle configuration parameters
	 */

	public boolean deleteVehicleConfig(String vin)
	{
		int result = 0;

		if (vin == null)
		{
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}

		result = vinDAO.deleteVehicle(vin);

		// Exactly one deleted row means success, so an unknown VIN returns false.
		return result == 1;
	}
}
