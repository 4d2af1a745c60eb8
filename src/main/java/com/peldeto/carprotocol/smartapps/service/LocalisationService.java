package com.peldeto.carprotocol.smartapps.service;

import android.content.Context;

import com.peldeto.carprotocol.smartapps.dao.TripDAO;
import com.peldeto.location.interfaces.bo.LocationBO;
import com.peldeto.location.interfaces.service.LocationInterfaceService;
import com.peldeto.location.interfaces.service.LocationUpdatedListener;

/**
 * Service class that implements {@link com.peldeto.location.interfaces.service.LocationInterfaceService}.
 */
public class LocalisationService implements LocationInterfaceService{

    private TripDAO tripDAO;

    public LocalisationService(Context context) {

        // Uses the application context so this service does not keep an Activity alive.
        this.tripDAO = new TripDAO(context.getApplicationContext());
    }

    /**
     * Not supported: always returns null.
     */
    @Override
    public LocationBO saveLocalisation(String vin, Context context, LocationUpdatedListener listener)
    {
        return null;
    }

    /**
     * No-op: locations are read from trip data only, never saved here.
     */
    @Override
    public void saveLocalisation(String vin, Context context, LocationBO locationBO)
    {

    }

    /**
     * Get the end position of the last trip
     * @param vin VIN for current vehicle
     * @return The end position of the last trip
     */
    @Override
    public LocationBO getSavedLocation(String vin, boolean realTime)
    {
        // realTime is ignored; the result always comes from the last stored trip.
        return this.tripDAO.getEndPositionOfLastTrip(vin);
    }

    /**
     * Get destination from last trip
     * @param vin VIN for current vehicle
     * @return The location set as destination
     */
    @Override
    public LocationBO getDestination(String vin)
    {
        return this.tripDAO.getDestinationOfLastTrip(vin);
    }

    @Override
    public void deleteLocalisation(String vin, LocationBO locationBO)
    {

    }

    @Override
    public void setForceReload(boolean forceReload) {
    }
}
