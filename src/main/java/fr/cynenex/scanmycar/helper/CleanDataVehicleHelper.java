package fr.cynenex.scanmycar.helper;

import java.io.File;

/**
 * Removes downloaded vehicle data from the disk.
 */
public class CleanDataVehicleHelper {

    /**
     * Deletes the file, or the folder with everything under it; a missing or null file is left.
     */
    public static void removeData(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                removeData(child);
            }
        }
        file.delete();
    }
}
