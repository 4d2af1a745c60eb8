package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;

import com.peldeto.carprotocol.smartapps.bo.VehicleConfigBO;
import com.peldeto.carprotocol.smartapps.dao.VehicleConfigDAO;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.exception.ObjectNotFoundException;

/**
 * Manipulates the VehicleConfigBO
 * @see VehicleConfigBO
 */
public class VehicleConfigService {

	private VehicleConfigDAO vinDAO;
	
	/**
	 * Constructor
	 * @param context a context
	 */
	public VehicleConfigService(Context context) {
		this.vinDAO = new VehicleConfigDAO(context);
	}
	
	/**
	 * Add a new vehicle
	 * @param vin the VIN
	 * @return <code>true</code> if vehicle was successfully added, <code>false</code> if insert fails or if vehicle already exists
	 * @throws ObjectAlreadyExistsException
	 */
	public boolean addVehicle(String vin) throws ObjectAlreadyExistsException {
		// A negative id means the insert failed; a duplicate VIN is signalled by the exception
		// rather than by false.
		boolean res = false;
		long insertedId = vinDAO.insertVin(vin);
		if(insertedId > -1) {
			res = true;
		}
		return res;
	}
	
	/**
	 * Gets the vehicle configuration
	 * @param vin the VIN of the vehicle
	 * @return the vehicle configuration if found
	 * @throws ObjectNotFoundException if vehicle is not found
	 * @throws IllegalArgumentException if vin parameter is <code>null</code>
	 */
	public VehicleConfigBO getVehicleConfig(String vin) throws ObjectNotFoundException {
		// A null VIN is rejected here, before it reaches the DAO.
		if(vin == null) {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		
		return vinDAO.getRegisteredVehicle(vin);
	}
	
	/**
	 * Update the vehicle configuration
	 * @param vehicleConfigBO 
	 * 			the new vehicle configuration to persist
	 * @return 
	 * 		<code>true</code> if vehicleConfigBO was successfully updated, <code>false</code> otherwise
	 * @throws IllegalArgumentException if the VIN of vehicleConfigBO is <code>null</code>
	 */
	public boolean updateVehicleConfig(VehicleConfigBO vehicleConfigBO) {
		boolean res = true;
		if(vehicleConfigBO.getVin() == null) {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		
		// Success means exactly one row changed; no row or several rows both give false.
		if(vinDAO.updateRegisteredVehicle(vehicleConfigBO) != 1) {
			res = false;
		}
		
		return res;
	}
	
	
	/**
	 * Deletes a vehicle configuration
	 * @param vin
	 * 			the VIN
	 * @return
	 * 		<code>true</code> if vin was successfully deleted, <code>false</code> otherwise
	 * @throws IllegalArgumentException if vin parameter is <code>null</code>
	 */
	public boolean deleteVehicleConfig(String vin) {
		boolean res = true;
		if(vin == null) {
			throw new IllegalArgumentException("VIN parameter cannot be null !");
		}
		
		// As with the update, only a single deleted row counts as success.
		if(vinDAO.deleteVehicle(vin) != 1) {
			res = false;
		}
		
		return res;
	}
}
