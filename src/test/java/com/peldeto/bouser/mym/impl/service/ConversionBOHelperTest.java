/*
 * Turns back-office JSON, parsed by Gson into the mapping classes, into the app's business objects
 * through ConversionBOHelper: a user's car, a maintenance plan and a dealer's agenda. Gson's
 * fromJson reads leniently, which lets the single-quoted JSON used throughout pass, so json() is
 * only the parsing step and the conversions are what these tests check. The cases pin the
 * conversion's rules: timestamps sent in seconds become Dates in milliseconds, mileage is cut to a
 * whole number, an absent vin turns a car into an order, and delays the app already knows override
 * the server's.
 */
package com.peldeto.bouser.mym.impl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.rest.mapping.Agenda;
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo;
import com.peldeto.bouser.mym.rest.mapping.UserVehicle;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The back office's JSON (as the mappings read it) turned into the app's business objects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversionBOHelperTest {

    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void aCarGetsItsProtocolsFromItsEligibilitiesAndIsAnOrderUntilDelivered() {
        // Timestamps are in seconds, and a review_max_date of 0 is how a missing date is sent.
        UserVehicle delivered = json("{'vin':'vf3abcdefgh123456','command':'C42','label':'208 GT','short_label':'208',"
                + "'eligibility':['bta','remotelev_demo','nac'],'mileage':{'mileage':12345.9},"
                + "'warranty_start_date':1500000000,'review_max_date':0,'type_vehicle':2}", UserVehicle.class);
        UserCarMergeBO car = ConversionBOHelper.toUserCarBO("a@b.c", delivered, EnumCarMaker.PEUGEOT);

        assertEquals("VF3ABCDEFGH123456", car.getVin());
        // bta becomes BTA2, nac is upper-cased, the demo entry keeps its case, and the result's
        // order differs from the JSON's, so this assertion pins that order too.
        assertEquals(Arrays.asList("BTA2", "NAC", "remotelev_demo"), car.getProtocolsEligibility());
        // With a vin present the car is delivered and not an order, yet the command is still kept
        // as its order id.
        assertFalse(car.isOrder());
        assertEquals("C42", car.getOrderId());
        // 12345.9 is truncated to 12345, not rounded to 12346.
        assertEquals(12345, car.getMileage());
        // 1500000000 s × 1000 = 1500000000000 ms.
        assertEquals(new Date(1500000000000L), car.getWarrantyStartDate());
        assertNull(car.getReviewMaxDate());
        // The brand label comes from the maker enum passed in, not from the JSON.
        assertEquals("Peugeot", car.getBrand());
        assertEquals(2, car.getTypeVehicle());

        // With only a command, the car is an order and its VIN field holds the command C43.
        UserCarMergeBO ordered = ConversionBOHelper.toUserCarBO("a@b.c", json("{'command':'C43'}", UserVehicle.class), EnumCarMaker.DS);
        assertTrue(ordered.isOrder());
        assertEquals("C43", ordered.getVin());
    }

    @Test
    public void theServersMaintenanceDelayIsUsedOnlyWhenNoneIsKnown() {
        GetMaintenanceInfo info = json("{'vin':'VIN1','type':'K','mileage':20000,'last_update':1600000000,"
                + "'days_before_maintenance':-2,'mileage_before_maintenance':300,"
                + "'pas':[{'category':2,'is_performed':1,'theo':{'mileage':30000,'date':1700000000},"
                + "'labels':[{'title':'Oil','details':['filter']}],"
                + "'performed':{'id':7,'cost':89.5,'comments':'ok','repairer':{'authorized_dealer':true}}}],"
                + "'controls':{'list':[{'id':'CT1','timestamp':1650000000,'is_performed':0,'is_alert':1}]}}", GetMaintenanceInfo.class);

        // -1 for both known values means nothing is known, so the server's -2 days is used, and
        // with -2 days the maintenance counts as passed.
        MaintenanceBO fromServer = ConversionBOHelper.toMaintenanceBO(info, -1, -1, false);
        assertEquals(-2, fromServer.getCarNextMaintenanceDays());
        assertTrue(fromServer.isCarMaintenancePassed());
        MaintenanceStepBO step = fromServer.getSteps().get(0);
        // is_performed 1 reads as true; the check's 0 further down reads as false.
        assertTrue(step.isPerformed());
        assertEquals(7, step.getPerformedId());
        assertEquals(89.5f, step.getPerformedCost(), 0f);
        assertEquals("Oil", step.getOperations().get(0).getTitle());
        // The theoretical date 1700000000 s becomes 1700000000000 ms.
        assertEquals(new Date(1700000000000L), step.getTheoricDate());
        TechnicalCheckBO check = fromServer.getTechnicalChecks().get(0);
        // The check's own JSON has no vin; it gets the plan's VIN1.
        assertEquals("VIN1", check.getVin());
        assertTrue(check.isAlert());
        assertFalse(check.isPerformed());

        // Known values of 40 days and 1000 km replace the server's -2 and 300, and with 40 days
        // left the maintenance is not passed.
        MaintenanceBO known = ConversionBOHelper.toMaintenanceBO(info, 40, 1000, false);
        assertEquals(40, known.getCarNextMaintenanceDays());
        assertFalse(known.isCarMaintenancePassed());
    }

    @Test
    public void aDealersSlotsAreGroupedByDayAndKeepTheirDiscount() {
        // One day appears twice, and the days are not in date order.
        Agenda agenda = json("{'from':'2020-03-02','to':'2020-03-06','withDiscount':true,'days':["
                + "{'date':'2020-03-03','slots':[{'start':'09:00','end':'09:30','discount':10}]},"
                + "{'date':'2020-03-02','slots':[{'start':'14:00','end':'14:30'}]},"
                + "{'date':'2020-03-03','slots':[{'start':'10:00','end':'10:30'}]}]}", Agenda.class);
        DealerAgendaBO bo = ConversionBOHelper.toDealerAgendaBO(agenda);

        // The days become sorted keys, and the two entries for the repeated day merge into one
        // list of 2 slots.
        assertEquals(Arrays.asList("2020-03-02", "2020-03-03"), Arrays.asList(bo.getMapAvailability().keySet().toArray()));
        assertEquals(2, bo.getMapAvailability().get("2020-03-03").size());
        // isDiscountEnabled follows withDiscount, and hasDiscount is true here, where one slot
        // carries a discount of 10.
        assertTrue(bo.isDiscountEnabled());
        assertTrue(bo.hasDiscount());
        // The end day is the agenda's to value.
        assertEquals("2020-03-06", bo.getEndDay());
    }
}
