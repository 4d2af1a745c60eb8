package com.peldeto.mmx.location.strategy.service;

import android.content.Context;

import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.event.LocalisationLastPositionSuccessEvent;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.mmx.location.strategy.bo.EnumSource;
import com.peldeto.mmx.location.strategy.event.NewDestinationEvent;
import com.peldeto.mmx.location.strategy.event.NewPositionEvent;
import com.peldeto.mmx.location.strategy.event.NoDestinationEvent;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * The Class LocationStrategyService.
 *
 */
public class LocationStrategyService implements LocationUpdatedListener {

    /** map containing various location service implementations */
    private Map<EnumSource, LocationInterfaceService> locationServiceList;
    /** Context attribute instance */
    private Context context;
    /** the current car ID */
    private String carID;
    /** the current source */
    private EnumSource source;
    /** current instance */
    private static LocationStrategyService sInstance;

    /**
     * Instantiates a new location strategy service.
     *
     * @param context
     *            the context
     * @param locationList
     *            the locationList
     */
    private LocationStrategyService(Context context, Map<EnumSource, LocationInterfaceService> locationList) {
        super();
        // Only the application context is kept, so the singleton holds no reference to a
        // shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        this.locationServiceList = locationList;
    }

    /**
     * Gets the single instance of LocationStrategyService.
     *
     * @param context
     *            the context
     * @param locationList
     *            the locationList
     * @return single instance of LocationStrategyService
     */
    public static LocationStrategyService getInstance(Context context, Map<EnumSource, LocationInterfaceService> locationList) {
        // The list is checked only on first creation; later calls return the existing instance and
        // ignore both arguments.
        if (null == LocationStrategyService.sInstance) {
            // Null is not checked, so a null map fails with NullPointerException instead of this
            // exception.
            if (locationList.size() == 0) {
                throw new InvalidParameterException("LocationList parameter must contains 1 element at least.");
            }
            LocationStrategyService.sInstance = new LocationStrategyService(context, locationList);
        }
        return LocationStrategyService.sInstance;
    }
    
    public static LocationStrategyService getInstance() {
        // This overload cannot create the instance, so the two-argument overload must have been
        // called first.
        if (null == LocationStrategyService.sInstance) 
            throw new IllegalStateException("Module must be initialized once with getInstance(context, list of Location implementation) before");
        return LocationStrategyService.sInstance;
    }

    /**
     * Initialize trip source managed by this service, as well as the current managed car ID.
     *
     * @param nsource
     *            Trip source.
     * @param carID
     *            the car ID.
     */
    public void initialize(EnumSource nsource, String carID) {
        this.source = nsource;
        this.carID = carID;
        // Only BTA and SMARTAPPS_V1 subscribe to bus events such as CarProtocolNewTripEvent; the
        // isRegistered check keeps repeated calls from registering twice.
        if (EnumSource.SMARTAPPS_V1 == nsource || EnumSource.BTA == nsource) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
        } else {
            // Unregistering an instance that was never registered is accepted here, so this call
            // is safe whatever the previous source was.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Get the right {@link LocationInterfaceService} according to the given
     * {@link EnumSource}.
     * @param nsource the source
     *
     * @return the location service
     */
    private LocationInterfaceService getLocationService(EnumSource nsource) {
        // Returns null when no implementation was supplied for the source; every caller checks for
        // this and logs it.
        return locationServiceList.get(nsource);
    }

    /**
     * Get the given {@link EnumSource} name.
     *
     * @param nsource the source
     *
     * @return the name of the source
     */
    private String getProtocolName(EnumSource nsource) {
        // This fallback text is returned only for a constant that none of the branches below
        // handles.
        String retour = "MISSING in getProtocolName";
        if (nsource.equals(EnumSource.BTA)) {
            retour = "BTA";
        } else if (nsource.equals(EnumSource.SMARTAPPS_V1)) {
            retour = "SMARTAPPS_V1";
        } else if (nsource.equals(EnumSource.SMARTAPPS_V2)) {
            retour = "SMARTAPPS_V2";
        } else if (nsource.equals(EnumSource.SMARTPHONE)) {
            retour = "SMARTPHONE";
        }
        return retour;
    }

    /**
     * Save current localization using smartphone location service.
     *
     * @param context
     *            the context.
     */
    public void saveCurrentLocalisation(Context context) {
        LocationInterfaceService smartphoneService = getLocationService(EnumSource.SMARTPHONE);
        if (smartphoneService == null) {
            Logger.get().e(this.getClass(), "location-strategy", "saveCurrentLocalisation", "No " + getProtocolName(EnumSource.SMARTPHONE) + " location service implemented");
        } else {
            smartphoneService.saveLocalisation(carID, context, this);
        }
    }

    /**
     * Save given localization data according to its source.
     *
     * @param context
     *            the context
     * @param locationBO
     *            the location bo
     */
    public void saveLocalisation(Context context, LocationBO locationBO) {
        // The location's own source string selects the service, not the current trip source; any
        // value other than "BTA", including null, goes to the smartphone service.
        if (EnumSource.BTA.name().equalsIgnoreCase(locationBO.getSource())) {
            LocationInterfaceService btaService = getLocationService(EnumSource.BTA);
            if (btaService == null) {
                Logger.get().e(this.getClass(), "location-strategy", "saveLocalisation", "No " + getProtocolName(EnumSource.BTA) + " location service implemented");
            } else {
                btaService.saveLocalisation(carID, context, locationBO);
            }
        } else {
            LocationInterfaceService smartphoneService = getLocationService(EnumSource.SMARTPHONE);
            if (smartphoneService == null) {
                Logger.get().e(this.getClass(), "location-strategy", "saveLocalisation", "No " + getProtocolName(EnumSource.SMARTPHONE) + " location service implemented");
            } else {
                smartphoneService.saveLocalisation(carID, context, locationBO);
            }
        }
    }

    /**
     * Delete saved smartphone localization.
     *
     * @param location
     *            the location bo
     */
    public void deleteSavedLocalisation(LocationBO location) {
        // Only locations tagged as smartphone locations are deleted; any other source is silently
        // ignored.
        if (EnumSource.SMARTPHONE.name().equalsIgnoreCase(location.getSource())) {
            LocationInterfaceService smartphoneService = getLocationService(EnumSource.SMARTPHONE);
            if (smartphoneService == null) {
                Logger.get().e(this.getClass(), "location-strategy", "deleteSavedLocalisation", "No " + getProtocolName(EnumSource.SMARTPHONE) + " location service implemented");
            } else {
                smartphoneService.deleteLocalisation(carID, location);
            }
        }
    }

    /**
     * This method gets the last saved localisation.
     *
     * @param forceRefresh
     *            indicate to refresh specific protocol save location
     */
    public void getLastSavedLocalisation(boolean forceRefresh) {
        LocationBO smartPhoneLastSavedLocalisation = null;
        LocationBO carProtocolLastSavedLocalisation = null;
        LocationInterfaceService smartphoneService = getLocationService(EnumSource.SMARTPHONE);
        if (smartphoneService == null) {
            Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "No " + getProtocolName(EnumSource.SMARTPHONE) + " location service implemented");
        } else {
            // This is read for every source because the SMARTAPPS branches compare it against the
            // car protocol location.
            smartPhoneLastSavedLocalisation = smartphoneService.getSavedLocation(this.carID, false);
        }

        if (EnumSource.SMARTPHONE == this.source) {
            // if there is a smartphone LocationService implemented
            if (smartphoneService != null) {
                // This fetches the saved location again instead of reusing the value read above,
                // and posts it even if it is null.
                EventBus.getDefault().post(new NewPositionEvent(smartphoneService.getSavedLocation(this.carID, false), NewPositionEvent.STATUS_PARKED));
            }
        } else {
            if (EnumSource.BTA == this.source) {
                LocationInterfaceService btaService = getLocationService(EnumSource.BTA);
                if (btaService == null) {
                    Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "No " + getProtocolName(EnumSource.BTA) + " location service implemented");
                } else {
                    // The result is discarded, so for BTA nothing is posted from here; the BTA
                    // service is expected to report back asynchronously.
                    btaService.getSavedLocation(this.carID, forceRefresh);
                }
            } else if (EnumSource.SMARTAPPS_V1 == this.source) {
                try {
                    LocationInterfaceService smartappV1Service = getLocationService(EnumSource.SMARTAPPS_V1);
                    if (smartappV1Service == null) {
                        Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "No " + getProtocolName(EnumSource.SMARTAPPS_V1) + " location service implemented");
                    } else {
                        carProtocolLastSavedLocalisation = smartappV1Service.getSavedLocation(this.carID, false);
                    }

                    // If the SMARTAPPS service is missing, the car location stays null and the
                    // smartphone location wins, which may itself be null.
                    if (isCarProtocolMostRecentLocation(smartPhoneLastSavedLocalisation, carProtocolLastSavedLocalisation)) {
                        EventBus.getDefault().post(new NewPositionEvent(carProtocolLastSavedLocalisation, NewPositionEvent.STATUS_PARKED));
                    } else {
                        EventBus.getDefault().post(new NewPositionEvent(smartPhoneLastSavedLocalisation, NewPositionEvent.STATUS_PARKED));
                    }
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "Error retrieving last saved location !", e);
                }
            } else if (EnumSource.SMARTAPPS_V2 == this.source) {
                try {
                    LocationInterfaceService smartappV2Service = getLocationService(EnumSource.SMARTAPPS_V2);
                    if (smartappV2Service == null) {
                        Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "No " + getProtocolName(EnumSource.SMARTAPPS_V2) + " location service implemented");
                    } else {
                        carProtocolLastSavedLocalisation = smartappV2Service.getSavedLocation(this.carID, false);
                    }

                    if (isCarProtocolMostRecentLocation(smartPhoneLastSavedLocalisation, carProtocolLastSavedLocalisation)) {
                        EventBus.getDefault().post(new NewPositionEvent(carProtocolLastSavedLocalisation, NewPositionEvent.STATUS_PARKED));
                    } else {
                        EventBus.getDefault().post(new NewPositionEvent(smartPhoneLastSavedLocalisation, NewPositionEvent.STATUS_PARKED));
                    }
                } catch (Exception e) {
                    Logger.get().e(this.getClass(), "location-strategy", "getLastSavedLocalisation", "Error retrieving last saved location !", e);
                }
            }
        }
    }

    /**
     * Check if car protocol retrieved localization is the most recent.
     * @return true if the car protocol localisation is the most recent
     *
     * @param smartPhoneLocation
     *            the smart phone last saved localisation
     * @param carProtocolLocation
     *            the car protocol last saved localisation
     */
    private boolean isCarProtocolMostRecentLocation(LocationBO smartPhoneLocation, LocationBO carProtocolLocation) {
        // Decision rules: a missing car location loses; with both present, a missing car date
        // loses; a missing phone date alone means the car wins; equal times favour the car. If
        // only the phone location is missing, the car wins.
        boolean isCarProtocolMostRecent = true;
        if (smartPhoneLocation != null && carProtocolLocation != null) {
            if (carProtocolLocation.getDate() != null && smartPhoneLocation.getDate() != null) {
                // Example: car 1000 ms and phone 2000 ms gives false; car 2000 ms and phone 2000
                // ms gives true.
                if (carProtocolLocation.getDate().getTime() < smartPhoneLocation.getDate().getTime()) {
                    isCarProtocolMostRecent = false;
                }
            } else if (carProtocolLocation.getDate() == null) {
                isCarProtocolMostRecent = false;
            }
        } else if (carProtocolLocation == null) {
            isCarProtocolMostRecent = false;
        }
        return isCarProtocolMostRecent;
    }

    /**
     * Gets the last saved destination.
     *
     * @return the destination
     */
    public LocationBO getDestination() {
        // On retourne la destination si le protocole est déclaré
        if (EnumSource.SMARTAPPS_V1 == this.source) {
            LocationInterfaceService smartappV1Service = getLocationService(EnumSource.SMARTAPPS_V1);
            if (smartappV1Service != null) {
                // The destination is read only for SMARTAPPS sources; SMARTPHONE and BTA always
                // give null.
                return smartappV1Service.getDestination(this.carID);
            } else {
                Logger.get().e(this.getClass(), "location-strategy", "getDestination", "No " + getProtocolName(EnumSource.SMARTAPPS_V1) + " location service implemented");
                return null;
            }
        } else if (EnumSource.SMARTAPPS_V2 == this.source) {
            LocationInterfaceService smartappV2Service = getLocationService(EnumSource.SMARTAPPS_V2);
            if (smartappV2Service != null) {
                return smartappV2Service.getDestination(this.carID);

            } else {
                Logger.get().e(this.getClass(), "location-strategy", "getDestination", "No " + getProtocolName(EnumSource.SMARTAPPS_V2) + " location service implemented");
                return null;
            }

        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener#
     * onCurrentLocationRetrieved
     * (com.peldeto.mmx.location.ilocation.bo.LocationBO)
     */
    @Override
    public void onCurrentLocationRetrieved(LocationBO currentLocation) {
        Logger.get().i(this.getClass(), "location-strategy", "onCurrentLocationRetrieved", "current location = " + currentLocation);
        EventBus.getDefault().post(new NewPositionEvent(currentLocation, NewPositionEvent.STATUS_PARKED));
    }

    /**
     * On event main thread.
     *
     * @param unused
     *            the unused
     */
    public void onEventMainThread(CarProtocolNewTripEvent unused) {
        // On transmet la destination si le protocole est déclaré
        LocationBO destination = getDestination();
        if (destination != null) {
            EventBus.getDefault().post(new NewDestinationEvent(destination));
        } else {
            // The destination is always null on this branch, so the event carries no data.
            EventBus.getDefault().post(new NoDestinationEvent(destination));
        }

        // si la position retournée par le Car Protocole est valide, on la transmet
        LocationBO lastProtocolLocation = getProtocolLocation();

        // A location with invalid coordinates is handled like a missing one and falls through to
        // the device-location branch.
        if (null != lastProtocolLocation && GeoUtils.isValidCoordinates(lastProtocolLocation.getLatitude(), lastProtocolLocation.getLongitude())) {
            EventBus.getDefault().post(new NewPositionEvent(lastProtocolLocation, NewPositionEvent.STATUS_PARKED));
        }
        // sinon on utilise la position de l'appareil
        else if (EnumSource.BTA != getSource()) {
            Logger.get().d(this.getClass(), "location-strategy", "onReceive", "Invalid trip end position, using device location instead");
            // The smartphone service reports back through onCurrentLocationRetrieved, which then
            // posts the position as parked.
            saveCurrentLocalisation(this.context);
        }
    }

    /**
     * on Event method.
     *
     * @param locationData
     *            the location data
     */
    public void onEvent(LocalisationLastPositionSuccessEvent locationData) {

        // on compare la donnée recue et celle sauvegardé par le smartphone
        LocationBO smartPhoneSavedLocalisation = null;
        LocationInterfaceService smartphoneService = getLocationService(EnumSource.SMARTPHONE);
        if (smartphoneService == null) {
            Logger.get().e(this.getClass(), "location-strategy", "onEvent", "No " + getProtocolName(EnumSource.SMARTPHONE) + " location service implemented");
        } else {
            smartPhoneSavedLocalisation = smartphoneService.getSavedLocation(this.carID, false);
        }

        // The status of the received event is kept only when the car location wins; otherwise the
        // smartphone location, which may be null, is posted as parked.
        if (isCarProtocolMostRecentLocation(smartPhoneSavedLocalisation, locationData.getLocationBO())) {
            EventBus.getDefault().post(new NewPositionEvent(locationData.getLocationBO(), locationData.getStatus()));
        } else {
            EventBus.getDefault().post(new NewPositionEvent(smartPhoneSavedLocalisation, NewPositionEvent.STATUS_PARKED));
        }
    }

    /**
     * Get the location retrieved by the current car protocol.
     * @return the locaiton<br> null if no protocol gps has been detected
     */
    private LocationBO getProtocolLocation() {
        // If initialize was never called, source is null and the map lookup returns null;
        // getProtocolName(null) then throws NullPointerException.
        LocationInterfaceService locationService = getLocationService(source);
        if (locationService == null) {
            Logger.get().e(this.getClass(), "location-strategy", "getProtocolLocation", "No " + getProtocolName(source) + " location service implemented");
            return null;
        } else {
            return locationService.getSavedLocation(this.carID, false);
        }
    }

    /**
     * Get current trip source.
     *
     * @return Trip source.
     */
    public EnumSource getSource() {
        return source;
    }

	/**
	 * Gets the version
	 *
	 * @return the version
	 */
	public static String getVersion() {
		return "1.2.1-SNAPSHOT";
	}
}
