package com.obreno.cd2.careasyapps_navigation_component;

import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Anchored pattern for a 24-hour clock time: hours 00-23, minutes and seconds 00-59, always
     * two digits each.
     */
    private static final Pattern patternHhMmSs = Pattern.compile("^(?:[01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d$");

    /**
     * Converts an eta in HH:mm:ss format into a number of seconds
     *
     * @param eta eta as HH:mm:ss
     * @return eta in seconds, 0 if the format does not match
     */
    static int etaValueUpdateInString(String eta) {
        // Stays 0 when the input does not match, so a malformed eta and a real "00:00:00" give the
        // same result.
        int etaTotal = 0;
        // The regex guarantees three numeric parts, so the split and parseInt below cannot fail; a
        // null eta throws here.
        if (patternHhMmSs.matcher(eta).matches()) {
            String[] parts = eta.split(":");
            int etaHours = Integer.parseInt(parts[0]);
            int etaMins = Integer.parseInt(parts[1]);
            int etaSecond = Integer.parseInt(parts[2]);
            // Example: "01:02:03" gives 3600 + 120 + 3 = 3723.
            etaTotal = (etaHours * 3600) + ( etaMins * 60) + etaSecond;
        }
        return etaTotal;
    }

    /**
     * Convert an eta in seconds to HH:mm:ss string format
     *
     * @param eta eta in seconds
     * @return formatted string
     */
    static String getFormattedEtaTime(int eta) {
        // Example: 3723 gives hr 1, rem 123, mn 2, sc 3, formatted as "01:02:03".
        int hr = eta/3600;
        int rem = eta - hr*3600;
        int mn = rem/60;
        int sc = rem - mn*60;
        // Hours are not capped at 23, so 90000 seconds gives "25:00:00", which
        // etaValueUpdateInString would read back as 0.
        String formattedEta = (hr < 10 ? "0" : "")+hr+":";
        formattedEta += (mn < 10 ? "0" : "")+mn+":";
        formattedEta += (sc < 10 ? "0" : "")+sc;
        return formattedEta;
    }

    /**
     * return Latitude and Longtitude of destination as a payload message
     *
     * @param cealatLong destination coordinates
     * @return payload message
     */
    static String getPayloadFromLatLong(CeaNavigationLatLong cealatLong) {
        // The layout "key:value ,key:value" is what extractCoordinatesFromPayload splits on;
        // change both together.
        return "latitude_position:"+ cealatLong.getLatitude()+" ,longitude_position:"+cealatLong.getLongitude();
    }

    /**
     * Extract latitude and longtitude from payload
     *
     * @param payload payload message
     * @return coordinates
     */
    static CeaNavigationLatLong extractCoordinatesFromPayload(String payload) {
        // Spaces are removed first so the " ," separator becomes a plain comma; the value is
        // whatever follows the first colon of each part.
        String parsed[] = payload.replace(" ","").split(",");
        String latitudeStr = parsed[0].split(":")[1];
        String longitudeStr = parsed[1].split(":")[1];
        return new CeaNavigationLatLong(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
    }

    public static CeaNavigationLocation suggestDestination(List<HistoryLocation> destinationsPushed) {

        Calendar cal = Calendar.getInstance();
        // Only history entries from the same weekday as now are considered.
        int dow = cal.get(Calendar.DAY_OF_WEEK);

        // Seconds since midnight in the device's default time zone.
        int secToday = cal.get(Calendar.HOUR_OF_DAY)*60*60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

        int minTimeDiff = Integer.MAX_VALUE;
        HistoryLocation minLoc = null;
        for(HistoryLocation loc: destinationsPushed) {
            // The same Calendar is reused for each entry, so dow and secToday must be read before
            // the loop.
            cal.setTimeInMillis(loc.getTimestamp());
            if(cal.get(Calendar.DAY_OF_WEEK) == dow) {
                int secTodayLoc = cal.get(Calendar.HOUR_OF_DAY)*60*60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
                // The distance does not wrap around midnight: 23:59 and 00:01 are 86280 seconds
                // apart, not 120.
                int timeDiff = Math.abs(secToday - secTodayLoc);

                // Strict less-than keeps the earliest entry in list order when two are equally
                // close.
                if(timeDiff < minTimeDiff) {
                    minTimeDiff = timeDiff;
                    minLoc = loc;
                }
            }
        }

        // Null when the list is empty or no entry falls on today's weekday.
        if(minLoc != null) {
            return new CeaNavigationLocation(minLoc.getLongitude(), minLoc.getLatitude(), minLoc.getAddress());
        }
        else {
            return null;
        }
    }

}
