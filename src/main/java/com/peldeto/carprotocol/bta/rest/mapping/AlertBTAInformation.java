package com.peldeto.carprotocol.bta.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The alerts a BTA car has active.
 */
public class AlertBTAInformation {

    private List<AlertBTA> alerts;

    public List<AlertBTA> getAlerts() {
        return alerts;
    }

    /**
     * An active alert: its code (id), title, description, severity and when it began (seconds).
     */
    public static class AlertBTA {

        private String id;
        private String title;
        private String description;
        private String severity;
        @SerializedName("timestamp_begin")
        private long timeStampBegin;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getSeverity() {
            return severity;
        }

        public long getTimeStampBegin() {
            return timeStampBegin;
        }
    }
}
