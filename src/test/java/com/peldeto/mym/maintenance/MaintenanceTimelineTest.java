/*
 * Stores maintenance data with real DAOs on the Robolectric application context and reads it back
 * through MaintenanceInfoOfflineDataSourceImpl.getLastUserCarMaintenanceInfo. The checks cover the
 * steps, the car's figures, the performed details and the technical checks. Each data test first
 * inserts its own plan with MaintenanceStepDAO.insert, then changes it through
 * updateMaintenanceStepPerformed or TechnicalCheckDAO.insertOrUpdate before reading. The last
 * three tests sort ItemWrapper lists with SetItemsComparator or SetPerformedItemsComparator and
 * check the timeline order. The step DAO, the operation DAO and the offline source all share one
 * PackageDAO.
 */
package com.peldeto.mym.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mmx.utility.logger.util.LogConfig;
import com.peldeto.mym.maintenance.domain.dao.MaintenanceOperationDAO;
import com.peldeto.mym.maintenance.domain.dao.MaintenanceStepDAO;
import com.peldeto.mym.maintenance.domain.dao.O2CVehicleAlertsDAO;
import com.peldeto.mym.maintenance.domain.dao.OperationDAO;
import com.peldeto.mym.maintenance.domain.dao.PackageDAO;
import com.peldeto.mym.maintenance.domain.dao.TechnicalCheckDAO;
import com.peldeto.mym.maintenance.framework.datasources.impl.MaintenanceInfoOfflineDataSourceImpl;
import com.peldeto.mym.maintenance.view.adapter.SetItemsComparator;
import com.peldeto.mym.maintenance.view.adapter.SetPerformedItemsComparator;
import com.peldeto.mym.maintenance.view.items.ItemWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The maintenance plan of a car as the home and timeline read it, and the declaration of work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaintenanceTimelineTest {

    private static final String USER = "a@b.c";
    private static final String VIN = "VF3ABCDEFGH123456";
    /**
     * Milliseconds in a day. The long factor makes the product long, so values such as `1400 *
     * DAY` do not overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageDAO packages = new PackageDAO(context);
    private final MaintenanceStepDAO steps = new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context), packages);
    private final MaintenanceInfoOfflineDataSourceImpl offline = new MaintenanceInfoOfflineDataSourceImpl(context,
            steps, new TechnicalCheckDAO(context), packages, new OperationDAO(context, packages), new O2CVehicleAlertsDAO(context));

    @Before
    public void setUp() {
        LogConfig.get().setContext(context);
    }

    /**
     * Builds a step from a category, a theoretic date in milliseconds and a theoretic mileage. The
     * age of 1 and the type "day" are the same for every step built here.
     */
    private static MaintenanceStepBO step(int category, long date, long mileage) {
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(category);
        step.setTheoricDate(new Date(date));
        step.setMileageTheo(mileage);
        step.setAge(1f);
        step.setType("day");
        return step;
    }

    @Test
    public void theStoredPlanOfTheCarIsWhatTheHomeShows() {
        // Per the assertions below, the values after the step list are read back as the car
        // mileage (12000), days to the next maintenance (30), distance to it (1500) and the
        // maintenance-passed flag (false).
        steps.insert(USER, VIN, new Date(), Arrays.asList(step(2, 1000 * DAY, 15000), step(2, 1400 * DAY, 30000)),
                12000, 30, 1500, false);

        MaintenanceBO plan = offline.getLastUserCarMaintenanceInfo(USER, VIN);
        assertEquals(2, plan.getSteps().size());
        assertEquals(30000, plan.getSteps().get(1).getMileageTheo());
        assertEquals(12000, plan.getMileage());
        assertEquals(30, plan.getCarNextMaintenanceDays());
        assertEquals(1500, plan.getCarNextMaintenanceDistance());
        assertFalse(plan.isCarMaintenancePassed());
        // The plan is looked up by user and VIN, so a VIN with nothing stored yields null rather
        // than an empty plan.
        assertNull("another car has no plan", offline.getLastUserCarMaintenanceInfo(USER, "OTHERVIN"));
    }

    @Test
    public void aDeclaredStepIsReadBackAsPerformedWithItsCost() {
        steps.insert(USER, VIN, new Date(), Arrays.asList(step(2, 1000 * DAY, 15000), step(2, 1400 * DAY, 30000)),
                12000, 30, 1500, false);

        // Built with the same category, date and mileage as the first stored step. The reads below
        // show that only that step comes back as performed.
        MaintenanceStepBO done = step(2, 1000 * DAY, 15000);
        done.setPerformed(true);
        done.setPerformedId(77);
        done.setPerformedCost(180.5f);
        done.setPerformedComment("oil and filters");
        steps.updateMaintenanceStepPerformed(USER, VIN, done);

        List<MaintenanceStepBO> read = offline.getLastUserCarMaintenanceInfo(USER, VIN).getSteps();
        assertTrue(read.get(0).isPerformed());
        assertEquals(77, read.get(0).getPerformedId());
        // Float costs are compared within 0.001.
        assertEquals(180.5f, read.get(0).getPerformedCost(), 0.001f);
        assertEquals("oil and filters", read.get(0).getPerformedComment());
        assertFalse("the other step stays to do", read.get(1).isPerformed());
    }

    @Test
    public void aDeclaredStepKeepsTheDatesOfItsDeclaration() {
        steps.insert(USER, VIN, new Date(), Arrays.asList(step(2, 1000 * DAY, 15000)), 12000, 30, 1500, false);

        MaintenanceStepBO done = step(2, 1000 * DAY, 15000);
        done.setPerformed(true);
        done.setPerformedDateCreated(new Date(1500000000000L));
        done.setPerformedDateUpdated(new Date(1600000000000L));
        steps.updateMaintenanceStepPerformed(USER, VIN, done);

        MaintenanceStepBO read = offline.getLastUserCarMaintenanceInfo(USER, VIN).getSteps().get(0);
        // Both declaration timestamps come back unchanged to the millisecond.
        assertEquals(1500000000000L, read.getPerformedDateCreated().getTime());
        assertEquals(1600000000000L, read.getPerformedDateUpdated().getTime());
    }

    @Test
    public void aDeclaredCheckIsReadBackWithItsCents() {
        steps.insert(USER, VIN, new Date(), Arrays.asList(step(2, 1000 * DAY, 15000)), 12000, 30, 1500, false);

        // A performed check with id "CT4" for this VIN. The test reads it as the first check of
        // the car.
        TechnicalCheckBO done = new TechnicalCheckBO();
        done.setId("CT4");
        done.setVin(VIN);
        done.setPerformed(true);
        done.setPerformedCost(69.9f);
        new TechnicalCheckDAO(context).insertOrUpdate(done, USER);

        // The cost of 69.9 must survive the round trip within 0.001.
        assertEquals(69.9f, offline.getLastUserCarMaintenanceInfo(USER, VIN).getTechnicalChecks().get(0).getPerformedCost(), 0.001f);
    }

    @Test
    public void aCheckWithoutDateIsReadBackWithoutDate() {
        steps.insert(USER, VIN, new Date(), Arrays.asList(step(2, 1000 * DAY, 15000)), 12000, 30, 1500, false);

        // A check with only an id and a VIN, so it has no theoretic date.
        TechnicalCheckBO planned = new TechnicalCheckBO();
        planned.setId("CT2");
        planned.setVin(VIN);
        new TechnicalCheckDAO(context).insertOrUpdate(planned, USER);

        // The check is picked by its id rather than by its position in the list.
        TechnicalCheckBO read = offline.getLastUserCarMaintenanceInfo(USER, VIN).getTechnicalChecks().stream()
                .filter(check -> "CT2".equals(check.getId())).findFirst().get();
        // A missing date is read back as null rather than filled in.
        assertNull(read.getTheoricDate());
    }

    @Test
    public void theTimelineShowsTheLatestFirstAndAPeriodicStepBeforeOthersOfItsDay() {
        // Dates are set around the current time because the expected order puts an undated item
        // where one dated today would go.
        long now = System.currentTimeMillis();
        ItemWrapper today = new ItemWrapper("TODAY", new Date(now), false);
        ItemWrapper past = new ItemWrapper(step(2, now - 40 * DAY, 0), new Date(now - 40 * DAY), false);
        ItemWrapper periodic = new ItemWrapper(step(2, now + 90 * DAY, 0), new Date(now + 90 * DAY), false);
        ItemWrapper other = new ItemWrapper(step(3, now + 90 * DAY, 0), new Date(now + 90 * DAY), false);

        List<ItemWrapper> items = new ArrayList<>(Arrays.asList(past, other, today, periodic));
        items.sort(new SetItemsComparator());
        // Order: the two items at +90 days first, with category 2 ahead of category 3 on the same
        // day, then today, then the item at -40 days. The latest date comes first.
        assertEquals(Arrays.asList(periodic, other, today, past), items);
    }

    @Test
    public void aStepWithoutADateSortsAsToday() {
        long now = System.currentTimeMillis();
        ItemWrapper past = new ItemWrapper(step(2, now - 40 * DAY, 0), new Date(now - 40 * DAY), false);
        // The null date sorts between +90 days and -40 days, the slot a date of today takes in the
        // previous test.
        ItemWrapper undated = new ItemWrapper(step(3, now, 0), null, false);
        ItemWrapper periodic = new ItemWrapper(step(2, now + 90 * DAY, 0), new Date(now + 90 * DAY), false);

        List<ItemWrapper> items = new ArrayList<>(Arrays.asList(past, undated, periodic));
        items.sort(new SetItemsComparator());
        assertEquals(Arrays.asList(periodic, undated, past), items);
    }

    @Test
    public void aPerformedCheckWithoutADateSortsAsTodayInTheHistory() {
        long now = System.currentTimeMillis();
        ItemWrapper past = new ItemWrapper(step(2, now - 40 * DAY, 0), new Date(now - 40 * DAY), true);
        // A TechnicalCheckBO with no date, flagged true like the other item, ranks above a step 40
        // days old in the performed history.
        ItemWrapper undated = new ItemWrapper(new TechnicalCheckBO(), null, true);

        List<ItemWrapper> items = new ArrayList<>(Arrays.asList(past, undated));
        items.sort(SetPerformedItemsComparator.INSTANCE);
        assertEquals(Arrays.asList(undated, past), items);
    }
}
