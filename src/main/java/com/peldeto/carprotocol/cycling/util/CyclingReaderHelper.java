package com.peldeto.carprotocol.cycling.util;

import java.text.DecimalFormat;

public class CyclingReaderHelper {


    /**
     * Holds the first 14 characters of the previous frame; empty means no frame has been seen yet,
     * so the next call only primes it.
     */
    private static String lastSavedCyclingData = "";

    private static double CIRCUMFERENCE = 0.37d;// m
    private static double CIRCUMFERENCE_BIKE = 0.4064d;// m

    /**
     * Method use to determine the tour number of the wheel sensor.
     *
     * @param data
     * @return the number of laps.
     */

    public static int getTourNumber(String data, boolean isBike) {
        // Frames shorter than 14 characters give 0 laps.
        if (data.length() >= 14) {

            // Bike frames read characters 2..9 as one 8-digit hex count in the order given; the
            // other case reads 4 hex digits with the two bytes swapped.
            if (isBike) {
                String datastring = data.substring(0, 14); // on extrait les 14
                // premiers
                // caracteres
                datastring = datastring.substring(2, 10); // on extrait les 8
                // caracteres du mileage
                return HexAsciiHelper.hexToDec(datastring);
            } else {

                // Example: "00" + "3412" + ... yields "1234" after the swap.
                data = data.substring(0, 14); // on extrait les 14
                // premiers
                // caracteres
                data = data.substring(4, 6) + data.substring(2, 4);
                return HexAsciiHelper.hexToDec(data);
            }
        }
        return 0;
    }

    /**
     * Method use to determine the distance traveled in meters based on the
     * number of laps get with the wheel sensor.
     *
     * @param data
     * @return the number of meters traveled.
     */

    public static double getDistanceMValue(String data, boolean isCCC) {
        // Distance is laps times the wheel circumference for the mode; e.g. 100 laps at 0.4064 m
        // gives 40.64 m.
        if (data.length() >= 14) {
            // On recupere les 14 premiers caracteres du flux de données.
            String datastring = data.substring(0, 14);
            // On multiplie la circonférence de la roue par le nombre de tours
            // de la roue.
            if (isCCC) {
                // The same flag selects both the parser and the circumference, so they cannot
                // disagree.
                return getTourNumber(datastring, isCCC) * CIRCUMFERENCE_BIKE;
            } else {
                return getTourNumber(datastring, isCCC) * CIRCUMFERENCE;
            }
        }
        return 0;
    }

    public static String getDistanceMFormated(String data, boolean isCCC) {
        double dist = CyclingReaderHelper.getDistanceMValue(data, isCCC);

        // Always two decimals and at least one integer digit, e.g. 0.5 becomes "0.50"; the
        // separator follows the default locale.
        DecimalFormat decim = new DecimalFormat("#0.00");
        return decim.format(dist);
    }

    public static String getSpeedKMperHFormated(String data, boolean isCCC) {
        double speed = CyclingReaderHelper.getSpeedKMperH(data, isCCC);

        DecimalFormat decim = new DecimalFormat("#0.00");
        return decim.format(speed);
    }

    public static double getSpeedKMperH(String data, boolean isCCC) {
        // Shared static state: all callers and both modes share one previous frame, so alternating
        // sources mix their deltas.
        if (lastSavedCyclingData.equals("")) {
            if (data.length() >= 14) {
                String datastring = data.substring(0, 14);
                lastSavedCyclingData = datastring;

                // The first frame only primes the state and reports 0 km/h.
                return 0;
            }
        }

        if (data.length() >= 14) {
            String newDatastring = data.substring(0, 14);

            // event time is in 1/1024 s
            double lastDatastringDuration = HexAsciiHelper
                    .hexToDec(lastSavedCyclingData.substring(12, 14)
                            + lastSavedCyclingData.substring(10, 12))
                    / 1024.0;
            double lastDatastringDistance = getDistanceMValue(
                    lastSavedCyclingData, isCCC);

            // Characters 10..13 are a little-endian 16-bit event time in 1/1024 s, so the duration
            // is at most about 64 s.
            double newDatastringDuration = HexAsciiHelper.hexToDec(newDatastring
                    .substring(12, 14) + newDatastring.substring(10, 12)) / 1024.0;
            double newDatastringDistance = getDistanceMValue(newDatastring,
                    isCCC);

            // The new frame is stored before the checks, so a rejected sample still becomes the
            // baseline.
            lastSavedCyclingData = newDatastring;

            double dist = newDatastringDistance - lastDatastringDistance;
            double dur = newDatastringDuration - lastDatastringDuration;

            // A time counter that wrapped or a repeated frame gives a non-positive delta and
            // reports 0 rather than a negative or infinite speed.
            if (dur <= 0 || dist <= 0) {
                return 0;
            }

            // m/s to km/h: times 3600, divided by 1000; e.g. 2.032 m in 0.5 s gives about 14.63
            // km/h.
            return dist / dur * 3600 / 1000;
        }
        return 0;
    }
}
