/*
 * Lists the audience-measurement settings; its single constant pairs an identifier, a label string
 * resource and the preference key under which its on/off value is stored.
 */
package com.peldeto.mym.activity.settings.audiencemeasurement;

import com.peldeto.mym.R;

public enum AudienceMeasurement {
    /**
     * This is the only constant, so iterating values() yields exactly one entry.
     */
    AUDIENCE_MEASUREMENT("AUDIENCE_MEASUREMENT", R.string.GA_Consent_Menu_Title,     "GDPR_PREF_COOKIE") ;

    private String key;
    private int idString;
    private String preferenceKey;

    AudienceMeasurement(String key, int idString, String preferenceKey) {
        this.key = key;
        this.idString = idString;
        this.preferenceKey = preferenceKey;
    }

    public String getKey() {
        return key;
    }

    public int getIdString() {
        return idString;
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }
}
