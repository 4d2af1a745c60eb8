/*
 * Builds the request bodies that ask for a car's maintenance plan and that declare work done, and
 * reads the JSON data they would send. A value of -1 means unknown and is left out of the
 * before_maintenance block; timestamps go out in whole seconds. A declaration's fields depend on
 * what it declares: a step sends its age, distance, cost and comments, with its id and reference
 * only in some cases, while a technical check sends its control id and no step fields.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;

import java.util.Date;

import org.junit.Test;

/** What the app sends the back office to ask for a car's plan and to declare the work done. */
public class MaintenanceBodyPostTest {

    /**
     * The trailing 123 ms shows the timestamp is cut to whole seconds: 1700000000123 ms goes out
     * as 1700000000.
     */
    private static final Date WHEN = new Date(1700000000123L);

    /**
     * Returns the before_maintenance block for a car at 32000 km, or null when the body leaves it
     * out, since getAsJsonObject gives null for a missing member.
     */
    private static JsonObject reminder(int days, long mileage, boolean passed) {
        return new MaintenanceInfoBodyPost("t", "BE", 32000, WHEN, days, mileage, passed).getData().getAsJsonObject("before_maintenance");
    }

    @Test
    public void theCarsReminderIsSentOnlyWithWhatIsKnownOfIt() {
        MaintenanceInfoBodyPost unknown = new MaintenanceInfoBodyPost("t", "BE", 32000, WHEN, -1, -1, false);
        assertEquals(32000, unknown.getData().get("mileage").getAsLong());
        assertEquals(1700000000, unknown.getData().get("timestamp").getAsLong());
        // With days and mileage both unknown, the block is left out entirely.
        assertFalse(unknown.getData().has("before_maintenance"));

        assertFalse(reminder(30, -1, false).has("mileage"));
        assertEquals(30, reminder(30, -1, false).get("days").getAsInt());
        assertFalse(reminder(-1, 500, true).has("days"));
        assertTrue(reminder(-1, 500, true).get("passed").getAsBoolean());
        // 0 days is a known value and is sent, unlike -1.
        assertEquals(0, reminder(0, 500, false).get("days").getAsInt());
        assertEquals(500, reminder(0, 500, false).get("mileage").getAsLong());
        assertNull("passed alone with nothing known sends no reminder", reminder(-1, -1, true));
        assertNull("no mileage, no data", new MaintenanceInfoBodyPost("t", "BE", -1, null, 30, 500, false).getData());
    }

    @Test
    public void aDeclarationNamesItsStepAndUpdatesOnlyWorkAlreadyKept() {
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(2);
        step.setAge(12f);
        step.setMileageTheo(180000);
        step.setReference("R1");
        step.setPerformedCost(180.5f);
        step.setPerformedComment("oil and filters");
        JsonObject data = new MaintenancePerformedBodyPost("t", "BE", step, 30500, WHEN).getData();
        assertEquals(12f, data.get("age").getAsFloat(), 0f);
        // mileageTheo goes out under the name distance.
        assertEquals(180000, data.get("distance").getAsLong());
        assertEquals(30500, data.get("mileage").getAsLong());
        assertEquals(1700000000, data.get("timestamp").getAsLong());
        assertEquals(180.5f, data.get("cost").getAsFloat(), 0f);
        assertEquals("oil and filters", data.get("comments").getAsString());
        assertFalse("new work has no id yet", data.has("mid"));
        assertFalse("only a step of the user's own is named by its reference", data.has("reference"));

        // With category 2 the reference was left out; with category 5 it is sent.
        step.setCategory(5);
        // A performed id of 7 marks work already kept, and it goes out as mid.
        step.setPerformedId(7);
        data = new MaintenancePerformedBodyPost("t", "BE", step, 30500, WHEN).getData();
        assertEquals(7, data.get("mid").getAsLong());
        assertEquals("R1", data.get("reference").getAsString());

        TechnicalCheckBO check = new TechnicalCheckBO();
        check.setId("CT2");
        // A technical check is declared by its id alone, under control.
        data = new MaintenancePerformedBodyPost("t", "BE", check, 30500, WHEN).getData();
        assertEquals("CT2", data.get("control").getAsString());
        assertFalse(data.has("age"));
    }
}
