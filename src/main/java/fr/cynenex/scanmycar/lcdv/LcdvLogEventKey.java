/*
 * Event names passed to the log handler as the event type; each constant's value equals its own
 * name. The selection keys cover normal resolution and the personalize keys cover the optional
 * second rule set.
 */
package fr.cynenex.scanmycar.lcdv;

public enum LcdvLogEventKey {

    /**
     * SCANMY events
     */

    // Selection
    SCANMY_SUCCESS_SELECTION("SCANMY_SUCCESS_SELECTION"),
    SCANMY_UPDATE_SELECTION("SCANMY_UPDATE_SELECTION"),
    SCANMY_DELETE_SELECTION("SCANMY_DELETE_SELECTION"),
    SCANMY_WARNING_SELECTION("SCANMY_WARNING_SELECTION"),
    SCANMY_ERROR_SELECTION("SCANMY_ERROR_SELECTION"),

    // Personalize
    SCANMY_WARNING_PERSONALIZE ("SCANMY_WARNING_PERSONALIZE"),
    SCANMY_ERROR_PERSONALIZE("SCANMY_ERROR_PERSONALIZE"),
    SCANMY_SUCCESS_PERSONALIZE("SCANMY_SUCCESS_PERSONALIZE");


    private String value;

    LcdvLogEventKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
