/*
 * Static feature switches and a base address; MANIFEST_COUNTRY_ENABLED decides whether
 * ScanMyCarManager loads a country manifest.
 */
package fr.cynenex.scanmycar.contextInjector;

public class ContextInjector {
    public static final String SCANMY_BASE_URL = "https://cloud.example/scanmy/prod";
    public static final boolean CONFIGURATION_ENABLED = true;
    public static boolean MANIFEST_COUNTRY_ENABLED = false;
    public static boolean USE_MANIFEST_MYMARQUE = true;
}
