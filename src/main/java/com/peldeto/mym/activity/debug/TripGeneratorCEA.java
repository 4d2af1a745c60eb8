/*
 * Builds synthetic trip history for one VIN and stores it through TripDAO, with alerts through
 * AlertDAO. generateTrips can clear existing trips first, continues numbering and mileage from the
 * last stored trip, and splits the date range into equal slots. Every slot but the last gets a
 * random trip from buildTrip. The final trip ends exactly at endDate and alone carries the
 * caller's fuel level, maintenance values, optional destination and alerts. After one bulk insert,
 * two sticky EventBus events announce the newest trip and the new trip numbers.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripEvent;
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.Trip;
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.TripDAO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class TripGeneratorCEA {

    /**
     * Three latitude/longitude pairs in a raw Pair array, so buildTrip casts each element back to
     * float.
     */
    private static final Pair[] COORDINATES = {
            new Pair<>(48.856750f, 2.351053f),// Paris
            new Pair<>(48.869450f, 2.3085215f),// Paris
            new Pair<>(48.880980f, 2.355340f) // Paris
    };

    private TripDAO tripDAO;

    private AlertDAO alertDAO;

    public TripGeneratorCEA(Context context) {
        this.tripDAO = new TripDAO(context);
        this.alertDAO = new AlertDAO(context);

    }

    public void generateTrips(boolean clear, String vin, Date beginDate, Date endDate, float startMileage, int tripNumber, int fuelLevel, String alertsCodes,
                              int maintenanceDaysDelta, int maintenanceDistanceDelta, boolean passed, boolean disableTrips, boolean poiOnLastPosition) {

        // Clearing runs before getLastTrip, so when it removes this VIN's trips the batch restarts
        // at number 1 and uses the given startMileage.
        if (clear) tripDAO.deleteAllTrips(vin);

        // With a prior trip, numbering and mileage carry on from it, so the startMileage argument
        // is ignored. The first new trip takes the id after the last trip's id.
        long startTripNumber = 1L;
        TripBO lastTrip = tripDAO.getLastTrip(vin);
        if (lastTrip != null) {
            startTripNumber = lastTrip.getIdTrip() + 1;
            startMileage = lastTrip.getCarInfoEnd().getMileage();

        }

        // A tripNumber of zero or less stops here, so only the optional clear happens and no event
        // is posted.
        if (tripNumber > 0) {
            // Each trip gets an equal slot of the range; e.g. 10 hours with 5 trips gives tripTime
            // = 7,200,000 ms, so trip i starts at beginDate + i × 2 h.
            long tripTime = (endDate.getTime() - beginDate.getTime()) / tripNumber;

            List<Trip> trips = new ArrayList<>();
            int i = 0;
            float endMileage;
            // The loop builds all trips but the last; afterwards i equals tripNumber - 1 (0 when
            // tripNumber is 1) and becomes the last trip's coordinate index.
            for (i = 0; i < tripNumber - 1; i++) {
                long begin = beginDate.getTime() + i * tripTime;

                // Duration is random from 4 minutes up to, but not including, the smaller of the
                // slot and 5 hours; e.g. a 2 h slot gives [4 min, 2 h). A slot of 4 minutes or
                // less keeps exactly 4 minutes.
                long tripIntervale = 4 * 60 * 1000;
                long maxTime = Math.min(tripTime, 5 * 60 * 60 * 1000);
                if (maxTime > tripIntervale) {
                    tripIntervale = ThreadLocalRandom.current().nextLong(tripIntervale, maxTime);
                }

                long end = begin + tripIntervale;

                // Mileage grows by 0.3 × a random int in [2, 500), so 0.6 to 149.7 per trip, and
                // the next trip starts from this end value.
                endMileage = startMileage + 0.3f * ThreadLocalRandom.current().nextInt(2, 500);

                Trip trip = buildTrip(vin, (int) startTripNumber, startMileage, begin, end, i, endMileage, disableTrips);
                trip.setFuelAutonomy((short) -1);
                trip.setFuelLevel((short) 75);

                trips.add(trip);

                startTripNumber++;

                startMileage = endMileage;
            }

            long tripIntervale = 4 * 60 * 1000;
            long maxTime = Math.min(tripTime, 5 * 60 * 60 * 1000);
            if (maxTime > tripIntervale) {
                tripIntervale = ThreadLocalRandom.current().nextLong(tripIntervale, maxTime);
            }

            // The last trip is anchored to endDate rather than to its slot start, so the batch
            // ends exactly at endDate.
            long end = endDate.getTime();
            long begin = end - tripIntervale;

            endMileage = startMileage  + 0.3f * ThreadLocalRandom.current().nextInt(2, 500);

            Trip trip = buildTrip(vin, (int) startTripNumber, startMileage, begin, end, i, endMileage, disableTrips);
            trip.setFuelAutonomy((short) 103);
            trip.setFuelLevel((short) fuelLevel);

            // Only the newest trip gets maintenance values, overriding the -1/false defaults set
            // by buildTrip.
            trip.setDaysUntilNextMaintenance(maintenanceDaysDelta);
            trip.setDistanceToNextMaintenance(maintenanceDistanceDelta);
            trip.setMaintenancePassed(passed);

            if (poiOnLastPosition) {
                trip.setDestinationAddressText("1 Example Street, 00000 Sampleville");
                trip.setDestinationPositionLatitude(48.933037F);
                trip.setDestinationPositionLongitude(2.0412765F);
            }

            // A null or empty alertsCodes leaves stored alerts alone. Any other value first
            // deletes all alerts for the VIN, and "0" stops there. Otherwise codes split on ';',
            // so "A;B" inserts two alerts tied to the last trip's number and start time.
            if (!TextUtils.isEmpty(alertsCodes)) {
                alertDAO.deleteAllAlerts(vin);
                if(!"0".equalsIgnoreCase(alertsCodes)) {
                    String[] alertsCodesArray = alertsCodes.split(";");

                    for (String alertCode : alertsCodesArray) {
                        AlertBO alert = new AlertBO();
                        alert.setCode(alertCode);
                        alert.setCarID(vin);
                        alert.setIdTrip(trip.getTripNumber());
                        alert.setDateAlert(new Date(trip.getStartDateTime()));
                        alertDAO.insertAlert(alert);
                    }
                }
            }

            trips.add(trip);

            // getLastTrip is read again after the insert, so the sticky event carries the trip as
            // stored.
            tripDAO.bulkInsertTrips(trips);

            if (!trips.isEmpty()) {
                EventBus.getDefault().postSticky(new CarProtocolNewTripEvent(vin, tripDAO.getLastTrip(vin)));
                final ArrayList<Long> tripNumberList = new ArrayList<>();
                for (Trip _trip : trips) {
                    tripNumberList.add((long) _trip.getTripNumber());
                }
                EventBus.getDefault().postSticky(new CarProtocolNewTripsEvent(vin, tripNumberList));
            }
        }

    }

    private Trip buildTrip(String vin, int idTrip, float beginMileage, long begin, long end, int i, float endMileage, boolean disableTrips) {
        Trip trip = new Trip();
        trip.setVin(vin);
        trip.setTripNumber(idTrip);

        // Start uses index i and end uses i + 1, modulo 3, so consecutive trips chain: 0→1, 1→2,
        // 2→0.
        int startCoordinateIndex = i % COORDINATES.length;
        int endCoordinateIndex = (i + 1) % COORDINATES.length;


        if (disableTrips) {
            trip.setStartPositionLatitude((float)COORDINATES[startCoordinateIndex].first);
            trip.setStartPositionLongitude((float)COORDINATES[startCoordinateIndex].second);

            trip.setEndPositionLatitude((float)COORDINATES[endCoordinateIndex].first);
            trip.setEndPositionLongitude((float)COORDINATES[endCoordinateIndex].second);

        }

        trip.setStartDateTime(begin);
        trip.setEndDateTime(end);
        trip.setTravelTime(trip.getEndDateTime() - trip.getStartDateTime());
        trip.setStartMileage(beginMileage);

        trip.setEndMileAge(endMileage);

        // Trips whose i is a multiple of 3 (start index 0), e.g. 0, 3 or 6, get distance -1.
        // Others use end minus start mileage.
        trip.setDistance(startCoordinateIndex == 0 ? -1 : trip.getEndMileAge() - trip.getStartMileage());
        trip.setMaintenancePassed(false);
        trip.setDaysUntilNextMaintenance(-1);
        trip.setDistanceToNextMaintenance(-1);
        trip.setTripFuelConsumption((float) ThreadLocalRandom.current().nextDouble(0.5, 10.0));

        return  trip;
    }
}
