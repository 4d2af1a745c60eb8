/*
 * Packs one resolution log event into a Bundle and passes it to the application manager's log
 * handler under the key's value. pushEvent sets the code, label and lcdv entries, then fills two
 * sets of numbered slots: one from the group-rules text, and one from the resolver map written as
 * key:value; pairs followed by the attribute text. A single shared instance is created on the
 * first getInstance call.
 */
package fr.cynenex.scanmycar.lcdv;

import android.os.Bundle;

import fr.cynenex.scanmycar.core.ScanMyCarManager;

import java.util.Map;

public class LcdvLogEventService {

    // maximum number of values
    private static final int LCDV_RESOLUTION_NUMBER_MAX = 9;

    // maximum number of characters per value
    private static final int LCDV_RESOLUTION_VALUE_MAX = 99;

    private static LcdvLogEventService instance;


    public static LcdvLogEventService getInstance() {
        if(instance == null)
            instance = new LcdvLogEventService();
        return instance;
    }

    /**
     * push event logs
     *
     */
    public void pushEvent(LcdvLogEventKey lcdvLogEventKey,
                          LcdvLogEventType lcdvLogEventType, Map<String, String> lcdvResolverResult,
                          String logEventGroupRulesValue,
                          String logEventAttributes,
                          String lcdv) {
        String eventType = lcdvLogEventKey.getValue();
        Bundle params = new Bundle();
        String lcdvResolution = "lcdvresolution";

        params.putString("code", lcdvLogEventType.getCode());
        params.putString("label", lcdvLogEventType.getLabel());
        params.putString("lcdv", lcdv);
        createLcdvResolution(lcdvResolution + "value", params, logEventGroupRulesValue);

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> resolver : lcdvResolverResult.entrySet()) {
            sb.append(resolver.getKey())
                    .append(":")
                    .append(resolver.getValue())
                    .append(";");
        }
        createLcdvResolution(lcdvResolution + "attributes", params, sb.append(logEventAttributes).toString());

        ScanMyCarManager.getInstance().handleLogEvent(eventType, params);
    }

    /**
     * Event log values are limited in character number,
     * so the value is split across several numbered entries
     *
     */
    private void createLcdvResolution(String lcdvResolution, Bundle params,
                                      String lcdvValue) {
        // All nine slots are first set to empty strings, so every key exists in the bundle. Each
        // ';'-separated piece is then appended, with its ';', to the current slot.
        int slot = 1;
        for (int i = slot; i <= LCDV_RESOLUTION_NUMBER_MAX; i++)
            params.putString(lcdvResolution + i, "");

        for (String s : lcdvValue.split(";")) {
            String temp = params.getString(lcdvResolution + slot);
            // Once the ninth slot overflows, slot becomes 10. That key is absent and temp is null,
            // so all remaining pieces are dropped.
            if (temp != null) {
                int size = temp.length();
                size += s.length();
                // The slot advances when its length plus the piece's length exceeds 99. A
                // 95-character slot and a 10-character piece give 105, so the piece starts the
                // next slot; the slot advances at most once per piece.
                if (size > LCDV_RESOLUTION_VALUE_MAX)
                    slot++;
                if (slot <= LCDV_RESOLUTION_NUMBER_MAX) {
                    params.putString(lcdvResolution + slot,
                            params.getString(lcdvResolution + slot) + s + ";");
                }
            }
        }

    }
}
