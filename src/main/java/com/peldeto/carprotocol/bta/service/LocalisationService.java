/*
 * Supplies a car's last known location to the location layer and posts results as
 * LocalisationLastPositionSuccessEvent on the default EventBus. A real-time request first posts
 * the stored last position. Then, when the cache delay has passed or a reload was forced, it asks
 * the BTA REST API for a fresh position; a success is saved through LastPositionDAO with its gmp
 * state and posted, and failures fall back to the stored position. Non-real-time requests use the
 * end position of the last trip from TripDAO. The time of the last fetch for each VIN is kept in
 * the CarProtocolService singleton.
 */
package com.peldeto.carprotocol.bta.service;

import android.content.Context;

import androidx.core.util.Pair;

import com.peldeto.carprotocol.bta.R;
import com.peldeto.carprotocol.bta.dao.LastPositionDAO;
import com.peldeto.carprotocol.bta.dao.TripDAO;
import com.peldeto.carprotocol.bta.rest.RestAPI;
import com.peldeto.carprotocol.bta.rest.mapping.BOResponse;
import com.peldeto.carprotocol.bta.rest.mapping.Position;
import com.peldeto.carprotocol.bta.rest.post.BaseBodyPost;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolCarInfoErrorEvent;
import com.peldeto.mmx.location.ilocation.bo.LocationBO;
import com.peldeto.mmx.location.ilocation.event.LocalisationLastPositionSuccessEvent;
import com.peldeto.mmx.location.ilocation.service.LocationInterfaceService;
import com.peldeto.mmx.location.ilocation.service.LocationUpdatedListener;
import com.peldeto.mmx.location.ilocation.util.GeoUtils;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocalisationService implements LocationInterfaceService {


    /**
     * BO error key meaning no last position is available. Unlike other errors, it still restarts
     * the cache delay.
     */
    private static final String ERROR_CODE_NO_LAST_POSITION_AVAILABLE = "143";

    private static final long ONE_SECOND_IN_MILLISECONDS = 1000;

    private static final String REQUEST_LAST_POSITION = "getLastPosition";


    private TripDAO tripDAO;
    private LastPositionDAO lastPositionDAO;

    private final Context context;
    private final CarProtocolService carProtocolService;
    private RestAPI restAPI;

    /**
     * Cache delay read from resources, which reloadFromBO compares in seconds.
     */
    private final int timeReloadLastPosition;

    /**
     * One-shot flag: the next reloadFromBO check returns true and clears it.
     */
    private boolean forceReload;


    /**
     * The DAOs and the service are created from the application context, and only that context is
     * kept.
     */
    public LocalisationService(Context context) {
        this.context = context.getApplicationContext();
        tripDAO = new TripDAO(context.getApplicationContext());
        lastPositionDAO = new LastPositionDAO(context.getApplicationContext());
        carProtocolService = CarProtocolService.getInstance(context.getApplicationContext());
        restAPI = carProtocolService.getRestApi();
        timeReloadLastPosition = context.getResources().getInteger(R.integer.cache_bta_last_position);
    }

    @Override
    public LocationBO getSavedLocation(String vin, boolean isRealTimeProvider)
    {
        // The stored position is posted at once, and a fresh one may follow asynchronously. This
        // branch always returns null, so callers must listen for the event.
        if (isRealTimeProvider)
        {
            useLastStoredPosition(vin);
            getRealTimePosition(vin);
            return null;
        }
        else
        {
            // The last trip's end position is queried twice: once for the event, with gmp state 0,
            // and once for the return value.
            EventBus.getDefault().post(new LocalisationLastPositionSuccessEvent(tripDAO.getEndPositionOfLastTrip(vin), vin, 0));
            return tripDAO.getEndPositionOfLastTrip(vin);
        }
    }

    private void getRealTimePosition(final String vin)
    {
        // Fetches only when reloadFromBO reports that the time recorded for this VIN is stale or a
        // reload was forced. Otherwise the stored position is posted again.
        if (reloadFromBO(carProtocolService.getDateLastUpdateForCar(REQUEST_LAST_POSITION, vin), timeReloadLastPosition))
        {
            if(!carProtocolService.isOnline(context))
            {
                CarProtocolCarInfoErrorEvent errorEvent = new CarProtocolCarInfoErrorEvent(vin);
                // Being offline is reported as a car-info error with code -1, and no position
                // event is posted in this branch.
                errorEvent.setErrorCode(-1);
                EventBus.getDefault().post(errorEvent);
            }
            else
            {
                doGetRealTimePosition(vin);
            }
        } else {
            useLastStoredPosition(vin);
        }
    }

    private void doGetRealTimePosition(final String vin)
    {
        try
        {
            Callback<BOResponse<com.peldeto.carprotocol.bta.rest.mapping.Position>> callBeginTrip = new Callback<BOResponse<com.peldeto.carprotocol.bta.rest.mapping.Position>>() {
                @Override
                public void onResponse(Call<BOResponse<com.peldeto.carprotocol.bta.rest.mapping.Position>> call, Response<BOResponse<com.peldeto.carprotocol.bta.rest.mapping.Position>> response)
                {
                    // No body on HTTP error responses
                    if (response.body() == null)
                    {
                        useLastStoredPosition(vin);
                        return;
                    }
                    if (response.body().getSuccess() != null)
                    {
                        // The fetch time is recorded only when the body has a success or error
                        // 143. Any other outcome leaves the cache stale, so the next request tries
                        // again.
                        carProtocolService.setDateLastUpdateForCar(REQUEST_LAST_POSITION, vin);
                        com.peldeto.carprotocol.bta.rest.mapping.Position positionBTA = response.body().getSuccess();
                        LocationBO locationBO = ConversionBOHelper.toLocationBO(positionBTA);
                        locationBO.setSource("BTA");
                        // The gmp state is stored with the position, so later fallbacks in
                        // useLastStoredPosition can post it.
                        lastPositionDAO.insertOrUpdate(vin, locationBO, positionBTA.getGmpState());
                        EventBus.getDefault().post(new LocalisationLastPositionSuccessEvent(locationBO, vin, positionBTA.getGmpState()));
                    }
                    else
                    {
                        // '143' means no last position is available: keep the stored one until the cache delay expires
                        if(response.body().getErrors() != null && response.body().getErrors().containsKey(ERROR_CODE_NO_LAST_POSITION_AVAILABLE))
                        {
                            carProtocolService.setDateLastUpdateForCar(REQUEST_LAST_POSITION, vin);
                        }
                        useLastStoredPosition(vin);
                    }
                }

                @Override
                public void onFailure(Call<BOResponse<com.peldeto.carprotocol.bta.rest.mapping.Position>> call, Throwable t) {
                    useLastStoredPosition(vin);
                }
            };

            // The call is queued asynchronously. The surrounding try/catch covers only building
            // and enqueuing it, not the callback.
            restAPI.getCarLastPosition(vin, carProtocolService.getCulture(), new BaseBodyPost(carProtocolService.getLoginToken(), carProtocolService.getSiteCode())).enqueue(callBeginTrip);
        }
        catch (Exception e)
        {
            Logger.get().e(LocalisationService.class, " ", "doGetRealTimePosition", "Unexpected error", e);
        }
    }

    private void useLastStoredPosition(String vin)
    {
        // The DAO pair holds the gmp state first and the location second. A null pair or invalid
        // coordinates fall back to the last trip's end position with gmp state 0.
        Pair<Integer, LocationBO> locationBO = lastPositionDAO.getLastPosition(vin);
        if(locationBO != null && GeoUtils.isValidCoordinates(locationBO.second.getLatitude(), locationBO.second.getLongitude()))
        {
            EventBus.getDefault().post(new LocalisationLastPositionSuccessEvent(locationBO.second, vin, locationBO.first));
        }
        else
        {
            EventBus.getDefault().post(new LocalisationLastPositionSuccessEvent(tripDAO.getEndPositionOfLastTrip(vin), vin, 0));
        }
    }

    @Override
    public LocationBO getDestination(String vin) {
        // The destination comes only from the last recorded trip, never from the REST API.
        return tripDAO.getDestinationOfLastTrip(vin);
    }

    @Override
    public void saveLocalisation(String vin, Context context, LocationBO locationBO)
    {
        lastPositionDAO.update(vin, locationBO);
    }

    @Override
    public void deleteLocalisation(String vin, LocationBO locationUI) {

    }

    @Override
    public LocationBO saveLocalisation(String vin, Context context, LocationUpdatedListener locationUpdatedListener) {
        return null;
    }

    @Override
    public void setForceReload(boolean forceReload)
    {
        this.forceReload = forceReload;
    }

    /**
     * Reading the flag also clears it, so a forced reload happens once. A startDate of 0 means
     * never fetched and triggers a reload. Otherwise a reload happens once the current time in
     * seconds passes startDate plus cacheSeconds: with startDate 1000 and cache 300, that is from
     * second 1301. A negative startDate reloads only when forced.
     */
    private boolean reloadFromBO(long startDate, long cacheSeconds) {
        boolean forceDelay = forceReload;
        if (forceDelay) {
            forceReload = false;
        }
        return forceDelay || (startDate == 0 || (startDate > 0 && System.currentTimeMillis() / ONE_SECOND_IN_MILLISECONDS > startDate + cacheSeconds));
    }
}
