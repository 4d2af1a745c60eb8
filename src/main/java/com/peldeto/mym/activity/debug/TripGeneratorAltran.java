/*
 * Writes synthetic trips, and optionally alerts, for one VIN into the local TripDAO and AlertDAO,
 * then announces them on EventBus. generateTrips can first delete the VIN's trips, then continues
 * numbering and mileage from the last stored trip. It spreads tripCount trips evenly across the
 * date range, building each one with buildTrip. Only the final trip carries the requested fuel,
 * maintenance, destination and alert data. All trips are bulk-inserted in one call, after which
 * two sticky events are posted.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.smartapps.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.dao.TripDAO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class TripGeneratorAltran {

    private AlertDAO alertDAO;
    private TripDAO tripDAO;

    /**
     * Three fixed points used in rotation. The trip at loop index i starts at point i%3 and ends
     * at point (i+1)%3, so each trip starts where the previous one ended.
     */
    private static final Pair[] COORDINATES = {
            new Pair<>(48.856750f, 2.351053f),
            new Pair<>(48.869450f, 2.3085215f),
            new Pair<>(48.880980f, 2.355340f)};

    public TripGeneratorAltran(Context context){
        this.tripDAO = new TripDAO(context);
        this.alertDAO = new AlertDAO(context);
    }

    public void generateTrips(boolean deleteExisting, String vin, Date startDate, Date endDate, float mileage, int tripCount, int fuelLevel, String alerts, int daysToM, int kmToM, boolean maintenancePassed, boolean navigation, boolean destination) {

        if (deleteExisting) {
            tripDAO.deleteAllTrips(vin);
        }

        // With no stored trip, numbering starts at 1 and the mileage argument is used as is.
        // Otherwise numbering continues after the last trip's id, and the mileage argument is
        // replaced by that trip's end mileage.
        long lastTripIdx = 1;
        TripBO lastTrip = tripDAO.getLastTrip(vin);
        if (lastTrip != null) {
            lastTripIdx = lastTrip.getIdTrip() + 1;
            mileage = lastTrip.getCarInfoEnd().getMileage();
        }
        // tripCount must be at least 1, since it divides the range. For example, a 30-day range
        // with 30 trips gives a step of 86,400,000 ms, so one trip starts each day.
        long diff = endDate.getTime() - startDate.getTime();
        long step = diff/tripCount;

        List<Trip> trips = new ArrayList<>();

        int i = 0;

        long minTripLength = 4*60*1000; // 4 minutes
        // Capping at step keeps a trip inside its own slot, so it ends before the next one starts.
        // With a one-day step the cap is 5 hours (18,000,000 ms). If step is 4 minutes or less,
        // every trip lasts exactly 4 minutes.
        long maxTripLength = Math.min(step, 5*60*60*1000); // 5 hours

        // Builds all trips except the last, each starting at the beginning of its slot. The loop
        // leaves i at tripCount - 1, which the final trip uses. With tripCount 1 the loop does not
        // run.
        for (; i < tripCount - 1; i++) {
            long tripStartDate = startDate.getTime() + i*step;
            long tripEndDate = tripStartDate + minTripLength;
            if (maxTripLength > minTripLength) {
                // nextLong(origin, bound) excludes the bound and needs origin below bound. The
                // guard above ensures this and otherwise keeps the fixed 4-minute length.
                tripEndDate = tripStartDate + ThreadLocalRandom.current().nextLong(minTripLength, maxTripLength);
            }
            // gap lies in 2..499, so each trip adds between 0.6 and 149.7 to the running mileage.
            int gap = ThreadLocalRandom.current().nextInt(2, 500);
            float distance = gap * 0.3f;
            float previousMileage = mileage;
            mileage += distance;

            Trip trip = buildTrip(vin, (int)lastTripIdx, previousMileage, tripStartDate, tripEndDate, i, mileage, navigation);
            // Intermediate trips always get fuel level 75 and autonomy -1. The requested fuel
            // level is applied only to the last trip.
            trip.setFuelAutonomy((short)-1);
            trip.setFuelLevel((short) 75);
            trips.add(trip);
            lastTripIdx++;
        }
        long tripLength = minTripLength;
        if (maxTripLength > minTripLength) {
            tripLength = ThreadLocalRandom.current().nextLong(minTripLength, maxTripLength);
        }
        // The last trip ends exactly at endDate and starts tripLength before it, which places it
        // inside the final slot.
        long tripStartDate = endDate.getTime() - tripLength;
        long tripEndDate = endDate.getTime();
        int gap = ThreadLocalRandom.current().nextInt(2, 500);
        float distance = gap * 0.3f;
        float previousMileage = mileage;
        mileage += distance;

        // last trip ends at the end date and carries the requested fuel, maintenance, destination and alert data
        Trip trip = buildTrip(vin, (int)lastTripIdx, previousMileage, tripStartDate, tripEndDate, i, mileage, navigation);
        trip.setFuelAutonomy((short)103);
        trip.setFuelLevel((short)fuelLevel);
        trip.setDaysUntilNextMaintenance(daysToM);
        trip.setDistanceToNextMaintenance(kmToM);
        trip.setMaintenancePassed(maintenancePassed);
        if (destination) {
            trip.setDestinationAddressText("12 Sample Avenue, 00000 Exampleville");
            trip.setDestinationPositionLatitude(48.933037f);
            trip.setDestinationPositionLongitude(2.0412765f);
        }

        // Empty text leaves stored alerts untouched. "0" deletes all of the VIN's alerts and
        // inserts none. Any other text deletes them and inserts one alert per ";"-separated code,
        // each tied to the last trip's number and start time. For example, "A1;B2" yields two
        // alerts. split keeps empty pieces in the middle but drops trailing ones.
        if (!TextUtils.isEmpty(alerts)) {
            alertDAO.deleteAllAlerts(vin);
            if (!"0".equalsIgnoreCase(alerts)) {
                String[] alertsSplit = alerts.split(";");
                for (String s : alertsSplit) {
                    AlertBO alert = new AlertBO();
                    alert.setCode(s);
                    alert.setCarID(vin);
                    alert.setIdTrip(trip.getTripNumber());
                    alert.setDateAlert(new Date(trip.getStartDateTime()));
                    alertDAO.insertAlert(alert);
                }
            }
        }


        // Added after the alert step, so the list now holds tripCount trips in time order, with
        // the special last trip at the end.
        trips.add(trip);

        tripDAO.bulkInsertTrips(trips);

        // Sticky posting keeps the latest event of each type on the bus for subscribers that
        // register later. The single-trip event carries the trip read back from TripDAO after the
        // insert, and the second event lists every generated trip number.
        if (!trips.isEmpty()) {
            EventBus.getDefault().postSticky(new CarProtocolNewTripEvent(vin, tripDAO.getLastTrip(vin)));
            ArrayList<Long> tripNumbers = new ArrayList<>();
            for (Trip t : trips) {
                tripNumbers.add((long) t.getTripNumber());
            }
            EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, tripNumbers));
        }
    }

    /**
     * Position fields are set only when navigation is true. Distance is -1 for every trip whose
     * index is a multiple of 3 (0, 3, 6, …); otherwise it is end mileage minus start mileage. The
     * maintenance fields get neutral defaults that the caller overrides on the last trip, and fuel
     * consumption is random, from 0.5 up to but not including 10.
     */
    private Trip buildTrip(String vin, int idx, float previousMileage, long tripStartDate, long tripEndDate, int i, float mileage, boolean navigation) {
        Trip trip = new Trip();
        trip.setVin(vin);
        trip.setTripNumber(idx);
        int coordIdx = i%3;
        int coordIdxEnd = (i+1)%3;

        if (navigation) {
            trip.setStartPositionLatitude((Float) COORDINATES[coordIdx].first);
            trip.setStartPositionLongitude((Float) COORDINATES[coordIdx].second);
            trip.setEndPositionLatitude((Float) COORDINATES[coordIdxEnd].first);
            trip.setEndPositionLongitude((Float) COORDINATES[coordIdxEnd].second);
        }
        trip.setStartDateTime(tripStartDate);
        trip.setEndDateTime(tripEndDate);
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
        trip.setStartMileage(previousMileage);
        trip.setEndMileAge(mileage);
        trip.setDistance(coordIdx == 0 ? -1f : trip.getEndMileAge() - trip.getStartMileage());
        trip.setMaintenancePassed(false);
        trip.setDaysUntilNextMaintenance(-1);
        trip.setDistanceToNextMaintenance(-1);
        trip.setTripFuelConsumption((float) ThreadLocalRandom.current().nextDouble(0.5, 10));
        return trip;
    }

}
