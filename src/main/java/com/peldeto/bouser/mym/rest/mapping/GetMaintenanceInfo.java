/*
 * Gson fills this tree from one maintenance response: the top level holds the car's mileage and
 * countdowns, a list of Pas steps, and a Controls wrapper around the technical checks. Each step
 * carries a theoretical (Theo) and a computed (Calc) due point, labelled operations, a Performed
 * record and a linked operation. Control reuses Performed and OperationForfait.Operation reuses
 * Forfait, so renaming their fields changes those mappings too. Forfait nests itself through
 * sub_packages, so packages form a tree of any depth.
 */
package com.peldeto.bouser.mym.rest.mapping;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A car's maintenance plan as the back office gives it (dates in seconds): its steps (pas), its
 * technical checks and how long until the next maintenance.
 */
public class GetMaintenanceInfo {

    private String vin;
    private String type;
    /**
     * mileage is a long, so a JSON value with a fraction does not fit and makes Gson fail the
     * whole read.
     */
    private long mileage;
    @SerializedName("last_update")
    private long lastUpdate;
    /**
     * Both countdowns are primitives, so an absent key reads as 0, the same as a value of 0.
     */
    @SerializedName("days_before_maintenance")
    private int daysBeforeMaintenance;
    @SerializedName("mileage_before_maintenance")
    private long mileageBeforeMaintenance;
    /**
     * pas is null, not empty, when the key is absent, so check it before iterating.
     */
    private List<Pas> pas;
    /**
     * controls is an object that wraps the checks under its list key, not a bare array.
     */
    private Controls controls;

    public String getVin() {
        return vin;
    }

    public String getType() {
        return type;
    }

    public long getMileage() {
        return mileage;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public int getDaysBeforeMaintenance() {
        return daysBeforeMaintenance;
    }

    public long getMileageBeforeMaintenance() {
        return mileageBeforeMaintenance;
    }

    public List<Pas> getPas() {
        return pas;
    }

    public Controls getControls() {
        return controls;
    }

    /**
     * A maintenance step (category 5: a step the user added, named by its reference).
     */
    public static class Pas {

        private int category;
        private String reference;
        private Theo theo;
        private Calc calc;
        private List<Label> labels;
        /**
         * is_performed is an int here but a nullable Integer in Control, so here a missing key and
         * 0 look alike.
         */
        @SerializedName("is_performed")
        private int isPerformed;
        private Performed performed;
        private String source;
        /**
         * operation uses OperationForfait's type, so its packages arrive as
         * GetMaintenanceInfo.Forfait entries.
         */
        private OperationForfait.Operation operation;

        public int getCategory() {
            return category;
        }

        public String getReference() {
            return reference;
        }

        public Theo getTheo() {
            return theo;
        }

        public Calc getCalc() {
            return calc;
        }

        public List<Label> getLabels() {
            return labels;
        }

        public int getIsPerformed() {
            return isPerformed;
        }

        public Performed getPerformed() {
            return performed;
        }

        public String getSource() {
            return source;
        }

        public OperationForfait.Operation getOperation() {
            return operation;
        }
    }

    /**
     * When a step is due in theory: at an age (years) and a mileage, with their ids, at a date
     * (seconds).
     */
    public static class Theo {

        /**
         * age is a float of years, e.g. 1.5 for eighteen months, and is paired with ageId, just as
         * mileage is paired with mileageId.
         */
        private float age;
        @SerializedName("age_id")
        private int ageId;
        private long mileage;
        @SerializedName("mileage_id")
        private int mileageId;
        /**
         * The JSON key date is bound to dateTimestamp; it is in seconds, so adding 86400 gives the
         * same time one day later.
         */
        @SerializedName("date")
        private long dateTimestamp;

        public float getAge() {
            return age;
        }

        public int getAgeId() {
            return ageId;
        }

        public long getMileage() {
            return mileage;
        }

        public int getMileageId() {
            return mileageId;
        }

        public long getDateTimestamp() {
            return dateTimestamp;
        }
    }

    /**
     * When a step is due, computed from the car's use: mileage and date (seconds).
     */
    public static class Calc {

        /**
         * Calc uses the same mileage and date keys as Theo, so a step's computed and theoretical
         * due points can be compared field by field.
         */
        private long mileage;
        @SerializedName("date")
        private long dateTimestamp;

        public long getMileage() {
            return mileage;
        }

        public long getDateTimestamp() {
            return dateTimestamp;
        }
    }

    /**
     * An operation of a step and its details.
     */
    public static class Label {

        private String title;
        private List<String> details;

        public String getTitle() {
            return title;
        }

        public List<String> getDetails() {
            return details;
        }
    }

    /**
     * What the user declared once a step or check was performed (dates in seconds).
     */
    public static class Performed {

        private long id;
        /**
         * The created and updated keys map to the Timestamp fields, both in seconds.
         */
        @SerializedName("created")
        private long createdTimestamp;
        @SerializedName("updated")
        private long updatedTimestamp;
        private long mileage;
        /**
         * cost is a float, so amounts are approximate, e.g. 0.1 is held as about 0.100000001.
         */
        private float cost;
        private String comments;
        private Repairer repairer;

        public long getId() {
            return id;
        }

        public long getCreatedTimestamp() {
            return createdTimestamp;
        }

        public long getUpdatedTimestamp() {
            return updatedTimestamp;
        }

        public long getMileage() {
            return mileage;
        }

        public float getCost() {
            return cost;
        }

        public String getComments() {
            return comments;
        }

        public Repairer getRepairer() {
            return repairer;
        }
    }

    /**
     * Who performed it: the dealer or another garage.
     */
    public static class Repairer {

        private String name;
        private String address;
        private String city;
        /**
         * zip_code and authorized_dealer keep their snake-case names as both JSON keys and getter
         * names.
         */
        private String zip_code;
        private boolean authorized_dealer;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getZip_code() {
            return zip_code;
        }

        public boolean isAuthorized_dealer() {
            return authorized_dealer;
        }
    }

    /**
     * A package (forfait) that can be booked for an operation, with its sub-packages.
     */
    public static class Forfait {

        private String reference;
        @SerializedName("reference_tp")
        private String referenceTp;
        private String title;
        private List<String> description;
        private String nature;
        /**
         * niveau_zt, type_operation and type_btob are renamed to camel case, while the unannotated
         * fields are read under their own names with Gson's default naming.
         */
        @SerializedName("niveau_zt")
        private String niveauZt;
        private String operation;
        @SerializedName("type_operation")
        private String typeOperation;
        @SerializedName("type_btob")
        private String typeBtob;
        /**
         * price is an int, so a JSON price with a fraction makes the read fail.
         */
        private int price;
        /**
         * sub_packages holds more Forfait objects, so walk packages recursively and expect null
         * wherever the key is absent.
         */
        @SerializedName("sub_packages")
        private List<Forfait> subPackages;

        public String getReference() {
            return reference;
        }

        public String getReferenceTp() {
            return referenceTp;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getDescription() {
            return description;
        }

        public String getNature() {
            return nature;
        }

        public String getNiveauZt() {
            return niveauZt;
        }

        public String getOperation() {
            return operation;
        }

        public String getTypeOperation() {
            return typeOperation;
        }

        public String getTypeBtob() {
            return typeBtob;
        }

        public int getPrice() {
            return price;
        }

        public List<Forfait> getSubPackages() {
            return subPackages;
        }
    }

    /**
     * The car's technical checks.
     */
    public static class Controls {

        /**
         * list is the JSON key, and it is null when the key is absent.
         */
        private List<Control> list;

        public List<Control> getList() {
            return list;
        }
    }
}
