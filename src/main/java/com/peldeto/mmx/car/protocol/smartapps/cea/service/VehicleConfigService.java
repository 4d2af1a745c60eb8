package com.peldeto.mmx.car.protocol.smartapps.cea.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peldeto.mmx.car.protocol.smartapps.cea.bo.VehicleConfigBO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.VehicleConfigDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectAlreadyExistsException;
import com.peldeto.mmx.car.protocol.smartapps.cea.exception.ObjectNotFoundException;

/**
 *
 * Service pour la gestion des données de configuration de la voiture
 */
public class VehicleConfigService {

  private Context context;
  private VehicleConfigDAO vinDAO;

  public VehicleConfigService(Context context) {
    this.context = context;
    vinDAO = new VehicleConfigDAO(context);
  }

  /**
   * Add a registered vehicle
   *
   * @throws ObjectAlreadyExistsException
   */
  public boolean addVehicle(String vin) throws ObjectAlreadyExistsException {
    // Duplicate VINs surface as ObjectAlreadyExistsException from the DAO rather than as a false
    // return.
    long insertRet = vinDAO.insertVin(vin);
    // Only an insert result of -1 or lower counts as failure.
    return insertRet > -1 ? true : false;
  }

  /**
   * Returns the vehicle config from the DB corresponding to the given VIN number,
   * or to the selected VIN when none is given
   */
  public VehicleConfigBO getVehicleConfig(String vin) throws ObjectNotFoundException {
    // A null VIN falls back to the selected VIN in preferences; only when both are null is it
    // rejected.
    if (vin == null) {
      SharedPreferences sharedPref =
          PreferenceManager.getDefaultSharedPreferences(context);
      vin = sharedPref.getString("PREF_VIN_SELECTED", null);
      if (vin == null) {
        throw new IllegalArgumentException("VIN parameter cannot be null !");
      }
    }
    return vinDAO.getRegisteredVehicle(vin);
  }

  /**
   * Returns true if exactly one vehicle config was updated
   */
  public boolean updateVehicleConfig(VehicleConfigBO vc) {
    if (vc.getVin() == null) {
      throw new IllegalArgumentException("VIN parameter cannot be null !");
    }
    // Zero or several updated rows both count as failure.
    return vinDAO.updateRegisteredVehicle(vc) == 1;
  }

  /**
   * Delete a registered vehicle
   *
   * @return true if exactly one vehicle was deleted
   */
  public boolean deleteVehicleConfig(String vin) {
    if (vin == null) {
      throw new IllegalArgumentException("VIN parameter cannot be null !");
    }
    // A VIN with no stored config returns false, which makes deleteCar fail too.
    return vinDAO.deleteVehicle(vin) == 1;
  }
}
