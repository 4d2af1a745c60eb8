/*
 * Keeps a JSON file of pushed destinations in the app's files directory. Each public method loads
 * the whole list through readNavigationHistoryFile, and those that change it write the whole list
 * back with writeNavigationHistoryFile. The two steps are not made atomic. Suggestions are
 * delegated to Utils.suggestDestination over the loaded list. ContextHelper.init must have run
 * first.
 */
package com.obreno.cd2.careasyapps_navigation_component.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationLocation;
import com.obreno.cd2.careasyapps_navigation_component.CeaNavigationStage;
import com.obreno.cd2.careasyapps_navigation_component.Utils;
import com.obreno.cd2.careasyapps_navigation_component.model.DestinationsPushed;
import com.obreno.cd2.careasyapps_navigation_component.model.HistoryLocation;
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NavigationHistoryHelper {

    private static final String DESTINATIONS_PUSHED_FILENAME = "destinationsPushed.json";

    public static void appendDestinationPushedHistory(CeaNavigationStage destinationsPushed) {
        HistoryLocation newLoc = new HistoryLocation();
        newLoc.setAddress(destinationsPushed.getAddress());
        newLoc.setLatitude(destinationsPushed.getLocation().getLatitude());
        newLoc.setLongitude(destinationsPushed.getLocation().getLongitude());
        // The stage's start date becomes the timestamp that suggestions match by weekday and time
        // of day. The rating starts at 0 until updateRatingLocation adds to it.
        newLoc.setTimestamp(destinationsPushed.getInitDate().getTime());
        newLoc.setRating(0);

        DestinationsPushed destPush = readNavigationHistoryFile();
        destPush.getLocations().add(newLoc);
        writeNavigationHistoryFile(destPush);
    }

    public static void updateRatingLocation(int rating, double lat, double lon) {
        DestinationsPushed destPush = readNavigationHistoryFile();
        List<HistoryLocation> locs = destPush.getLocations();
        for(int i=0; i<locs.size(); i++) {
            HistoryLocation loc = locs.get(i);
            // Coordinates must match exactly as doubles. Every matching entry, duplicates
            // included, gets the rating added; for example, a stored 3 plus 2 becomes 5.
            if(loc.getLatitude() == lat && loc.getLongitude() == lon) {
                loc.setRating(loc.getRating()+rating);
                locs.set(i, loc);
            }
        }
        writeNavigationHistoryFile(destPush);
    }

    public static List<HistoryLocation> getAllDestinationsPushed() {
        return readNavigationHistoryFile().getLocations();
    }

    public static CeaNavigationLocation suggestDestination() {
        return Utils.suggestDestination(getAllDestinationsPushed());
    }

    private static DestinationsPushed readNavigationHistoryFile() {
        File filesDir = ContextHelper.getInstance().getContext().getFilesDir();
        File file = new File(filesDir, DESTINATIONS_PUSHED_FILENAME);

        DestinationsPushed destinationsPushed;
        try {
            GsonBuilder builder = new GsonBuilder();

            //Important to deserialize the custom class
            builder.registerTypeAdapter(HistoryLocation.class, new HistoryLocationDeserializer());

            Gson gson = builder.create();

            // A missing file throws FileNotFoundException here, and the catch below turns that
            // into an empty history.
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                // An empty file makes this null; that case is handled below.
                destinationsPushed = gson.fromJson(reader, DestinationsPushed.class);
            } finally {
                reader.close();
            }
        }
        catch(IOException | JsonParseException e) {
            // Malformed JSON is handled like a missing file, so the next write replaces the
            // unreadable contents with only the current list.
            destinationsPushed = null;
        }
        if(destinationsPushed == null) {
            //If not exists create new
            destinationsPushed = new DestinationsPushed();
            destinationsPushed.setLocations(new ArrayList<HistoryLocation>());
        }

        return destinationsPushed;
    }

    private static void writeNavigationHistoryFile(DestinationsPushed destPush) {
        File filesDir = ContextHelper.getInstance().getContext().getFilesDir();
        File file = new File(filesDir, DESTINATIONS_PUSHED_FILENAME);

        // Write errors are caught and ignored, so a failed write leaves the caller unaware and the
        // change is not kept.
        try {
            FileWriter fw = new FileWriter(file);
            // A plain Gson is enough here because the custom adapter is needed only for reading;
            // the list is written under the History key declared on DestinationsPushed.
            Gson gson = new Gson();
            String jsonStr = gson.toJson(destPush);
            fw.write(jsonStr);
            fw.close();
        }
        catch(IOException e) {
        }
    }

}
