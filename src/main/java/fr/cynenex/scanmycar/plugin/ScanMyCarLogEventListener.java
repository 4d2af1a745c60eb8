/*
 * Callback receiving a named log event and its Bundle of parameters.
 */
package fr.cynenex.scanmycar.plugin;

import android.os.Bundle;

public interface ScanMyCarLogEventListener {

    void handleLogEvent(String eventName, Bundle params);
}
