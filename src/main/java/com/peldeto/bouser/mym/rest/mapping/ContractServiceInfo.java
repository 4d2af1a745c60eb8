/*
 * Gson reads one car contract from the back office's JSON into these private fields, and callers
 * get them back through getters only, so the values come from deserialization alone. Its nested
 * Validity is also used by ServiceInfo, so changing its keys changes that mapping too.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A contract of a car (BTA, NAC, club, remote LEV...): its number, level, status, secure code and
 * validity.
 */
public class ContractServiceInfo {

    private String contract;
    private String type;
    private String title;
    private String category;
    /**
     * level and status are primitives, so a key missing from the JSON leaves 0, which looks the
     * same as a 0 that was sent.
     */
    private int level;
    private int status;
    /**
     * The secure_code key is mapped onto a camel-case field, while is_extensible keeps the
     * snake-case name as its own key and getter.
     */
    @SerializedName("secure_code")
    private String secureCode;
    private boolean is_extensible;
    @SerializedName("association_id")
    private String associationId;
    private List<String> fds;
    private Validity validity;

    public String getContract() {
        return contract;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public boolean isIs_extensible() {
        return is_extensible;
    }

    public String getAssociationId() {
        return associationId;
    }

    public List<String> getFds() {
        return fds;
    }

    public Validity getValidity() {
        return validity;
    }

    /**
     * When a contract starts and ends (seconds).
     */
    public static class Validity {

        /**
         * The start and end keys land in these longs as seconds, so multiply by 1000 for Java
         * milliseconds, e.g. 1,600,000,000 becomes 1,600,000,000,000.
         */
        @SerializedName("start")
        private long startDateTimestamp;
        @SerializedName("end")
        private long endDateTimestamp;

        public long getStartDateTimestamp() {
            return startDateTimestamp;
        }

        public long getEndDateTimestamp() {
            return endDateTimestamp;
        }
    }
}
