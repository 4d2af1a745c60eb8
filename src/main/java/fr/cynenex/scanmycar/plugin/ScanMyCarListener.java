/*
 * Callback receiving an Event paired with its DataEvent payload.
 */
package fr.cynenex.scanmycar.plugin;

import fr.cynenex.scanmycar.core.DataEvent;

public interface ScanMyCarListener {

    void handleEvent(Event event, DataEvent dataEvent);
}
