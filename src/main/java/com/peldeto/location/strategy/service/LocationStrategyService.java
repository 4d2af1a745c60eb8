/*
 * Chooses which location source answers for a vehicle and republishes the chosen position on the
 * default EventBus as a LocalisationStrategyNewPositionEvent. getInstance builds the shared
 * instance with the device, SmartApps and BTA location services. initialize then sets the source
 * and VIN that every other method reads, and it registers for bus events only for the BTA and
 * SMARTAPPS_V1 sources. Positions are posted directly by getLastSavedLocalisation for SMARTPHONE
 * and SMARTAPPS_V1, or from callbacks: device fixes arrive through onCurrentLocationRetrieved, and
 * protocol answers and new trips arrive through the two onEvent handlers.
 */
package com.peldeto.location.strategy.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripEvent;
import com.peldeto.location.impl.smartphone.service.LocalisationService;
import com.peldeto.location.interfaces.bo.LocationBO;
import com.peldeto.location.interfaces.event.LocalisationLastPositionSuccessEvent;
import com.peldeto.location.interfaces.service.LocationUpdatedListener;
import com.peldeto.location.interfaces.util.GeoUtils;
import com.peldeto.location.strategy.bo.EnumSource;
import com.peldeto.location.strategy.event.LocalisationNewDestinationEvent;
import com.peldeto.location.strategy.event.LocalisationNoDestinationEvent;
import com.peldeto.location.strategy.event.LocalisationStrategyNewPositionEvent;
import com.peldeto.location.strategy.util.LibLogger;

import de.greenrobot.event.EventBus;

/**
 * Location service getter depending on Carprotocol
 */
public final class LocationStrategyService implements LocationUpdatedListener {
    /**
     * The static reference keeps the single instance and its three services alive for the life of
     * the process.
     */
    private static LocationStrategyService sInstance;
    /**
     * Null until initialize runs; until then every source comparison below fails, so no branch is
     * taken.
     */
    private EnumSource source;
    /**
     * Null until initialize runs, and in that case null is passed as the VIN to every service
     * call.
     */
    private String vin;
    private LocalisationService deviceLocService;
    private com.peldeto.carprotocol.smartapps.service.LocalisationService smartAppsLocService;
    private com.peldeto.carprotocol.bta.service.LocalisationService btaLocService;
    /**
     * Application context kept so that onEvent(CarProtocolNewTripEvent) can request a fresh device
     * fix without a caller-supplied context.
     */
    private Context context;

    /**
     * Singleton
     */
    private LocationStrategyService(Context context) {
        // The application context is used so that the static singleton does not hold an Activity
        // for the life of the process.
        this.context = context.getApplicationContext();
        this.deviceLocService = new LocalisationService(context.getApplicationContext());
        this.smartAppsLocService = new com.peldeto.carprotocol.smartapps.service.LocalisationService(context.getApplicationContext());
        this.btaLocService = new com.peldeto.carprotocol.bta.service.LocalisationService(context.getApplicationContext());
    }
    
    /**
     * get Singleton
     */
    public static LocationStrategyService getInstance(Context ctx) {
        // Only the first call's context is used; the ctx passed to any later call is ignored.
        if (null == sInstance) {
            sInstance = new LocationStrategyService(ctx);
        }
        return sInstance;
    }

    /**
     * Initial data
     * @param source
     * @param vin
     */
    public void initialize(EnumSource source, String vin) {
        this.source = source;
        this.vin = vin;
        // Only the protocol sources listen for LocalisationLastPositionSuccessEvent and
        // CarProtocolNewTripEvent. The isRegistered check lets initialize be called repeatedly
        // without registering the same subscriber twice, which EventBus treats as an error.
        if (EnumSource.SMARTAPPS_V1 == source || EnumSource.BTA == source) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            // Switching to SMARTPHONE unregisters the instance, so protocol events stop driving
            // the published position.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Saving the current position
     *
     * @param context
     */
    public void saveCurrentLocalisation(Context context) {
        // Passes this instance as the listener, so the fix comes back through
        // onCurrentLocationRetrieved; the LocationBO returned here is discarded.
        deviceLocService.saveLocalisation(vin, context, this);
    }

    /**
     * Saving a location
     *
     * @param locationBO
     */
    public void saveLocalisation(Context ctx, LocationBO locationBO) {
        // Routing uses the location's own source string, not the current source field, and ignores
        // case, so a source of "bta" also goes to BTA. A null source goes to the device service,
        // and a null locationBO throws.
        if (EnumSource.BTA.name().equalsIgnoreCase(locationBO.getSource())) {
            // The BTA service works on the other LocationBO type, so the location is converted
            // first.
            btaLocService.saveLocalisation(vin, ctx, toBtaLocation(locationBO));
        } else {
            deviceLocService.saveLocalisation(vin, ctx, locationBO);
        }
    }

    /**
     * Delete a location
     * @param locationBO
     */
    public void deleteSavedLocalisation(LocationBO locationBO) {
        // Only SMARTPHONE-sourced locations are deleted; locations from any other source are
        // ignored without notice.
        if (EnumSource.SMARTPHONE.name().equalsIgnoreCase(locationBO.getSource())) {
            deviceLocService.deleteLocalisation(vin, locationBO);
        }
    }

    /**
     * Get the last known position and post a new position event
     * @param realTimeData
     */
    public void getLastSavedLocalisation(boolean realTimeData) {
        // Read up front because the SMARTAPPS_V1 branch compares the protocol location against it.
        LocationBO deviceLocBO = deviceLocService.getSavedLocation(vin, false);
        // realTimeData is used only by the BTA branch; the device and SmartApps lookups always
        // pass false.
        if (EnumSource.SMARTPHONE == this.source) {
            LocalisationStrategyNewPositionEvent localisationNewPositionEvent = new LocalisationStrategyNewPositionEvent(deviceLocService.getSavedLocation(vin, false), LocalisationStrategyNewPositionEvent.STATUS_PARKED);
            EventBus.getDefault().post(localisationNewPositionEvent);
        } else if (EnumSource.BTA == this.source) {
            // This method posts nothing for BTA and ignores the value returned here.
            btaLocService.getSavedLocation(vin, realTimeData);
        } else if (EnumSource.SMARTAPPS_V1 == this.source) {
            // Only this branch catches exceptions; on a failure the error is logged and no event
            // is posted.
            try {
                LocationBO protocoleLocBO = smartAppsLocService.getSavedLocation(vin, false);
                // Ties go to the protocol location: with equal timestamps of 1000 ms each,
                // protocoleLocBO is the one published.
                if (isCarProtocolMostRecentLocation(deviceLocBO, protocoleLocBO)) {
                    LocalisationStrategyNewPositionEvent localisationNewPositionEvent = new LocalisationStrategyNewPositionEvent(protocoleLocBO, LocalisationStrategyNewPositionEvent.STATUS_PARKED);
                    EventBus.getDefault().post(localisationNewPositionEvent);
                } else {
                    LocalisationStrategyNewPositionEvent localisationNewPositionEvent = new LocalisationStrategyNewPositionEvent(deviceLocBO, LocalisationStrategyNewPositionEvent.STATUS_PARKED);
                    EventBus.getDefault().post(localisationNewPositionEvent);
                }
            }  catch (Exception e) {
                LibLogger.get().e(getClass(), "getLastSavedLocalisation", "Error retrieving last saved location !", e);
            }
        }
    }

    /**
     * On Positive location from protocol
     * @param localisationSuccessEvent
     */
    public void onEvent(LocalisationLastPositionSuccessEvent localisationSuccessEvent) {
        // The same freshness rule as getLastSavedLocalisation applies. The protocol status is kept
        // only when the protocol location wins; otherwise the device location is posted as
        // STATUS_PARKED, even if it is null.
        LocationBO deviceLocBO = deviceLocService.getSavedLocation(vin, false);
        if (isCarProtocolMostRecentLocation(deviceLocBO, localisationSuccessEvent.getLocationBO())) {
            LocalisationStrategyNewPositionEvent localisationNewPositionEvent = new LocalisationStrategyNewPositionEvent(localisationSuccessEvent.getLocationBO(), localisationSuccessEvent.getStatus());
            EventBus.getDefault().post(localisationNewPositionEvent);
        } else {
            LocalisationStrategyNewPositionEvent localisationNewPositionEvent = new LocalisationStrategyNewPositionEvent(deviceLocBO, LocalisationStrategyNewPositionEvent.STATUS_PARKED);
            EventBus.getDefault().post(localisationNewPositionEvent);
        }

    }

    /**
     * Returns true when the protocol location should be published. A missing protocol location or
     * date loses, and a missing device location or date wins. Otherwise the protocol wins when its
     * time is at least the device's: protocol 5000 ms against device 4000 ms gives true, and 3000
     * ms against 4000 ms gives false.
     */
    private boolean isCarProtocolMostRecentLocation(LocationBO deviceLocBO, LocationBO protocolLocBO){
        if (deviceLocBO == null || protocolLocBO == null) {
            if (null == protocolLocBO) {
                return false;
            } else {
                return true;
            }
        } else {
            if (protocolLocBO.getDate() == null || deviceLocBO.getDate() == null) {
                if (protocolLocBO.getDate() == null) {
                    return false;
                } else {
                    return true;
                }
            } else if (protocolLocBO.getDate().getTime() >= deviceLocBO.getDate().getTime()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Gets the destination.
     * @return the destination if available, <i>null</i> otherwise
     */
    @Nullable
    public LocationBO getDestination() {
        // Only SMARTAPPS_V1 supplies destinations; for SMARTPHONE, BTA or an uninitialized source
        // the result is null.
        LocationBO locationBO = null;
        if (EnumSource.SMARTAPPS_V1 == this.source){
            locationBO = smartAppsLocService.getDestination(vin);
        }
        return locationBO;
    }

    /**
     * Gets the locationbo from CarProtocol
     * @return the protocol location, or null
     */
    @Nullable
    private LocationBO getProtocolLocation() {
        // BTA results are converted to this module's LocationBO. SMARTPHONE or an unset source
        // yields null, which makes onEvent(CarProtocolNewTripEvent) fall back to a device fix.
        LocationBO locationBO = null;
        if(EnumSource.BTA == this.source){
            locationBO = fromBtaLocation(btaLocService.getSavedLocation(vin, false));
        }else if(EnumSource.SMARTAPPS_V1 == this.source){
            locationBO = smartAppsLocService.getSavedLocation(vin, false);
        }
        return locationBO;
    }

    @Override
    public void onCurrentLocationRetrieved(LocationBO locationBO) {
        LibLogger.get().i(getClass(), "onCurrentLocationRetrieved", "current location = " + locationBO);

        // Every device fix is published with status STATUS_PARKED, with no freshness check against
        // protocol locations.
        LocalisationStrategyNewPositionEvent localisationNewPositionEvent =
                new LocalisationStrategyNewPositionEvent(locationBO, LocalisationStrategyNewPositionEvent.STATUS_PARKED);
        EventBus.getDefault().post(localisationNewPositionEvent);
    }

    public EnumSource getSource() {
        return source;
    }

    /**
     * The flag is forwarded only to the BTA service; the device and SmartApps services are not
     * told.
     */
    public void setForceReload(boolean forceReload) {
        btaLocService.setForceReload(forceReload);
    }

    /**
     * Destination and position are handled separately. Exactly one of the two destination events
     * is posted first, followed by either a position event or a device-fix request.
     */
    public void onEvent(CarProtocolNewTripEvent carProtocolNewTripEvent) {

        LocationBO locationBO = getDestination();
        if (locationBO != null) {
            LocalisationNewDestinationEvent destinationEvent = new LocalisationNewDestinationEvent(locationBO);
            EventBus.getDefault().post(destinationEvent);
        } else {
            LocalisationNoDestinationEvent localisationNoDestinationEvent = new LocalisationNoDestinationEvent();
            EventBus.getDefault().post(localisationNoDestinationEvent);
        }

        // The protocol position must pass GeoUtils.isValidCoordinates, so (0, 0), (-1, -1), NaN or
        // out-of-range values all take the device path.
        locationBO = getProtocolLocation();
        // Check if the location from the carProtocol is valid
        if (locationBO != null &&
                GeoUtils.isValidCoordinates(locationBO.getLatitude(), locationBO.getLongitude())) {
            LocalisationStrategyNewPositionEvent localisationStrategyNewPositionEvent = new LocalisationStrategyNewPositionEvent(locationBO, LocalisationStrategyNewPositionEvent.STATUS_PARKED);
            EventBus.getDefault().post(localisationStrategyNewPositionEvent);
        } else {
            // the location from the carProtocol is KO or null, we will take the device location
            if (EnumSource.BTA != getSource()) {
                // For BTA, a missing or invalid protocol location posts nothing. Other sources
                // request a device fix whose result arrives later through
                // onCurrentLocationRetrieved.
                LibLogger.get().d(getClass(), "onReceive", "Invalid trip end position, using device location instead");
                saveCurrentLocalisation(context);
            }
        }
    }

    /**
     * The BTA location service, and the reverse geocoding service that the old find-my-car screen
     * calls, work on com.peldeto.mmx.location LocationBOs: the position, its address, date and
     * source are carried over.
     */
    public static com.peldeto.mmx.location.ilocation.bo.LocationBO toBtaLocation(LocationBO locationBO) {
        // Only latitude, longitude, address, date and source are copied, field by field; a null
        // locationBO throws NullPointerException.
        com.peldeto.mmx.location.ilocation.bo.LocationBO result = new com.peldeto.mmx.location.ilocation.bo.LocationBO();
        result.setLatitude(locationBO.getLatitude());
        result.setLongitude(locationBO.getLongitude());
        result.setAddress(locationBO.getAddress());
        result.setDate(locationBO.getDate());
        result.setSource(locationBO.getSource());
        return result;
    }

    @Nullable
    private static LocationBO fromBtaLocation(@Nullable com.peldeto.mmx.location.ilocation.bo.LocationBO btaLocation) {
        // A null BTA location passes through as null, so getProtocolLocation can report that no
        // protocol position exists.
        if (btaLocation == null) {
            return null;
        }
        LocationBO result = new LocationBO();
        result.setLatitude(btaLocation.getLatitude());
        result.setLongitude(btaLocation.getLongitude());
        result.setAddress(btaLocation.getAddress());
        result.setDate(btaLocation.getDate());
        result.setSource(btaLocation.getSource());
        return result;
    }
}
