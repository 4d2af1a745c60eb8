/*
 * Models maintenance data parsed by Gson: a list of InterventionOV items plus a registration date.
 * Each intervention holds two Due blocks, due and overdue, whose dates arrive as strings.
 * getDateDue and getDateOverdue turn those strings into Date objects on demand through the
 * intervention's own SimpleDateFormat. They return null when a block or its text is missing or
 * can't be parsed.
 */
package com.peldeto.bouser.mym.rest.mapping;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MaintenanceInfoOV {
    @Expose
    @SerializedName("interventions")
    private List<InterventionOV> interventions;

    public List<InterventionOV> getInterventions() {
        return interventions;
    }

    public void setInterventions(List<InterventionOV> interventions) {
        this.interventions = interventions;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    @Override
    public String toString() {
        return "MaintenanceInfoOV{" +
                "interventions=" + interventions +
                ", registrationDate=" + registrationDate +
                '}';
    }

    /**
     * Parsed straight into a Date, so the text it accepts depends on how the Gson instance is set
     * up for dates, not on the yyyy-MM-dd pattern used by the interventions.
     */
    @Expose
    @SerializedName("registrationDate")
    private Date registrationDate;

    public static class InterventionOV {
        @Expose
        @SerializedName("id")
        private int id;

    
        /**
         * The pattern yyyy-MM-dd is read in the device's default time zone and locale; each
         * intervention owns its own instance.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        @Expose
        @SerializedName("label")
        private String label;
        @Expose
        private Due due;
        @Expose
        private Due overdue;

        public int getId() {
            return id;
        }
        

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Due getDue() {
            return due;
        }

        public void setDue(Due due) {
            this.due = due;
        }

        public Due getOverdue() {
            return overdue;
        }

        public void setOverdue(Due overdue) {
            this.overdue = overdue;
        }

        /**
         * Parses due's date text with dateFormat. A null due skips parsing, and so does empty or
         * null text. A ParseException is printed and swallowed. In each of these cases the result
         * is null. Parsing reads from the start of the text, so characters after the day part are
         * ignored.
         */
        public Date getDateDue() {
            if (due != null && !TextUtils.isEmpty(due.getDateDue())) {
                try {
                    return dateFormat.parse(due.getDateDue());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Same steps as getDateDue but on overdue, which is the same Due type, so its text also
         * comes from the date key.
         */
        public Date getDateOverdue() {
            if (overdue != null && !TextUtils.isEmpty(overdue.getDateDue())) {
                try {
                    return dateFormat.parse(overdue.getDateDue());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return "InterventionOV{" +
                    "id=" + id +
                    ", label='" + label + '\'' +
                    ", due=" + due +
                    '}';
        }
    }

    /**
     * Shared shape for due and overdue: date text under the key date, and a mileage int under
     * mileage that is 0 when absent.
     */
    public static class Due {
        @SerializedName("date")
        private String dateDue;
        @SerializedName("mileage")
        private int mileageDue;

        public void setDateDue(String dateDue) {
            this.dateDue = dateDue;
        }

        public void setMileageDue(int mileageDue) {
            this.mileageDue = mileageDue;
        }

        public String getDateDue() {
            return dateDue;
        }

        public int getMileageDue() {
            return mileageDue;
        }

        @Override
        public String toString() {
            return "Due{" +
                    "dateDue='" + dateDue + '\'' +
                    ", mileageDue=" + mileageDue +
                    '}';
        }
    }
}
