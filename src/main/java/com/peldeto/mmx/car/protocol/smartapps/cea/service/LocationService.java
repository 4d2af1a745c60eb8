package com.peldeto.mmx.car.protocol.smartapps.cea.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener;

/**
 * Location service for the CEA protocol.
 * Allows the retrieval of the latest trip's end position and destination.
 *
 */
public class LocationService implements LocationInterfaceService {

  private TripDAO tripDAO;

  public LocationService(Context context) {
    // Keeps only the application context so the DAO never holds an Activity alive.
    this.tripDAO = new TripDAO(context.getApplicationContext());
  }

  /**
   * Save a localisation in the database
   *
   * @param cin : cin of the vehicule
   * @param context : context
   * @param updatedListener listener used when the localisation was found with the api gps
   */
  @Override
  public LocationBO saveLocalisation(String cin, final Context context,
      LocationUpdatedListener updatedListener) {
    // This operation not needed for CEA protocol
    return null;
  }

  /**
   * Save a localisation in the database
   *
   * @param cin : cin of the vehicule
   * @param context : context
   * @param location : location backup when the application use its own location
   */
  @Override
  public void saveLocalisation(String cin, Context context, LocationBO location) {
    // This operation not needed for CEA protocol
  }

  /**
   * Delete a localisation for the vehicule
   *
   * @param cln : cin of the vehicule
   * @param location : location to delete
   */
  @Override
  public void deleteLocalisation(String cln, LocationBO location) {
    // This operation not needed for CEA protocol
  }

  /**
   * @return : the end position of the last trip
   */
  @Override
  public LocationBO getSavedLocation(String cin, boolean isBTCARP_R7_P1) {
      // The isBTCARP_R7_P1 flag is ignored; the end position of the last recorded trip for this
      // VIN is always returned.
      return tripDAO.getEndPositionOfLastTrip(cin);
  }

  /**
   * @return : the destination of the last trip
   */
  @Override
  public LocationBO getDestination(String cin) {
    // Reads the destination stored with the last trip for this VIN.
    return tripDAO.getDestinationOfLastTrip(cin);
  }

  /**
   * Allows to control the car service to reload the current location
   * by ignoring the application caching
   *
   * @param forceReload
   */
  @Override
  public void setForceReload(boolean forceReload) {

  }
}
