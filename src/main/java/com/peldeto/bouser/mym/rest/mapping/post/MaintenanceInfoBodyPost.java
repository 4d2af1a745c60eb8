/*
 * Builds a body carrying a mileage reading and, when reminder values allow, a nested
 * "before_maintenance" object. The constructor picks which reminder keys to write from the signs
 * of the day and mileage counts; a negative value means that count is not sent.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.JsonObject;

import java.util.Date;

public class MaintenanceInfoBodyPost extends BaseBodyPost {

    private static final String MAINTENANCE = "before_maintenance";

    private static final String MAINTENANCE_DAYS = "days";
    private static final String MAINTENANCE_MILEAGE = "mileage";
    private static final String MAINTENANCE_PASSED = "passed";

    private JsonObject data;

    public MaintenanceInfoBodyPost(String ticket, String siteCode, long mileage, Date mileageTime, int timeToReminder, long mileageToReminder, boolean passed) {
        super(ticket, siteCode);

        // A negative mileage leaves data null, so no data object is sent and the reminder values
        // are ignored.
        if (mileage >= 0) {
            data = new JsonObject();
            data.addProperty("mileage", mileage);
            data.addProperty("timestamp", mileageTime.getTime() / 1000L);

            // Without a positive count or passed set to true there is no maintenance object; e.g.
            // 0 days, -1 km and passed false writes only mileage and timestamp.
            if (timeToReminder > 0 || mileageToReminder > 0 || passed) {

                // Days only, e.g. 0 days, -1 km and passed true gives {days:0, passed:true}; a
                // case that fits no branch, such as -1 days, 0 km and passed true, adds nothing.
                if (timeToReminder >= 0 && mileageToReminder < 0) {
                    JsonObject maintenance = new JsonObject();
                    maintenance.addProperty(MAINTENANCE_DAYS, timeToReminder);
                    maintenance.addProperty(MAINTENANCE_PASSED, passed);

                    data.add(MAINTENANCE, maintenance);

                } else if (timeToReminder < 0 && mileageToReminder > 0) {
                    // Mileage only; reached when days is negative and the mileage count is above
                    // zero, e.g. -1 days and 500 km gives {mileage:500, passed:...}.
                    JsonObject maintenance = new JsonObject();
                    maintenance.addProperty(MAINTENANCE_MILEAGE, mileageToReminder);
                    maintenance.addProperty(MAINTENANCE_PASSED, passed);

                    data.add(MAINTENANCE, maintenance);

                } else if (timeToReminder >= 0 && mileageToReminder >= 0) {

                    // Both counts are zero or more, e.g. 30 days and 1000 km, so both are written
                    // along with passed.
                    JsonObject maintenance = new JsonObject();
                    maintenance.addProperty(MAINTENANCE_DAYS, timeToReminder);
                    maintenance.addProperty(MAINTENANCE_MILEAGE, mileageToReminder);
                    maintenance.addProperty(MAINTENANCE_PASSED, passed);

                    data.add(MAINTENANCE, maintenance);
                }
            }
        }
    }

    public JsonObject getData() {
        return data;
    }

}
