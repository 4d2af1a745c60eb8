/*
 * Checks the back office's business objects without a server: the eligibility rules read from a
 * car's protocol list, the window for posting a review, package equality, and that each object
 * comes back intact after being written to and read from an Android Parcel. Robolectric supplies a
 * working Parcel, so roundTrip exercises each class's own writeToParcel together with its CREATOR,
 * and a field written in one order but read in another shows up as a wrong value here. Each test
 * builds its own objects, and car() gives a fresh car with the same fixed VIN.
 */
package com.peldeto.bouser.mym.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules of the back office's business objects: eligibility, review window, equality, parcelling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MymBusinessObjectsTest {

    /**
     * Milliseconds in a day (24 × 3600 × 1000 = 86,400,000); it puts the review's last day a full
     * day ahead of or behind now, so the outcome does not depend on the time of day the test runs.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Writes with flags 0 into a freshly obtained Parcel, reads a new object back through the
     * creator, and recycles the parcel once the copy exists.
     */
    private static <T extends Parcelable> T roundTrip(T source, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        source.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must go back to 0 or
        // createFromParcel would start reading where nothing was written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /**
     * The 17-character VIN is the same for every car; the eligibilities are copied into an
     * ArrayList so the list can be resized, which the fixed-size view from Arrays.asList cannot.
     */
    private static UserCarMergeBO car(String... eligibilities) {
        UserCarMergeBO car = new UserCarMergeBO();
        car.setVin("VF3ABCDEFGH123456");
        car.setProtocolsEligibility(new ArrayList<>(Arrays.asList(eligibilities)));
        return car;
    }

    @Test
    public void aCarIsConnectedThroughACarProtocolAndSendsToNavWithACeaNac() {
        // BTA2 alone makes a car connected, NAC and o2c together do not, and a null car is
        // answered with false rather than an exception.
        assertTrue(MymUserCarBOEligibility.isConnectedCar(car("BTA2")));
        assertFalse(MymUserCarBOEligibility.isConnectedCar(car("NAC", "o2c")));
        assertFalse(MymUserCarBOEligibility.isConnectedCar(null));
        assertTrue(MymUserCarBOEligibility.isO2CEligible(car("o2c")));
        // device_nac alone does not allow sending to the navigation system; the next assertion
        // shows cea is needed beside it.
        assertFalse(MymUserCarBOEligibility.isSendToNavEligibility(car("device_nac")));
        assertTrue(MymUserCarBOEligibility.isSendToNavEligibility(car("device_nac", "cea")));
    }

    @Test
    public void aReviewCanBePostedOnceUntilItsLastDay() {
        UserCarMergeBO car = car();
        // With no last day set the window is closed.
        assertFalse(car.canPostReview());
        car.setReviewMaxDate(new Date(System.currentTimeMillis() + DAY));
        assertTrue(car.canPostReview());
        // Once a review is submitted, the window closes even though its last day is still a day
        // away.
        car.setReviewSubmitted(true);
        assertFalse(car.canPostReview());
        // Submitted is reset so that only the past last day (now minus DAY) can explain the
        // refusal that follows.
        car.setReviewSubmitted(false);
        car.setReviewMaxDate(new Date(System.currentTimeMillis() - DAY));
        assertFalse(car.canPostReview());
    }

    @Test
    public void aMergedCarKeepsBothItsCarAndItsOwnDataThroughAParcel() {
        UserCarMergeBO car = car("BTA2");
        car.setWarrantyStartDate(new Date(1500000000000L));
        car.setAttributes(Arrays.asList("A", "B"));
        car.setTypeVehicle(3);
        UserCarMergeBO copy = roundTrip(car, UserCarMergeBO.CREATOR);
        assertEquals("VF3ABCDEFGH123456", copy.getVin());
        assertEquals(Collections.singletonList("BTA2"), copy.getProtocolsEligibility());
        assertEquals(new Date(1500000000000L), copy.getWarrantyStartDate());
        // The review date was never set, and it must still read back as null rather than as some
        // default date.
        assertNull(copy.getReviewMaxDate());
        assertEquals(Arrays.asList("A", "B"), copy.getAttributes());
        assertEquals(3, copy.getTypeVehicle());
    }

    @Test
    public void aMergedUserKeepsItsUserDataAndItsServicesThroughAParcel() {
        UserMergeBO user = new UserMergeBO();
        user.setEmail("jane@example.com");
        user.setFirstName("Jane");
        user.setCity("Lyon");
        user.setActiveServices(Arrays.asList("BTA", "O2C"));
        UserMergeBO copy = roundTrip(user, UserMergeBO.CREATOR);
        assertEquals("jane@example.com", copy.getEmail());
        assertEquals("Jane", copy.getFirstName());
        assertEquals("Lyon", copy.getCity());
        // The services go in through setActiveServices and are read back through
        // getActiveServicesList, in the same order.
        assertEquals(Arrays.asList("BTA", "O2C"), copy.getActiveServicesList());
    }

    @Test
    public void aPackageIsTheSameByReferenceUnderTheSameParent() {
        PackageBO a = new PackageBO();
        a.setReference("R1");
        a.setParentReference("");
        a.setPrice(10);
        PackageBO b = new PackageBO();
        b.setReference("R1");
        b.setParentReference("");
        b.setPrice(99);
        // The prices differ (10 against 99) yet the packages are equal, so price takes no part in
        // equality; only reference and parent reference are compared.
        assertEquals(a, b);
        b.setParentReference("P");
        assertFalse(a.equals(b));
        OperationBO operation = new OperationBO();
        operation.setPackages(Collections.singletonList(a));
        // b, now under parent P, becomes a's subpackage after a was put in the operation;
        // parcelling the operation has to carry the package and its nested subpackage, two levels
        // down.
        a.setSubpackages(Collections.singletonList(b));
        PackageBO parcelled = roundTrip(operation, OperationBO.CREATOR).getPackages().get(0);
        assertEquals("P", parcelled.getSubpackages().get(0).getParentReference());
    }

    @Test
    public void anAgendaKeepsItsSortedDaysAndItsSlotsTimesThroughAParcel() {
        DealerAgendaBO.TimeSlotBO slot = new DealerAgendaBO.TimeSlotBO();
        slot.setDay("2020-03-03");
        slot.setStartTime("09:30");
        DealerAgendaBO agenda = new DealerAgendaBO();
        TreeMap<String, List<DealerAgendaBO.TimeSlotBO>> days = new TreeMap<>();
        days.put("2020-03-03", Collections.singletonList(slot));
        // The later day is put first; the TreeMap keys them in order, and this empty day must
        // still be the first key after the copy.
        days.put("2020-03-02", new ArrayList<DealerAgendaBO.TimeSlotBO>());
        agenda.setMapAvailability(days);

        DealerAgendaBO copy = roundTrip(agenda, DealerAgendaBO.CREATOR);
        assertEquals("2020-03-02", copy.getMapAvailability().firstKey());
        // No slot sets a discount, so the copy reports none.
        assertFalse(copy.hasDiscount());
        DealerAgendaBO.TimeSlotBO copiedSlot = copy.getMapAvailability().get("2020-03-03").get(0);
        // The start is the slot's day at midnight plus 9 h 30 min: (9 × 60 + 30) × 60000 =
        // 34,200,000 ms.
        assertEquals(DealerAgendaBO.getDayAsDate("2020-03-03").getTime() + (9 * 60 + 30) * 60000L, copiedSlot.getStartAsDate().getTime());
        // No end time was set, so the end date is null rather than an exception.
        assertNull(copiedSlot.getEndAsDate());
        // A day written with slashes in day-month-year order does not parse and yields null.
        assertNull(DealerAgendaBO.getDayAsDate("03/03/2020"));
    }

    @Test
    public void aTechnicalCheckKeepsItsDeclarationThroughAParcel() {
        TechnicalCheckBO check = new TechnicalCheckBO();
        check.setId("CT1");
        check.setAlert(true);
        check.setPerformed(true);
        // 120.5 is exact in binary floating point, so the comparison can use a delta of 0.
        check.setPerformedCost(120.5f);
        check.setPerformedMileage(45000);
        check.setTheoricDate(new Date(1600000000000L));
        TechnicalCheckBO copy = roundTrip(check, TechnicalCheckBO.CREATOR);
        assertEquals("CT1", copy.getId());
        assertTrue(copy.isAlert() && copy.isPerformed());
        assertEquals(120.5f, copy.getPerformedCost(), 0f);
        assertEquals(45000, copy.getPerformedMileage());
        assertEquals(new Date(1600000000000L), copy.getTheoricDate());
        // The performed creation date was never set and reads back as null.
        assertNull(copy.getPerformedDateCreated());
    }
}
