package fr.cynenex.scanmycar.helper;

import android.os.Environment;
import android.os.StatFs;

public class DiskSpaceHelper {

    /**
     * In megabytes, the same unit getFreeMemory returns.
     */
    private static final long SAFE_MEMORY_SPACE = 500;

    /**
     * Get free memory
     * @return long
     */
    private static long getFreeMemory() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Block size times available blocks gives bytes; dividing by 1048576 gives whole
        // megabytes, truncated.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong()/1048576;
    }

    /**
     * Return true if free memory available is above given threshold
     * @param fileSizeMb
     * @return
     */
    public static boolean isFreeMemoryAvailable(long fileSizeMb) {
        // With 2000 MB free, files up to 1499 MB pass, since the 500 MB margin is kept back.
        return fileSizeMb < getFreeMemory() - (double) SAFE_MEMORY_SPACE;
    }
}
