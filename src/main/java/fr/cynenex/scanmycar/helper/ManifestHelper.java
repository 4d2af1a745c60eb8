package fr.cynenex.scanmycar.helper;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;

/**
 * Chooses which manifest file name to use.
 */
public class ManifestHelper {

    /**
     * Get manifest name according to the context injector parameter
     * @return manifest name
     */
    public static String getManifest(){
        // Driven by a static flag, so the choice is fixed for the process.
        if (ContextInjector.USE_MANIFEST_MYMARQUE)
            return "manifest_mymarque.json";
        else return "manifest.json";
    }
}
