/*
 * Catalogue of log event types, each with a code, a short type word and a label that pushEvent
 * sends as the code and label parameters. Several constants share the same type word.
 */
package fr.cynenex.scanmycar.lcdv;

public enum LcdvLogEventType {

    // success
    SCANMY_TYPE_SUCCESS_SELECTION("000", "success", "Success selection"),
    // warning
    SCANMY_TYPE_WARNING_SELECTION("001", "warning", "Success selection"),
    SCANMY_TYPE_UPDATE_SELECTION("002", "update", "Update selection"),
    SCANMY_TYPE_DELETE_SELECTION("003", "delete", "Delete selection"),

    // error
    SCANMY_TYPE_ERROR_SELECTION_MARQUE ("202", "marque", "Caracteristique marque non résolue"),
    SCANMY_TYPE_ERROR_SELECTION_MODEL ("203", "modele", "Caracteristique modele non résolue"),
    SCANMY_TYPE_ERROR_SELECTION_EDITION("204", "edition", "Caracteristique edition non résolue"),
    SCANMY_TYPE_WARNING_PERSONALIZE("500", "warning", "Valeur par défaut sélectionnée pour une caractéristiqu"),
    SCANMY_TYPE_ERROR_PERSONALIZE("300", "error", "Caracteristique de personalisation non résolue"),
    SCANMY_TYPE_SUCCESS_PERSONALIZE("700", "success", "Caractéristiques de personnalisation déterminées complètement");

    private String code;
    private String type;
    private String label;

    LcdvLogEventType(String code, String type, String label) {
        this.code = code;
        this.type = type;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the first constant in declaration order whose type equals the argument. So "warning"
     * yields SCANMY_TYPE_WARNING_SELECTION, not the personalize constant, and "modele" yields code
     * 203. A null or unknown type falls back to SCANMY_TYPE_SUCCESS_SELECTION, with code 000.
     */
    public static LcdvLogEventType getLogEventTypeByType(String type) {
        for (LcdvLogEventType logEventType : LcdvLogEventType.values()) {
            if (logEventType.getType().equals(type))
                return logEventType;
        }
        return LcdvLogEventType.SCANMY_TYPE_SUCCESS_SELECTION;
    }
}
