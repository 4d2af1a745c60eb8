package fr.cynenex.scanmycar.plugin;

import java.util.Map;

/**
 * Interface to receive analytics event from ScanMyCar SDK
 */
public interface ScanMyCarAnalyticsListener {

    /**
     *
     * @param data : analytics data
     */

    void handleAnalyticsEvent(Map data);
}
