/*
 * Fakes car activity for testing by posting the same connection and trip events a real link would,
 * and by storing generated trips through TripMessageProcessService. Every trip message comes from
 * buildTripMessage, which stamps it with the shared static tripNumber counter. The insert helpers
 * advance that counter after each trip. When insertTrip throws ObjectAlreadyExistsException, they
 * advance it again and retry until a free number is accepted. Events are posted from AsyncTask
 * background threads, except in the alert path, which runs extractAlerts on the stored message and
 * then posts on the calling thread.
 */
package com.peldeto.carprotocol.smartapps.mock;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.Pair;

import com.peldeto.carprotocol.interfaces.event.CarProtocolCarConnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolCarDisconnectedEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripEvent;
import com.peldeto.carprotocol.interfaces.event.CarProtocolNewTripsEvent;
import com.peldeto.carprotocol.smartapps.bluetooth.TripMessage;
import com.peldeto.carprotocol.smartapps.exception.ObjectAlreadyExistsException;
import com.peldeto.carprotocol.smartapps.service.TripMessageProcessService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Helper class to generate mock data without the need of a CarProtocol
 */
public class MockSmartApp {

    /**
     * ADDRESS_1 is the end-position text and ADDRESS_2 the destination text in mockMultipleTrips
     * and mockAlertActive.
     */
    public static final String ADDRESS_1 = "Place de l'H\u00f4tel de ville, 75004 Paris";
    public static final String ADDRESS_2 = "Centre Pompidou, 75004 Paris";

    /**
     * GPS_COORDINATES_1 is always the start position in buildTripMessage and is also the end
     * position in the fixed-data paths, where GPS_COORDINATES_2 is the destination.
     */
    public static final Pair<Float, Float> GPS_COORDINATES_1 = new Pair<>(48.867447f, 2.3294342f);
    public static final Pair<Float, Float> GPS_COORDINATES_2 = new Pair<>(48.860603f, 2.352297f);

    /**
     * Next trip number to stamp, shared by every method. buildTripMessage reads it, and it is
     * advanced after each insert and on each duplicate-number retry, so it only grows while the
     * process lives.
     */
    private static int tripNumber = 10000;

    /**
     * Posts the connected event from a background thread and returns at once.
     */
    public static void mockConnection(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarConnectedEvent());
                return null;
            }
        }.execute();
    }

    /**
     * Posts the disconnected event that ends what mockConnection started.
     */
    public static void mockDisconnection(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                EventBus.getDefault().post(new CarProtocolCarDisconnectedEvent());
                return null;
            }
        }.execute();
    }

    /**
     * Inserts one trip synchronously on the caller's thread, then posts from a background thread a
     * single-trip event and a list event holding just that row id. On a duplicate number, the
     * recursive call rebuilds the whole message because buildTripMessage reads the
     * already-advanced counter. For example, if 10003 exists, the retry uses 10004 with fresh
     * timestamps and random values.
     */
    public static void mockTrip(final Context context, final String vin,
                                String endPositionAddress, Pair<Float, Float> endPositionCoordinates,
                                String destinationAddress, Pair<Float, Float> destinationCoordinates) {

        final TripMessage tripMessage = buildTripMessage(context, vin, endPositionAddress,
                endPositionCoordinates, destinationAddress, destinationCoordinates);

        try {
            final long idTripInserted = new TripMessageProcessService(context).insertTrip(vin, tripMessage);

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, idTripInserted));
                    ArrayList<Long> tripIds = new ArrayList<Long>();
                    tripIds.add(idTripInserted);
                    EventBus.getDefault().post(new CarProtocolNewTripsEvent(vin, tripIds));
                    return null;
                }
            }.execute();
            // Advanced only after a successful insert, so the next trip gets a new number.
            tripNumber++;

        } catch (ObjectAlreadyExistsException e) {
            // trip number already used: retry with the next one
            tripNumber++;
            mockTrip(context, vin, endPositionAddress, endPositionCoordinates, destinationAddress, destinationCoordinates);
        }
    }

    /**
     * Schedules count inserts on the main looper, all with the same 2000 ms delay, so they run
     * back to back about two seconds after the call rather than spaced apart. Each runnable builds
     * its message when it runs, so it reads the counter as the previous runnable left it.
     */
    public static void mockMultipleTrips(final Context context, final String vin, int count) {
        for (int i = 0; i < count; i++) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    doInsertTrip(context, vin, buildTripMessage(context, vin, ADDRESS_1, GPS_COORDINATES_1,
                            ADDRESS_2, GPS_COORDINATES_2));

                    // Advancing here keeps the next runnable from reusing the number just stored;
                    // doInsertTrip may already have advanced it on a collision.
                    tripNumber++;
                }
            }, 2000L);
        }
    }

    /**
     * Unlike mockTrip, the retry keeps the built message and only rewrites its trip number, so
     * timestamps and random values stay the same across attempts. Only the single-trip event is
     * posted.
     */
    private static void doInsertTrip(final Context context, final String vin, final TripMessage t) {

        try {
            final long tripIdInserted = new TripMessageProcessService(context).insertTrip(vin, t);

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripIdInserted));
                    return null;
                }
            }.execute();
        } catch (ObjectAlreadyExistsException e) {
            tripNumber++;
            t.setUnsignedTripNumber(tripNumber);
            doInsertTrip(context, vin, t);
        }
    }

    /**
     * Builds a trip with the fixed addresses and stores it with a 256-bit alert bitmap, one bit
     * per code, with the least significant bit first within each byte.
     */
    public static void mockAlertActive(final Context context, final String vin, int... alertCodes) {

        final TripMessage t = buildTripMessage(context, vin,
                ADDRESS_1, GPS_COORDINATES_1, ADDRESS_2, GPS_COORDINATES_2);

        // one bit per alert code
        byte[] alertsAsBytes = new byte[32];
        for (int code : alertCodes) {
            // Codes must lie in 0 to 255 to fit the 32 bytes. For example, code 13 sets bit 5 of
            // byte 1, giving value 0x20.
            int byteIndex = code / 8;
            alertsAsBytes[byteIndex] = (byte) (alertsAsBytes[byteIndex] | (1 << (code % 8)));
        }

        t.setMiscIndicatorsAndAlerts(alertsAsBytes);

        doInsertTripWithAlerts(context, vin, t);
    }

    /**
     * Stores a new trip whose bitmap holds only the codes still passed in; any code left out has
     * its bit clear in that trip.
     */
    public static void mockAlertResolved(final Context context, final String vin, int... stillActiveAlertCodes) {

        mockAlertActive(context, vin, stillActiveAlertCodes);
    }

    /**
     * extractAlerts runs only after insertTrip succeeds, so it sees the trip number actually
     * stored. The event is posted synchronously on the calling thread.
     */
    private static void doInsertTripWithAlerts(final Context context, final String vin, final TripMessage t) {

        try {
            TripMessageProcessService service = new TripMessageProcessService(context);
            final long tripIdInserted = service.insertTrip(vin, t);
            service.extractAlerts(vin, t);
            // Posts the row id returned by insertTrip as the trip id.
            EventBus.getDefault().post(new CarProtocolNewTripEvent(vin, tripIdInserted));
        } catch (ObjectAlreadyExistsException e) {
            // On a duplicate, retries with the next number on the same message, as doInsertTrip
            // does.
            tripNumber++;
            t.setUnsignedTripNumber(tripNumber);
            doInsertTripWithAlerts(context, vin, t);
        }
    }

    /**
     * Fills a trip message with fixed and random values and the current counter as trip number;
     * nothing is stored here. Null address or coordinate arguments leave those fields unset.
     */
    private static TripMessage buildTripMessage(final Context context, final String vin,
                                                String endPositionAddress, Pair<Float, Float> endPositionCoordinates,
                                                String destinationAddress, Pair<Float, Float> destinationCoordinates) {

        TripMessage t = new TripMessage();
        t.setUnsignedTripNumber(tripNumber);
        Calendar now = Calendar.getInstance();
        // Timestamps are local wall-clock seconds: the zone and daylight offsets are added to UTC
        // millis before dividing by 1000. At UTC+2 this adds 7,200,000 ms, that is 7200 s.
        long offsetFromGMTInMs = now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET);
        long nowInSec = (System.currentTimeMillis() + offsetFromGMTInMs) / 1000;
        // The trip lasts 600 s and ends now.
        t.setStartDateTime(nowInSec - 10 * 60);
        t.setEndDateTime(nowInSec);
        t.setUnsignedStartMileage(100055);

        // End mileage is at least 100057, so it is always at least 2 and at most 10000 above the
        // start mileage.
        t.setUnsignedEndMileage(randInt(100057, 110055));

        if (destinationAddress != null) {
            // The stored length counts encoded bytes, not characters, so the accented ADDRESS_1
            // has more bytes than chars under UTF-8.
            byte[] destinationAddressBytes = destinationAddress.getBytes();
            t.setDestinationAddrText(destinationAddressBytes);
            t.setDestinationAddrTextLength((short) destinationAddressBytes.length);
        }

        if (destinationCoordinates != null) {
            // Coordinates are stored as integers in units of 1e-5 degree, truncated toward zero,
            // so 48.860603 becomes about 4886060.
            t.setDestinationPositionLatitude((int) (destinationCoordinates.first * 100000));
            t.setDestinationPositionLongitude((int) (destinationCoordinates.second * 100000));
        }

        t.setStartPositionLatitude((int) (GPS_COORDINATES_1.first * 100000));
        t.setStartPositionLongitude((int) (GPS_COORDINATES_1.second * 100000));

        if (endPositionCoordinates != null) {
            t.setEndPositionLatitude((int) (endPositionCoordinates.first * 100000));
            t.setEndPositionLongitude((int) (endPositionCoordinates.second * 100000));
        }

        if (endPositionAddress != null) {
            byte[] endPositionAddressBytes = endPositionAddress.getBytes();
            t.setEndPositionAddrText(endPositionAddressBytes);
            t.setEndPositionAddrTextLength((short) endPositionAddressBytes.length);
        }

        if (endPositionCoordinates != null) {
            t.setEndPositionLatitude((int) (endPositionCoordinates.first * 100000));
            t.setEndPositionLongitude((int) (endPositionCoordinates.second * 100000));
        }

        t.setUnsignedDaysUntilNextMaintenance((short) 100);
        t.setUnsignedDistanceToNextMaintenance(-1);
        t.setTripFuelConsumption(randInt(4000000, 8000000));
        t.setUnsignedFuelLevel((byte) randInt(0, 10));
        t.setUnsignedFuelAutonomy((short) 50);
        return t;
    }


    /**
     * Returns a value from min to max inclusive; randInt(0, 10) calls nextInt(11), giving 0 to 10.
     * A new Random is created on each call.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;

    }
}
