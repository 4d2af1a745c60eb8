/*
 * Answers location requests for a vehicle from stored trip data: the saved location is the end
 * position of the last trip and the destination is that trip's destination, both read through a
 * TripDAO built on the application context. Saving, deleting and forced reload do nothing, and the
 * listener-based save returns null.
 */
package com.peldeto.mmx.car.protocol.smartapps.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener;

public class LocalisationService implements LocationInterfaceService {

  private TripDAO tripDAO;

  public LocalisationService(Context context) {
    tripDAO = new TripDAO(context.getApplicationContext());
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public LocationBO getSavedLocation(String vin, boolean bForce) {
    // bForce has no effect; the position is read from storage on each call.
    return tripDAO.getEndPositionOfLastTrip(vin);
  }

  @Override
  public void setForceReload(boolean force) {
    /**
     * Currently nothing to do.
     */
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void saveLocalisation(String vin, Context contextLocalisation, LocationBO locationBO) {

  }

  @Override
  public LocationBO getDestination(String vin) {
    return tripDAO.getDestinationOfLastTrip(vin);
  }

  @Override
  /**
   * {@inheritDoc}
   */
  public void deleteLocalisation(String vin, LocationBO locationBO) {

  }

  @Override
  public LocationBO saveLocalisation(String vin, Context contextLocalisation, LocationUpdatedListener locationUpdatedListener) {
    return null;
  }
}
