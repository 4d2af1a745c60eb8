/*
 * Builds the body that records a performed maintenance item: it writes type-specific keys first,
 * then the mileage reading, cost and comments shared by both types. Step items send age and
 * distance, and category 5 steps also send a reference; any other item is read as a technical
 * check and sends its id.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;

import java.util.Date;

public class MaintenancePerformedBodyPost extends BaseBodyPost {

    private JsonObject data;

    public MaintenancePerformedBodyPost(String ticket, String siteCode, AbstractMaintenanceBO bo, long mileage, Date mileageTime) {
        super(ticket, siteCode);
        data = new JsonObject();

        // Kept in a variable because the step type is checked again at the end for the reference
        // key.
        boolean isStep = bo instanceof MaintenanceStepBO;
        if (isStep) {
            MaintenanceStepBO boSte = (MaintenanceStepBO) bo;
            data.addProperty("age", boSte.getAge());
            data.addProperty("distance", boSte.getMileageTheo());
        } else {
            // Any bo that is not a MaintenanceStepBO is cast to TechnicalCheckBO, so another
            // subtype throws ClassCastException.
            TechnicalCheckBO boTec = (TechnicalCheckBO) bo;
            data.addProperty("control", boTec.getId());
        }

        data.addProperty("mileage", mileage);
        // Milliseconds divided by 1000 give whole epoch seconds; a null mileageTime throws.
        data.addProperty("timestamp", mileageTime.getTime() / 1000L);
        // mid is written only for an id above zero, so zero or a negative id sends no mid key.
        if (bo.getPerformedId() > 0) {
            data.addProperty("mid", bo.getPerformedId());
        }
        data.addProperty("cost", bo.getPerformedCost());
        data.addProperty("comments", bo.getPerformedComment());
        if (isStep) {
            MaintenanceStepBO boSte = (MaintenanceStepBO) bo;
            // Only a step whose category is 5 gets the reference key.
            if (boSte.getCategory() == 5) {
                data.addProperty("reference", boSte.getReference());
            }
        }
    }

    public JsonObject getData() {
        return data;
    }
}
