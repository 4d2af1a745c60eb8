/*
 * Checks that the booking body's total adds each package's price to its subpackage's: one
 * operation holding a package at 259 with a subpackage at 35 must total 294.
 */
package com.peldeto.bouser.mym.rest.mapping.post;

import static org.junit.Assert.assertEquals;

import com.peldeto.bouser.mym.bo.DealerAgendaBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

import java.util.Collections;

import org.junit.Test;

/** What the app sends the back office to book an appointment. */
public class RequestAppointmentBodyPostTest {

    @Test
    public void theTotalIsThePackagePlusItsTickedOption() {
        PackageBO wipers = new PackageBO();
        wipers.setPrice(35);
        PackageBO fullService = new PackageBO();
        fullService.setPrice(259);
        fullService.setSubpackages(Collections.singletonList(wipers));
        OperationBO maintenance = new OperationBO();
        maintenance.setPackages(Collections.singletonList(fullService));

        // Every other argument is empty, zero, false or null, so the expected total comes from the
        // two prices alone: 259 + 35 = 294.
        RequestAppointmentBodyPost body = new RequestAppointmentBodyPost("t", "BE", new DealerBO(), Collections.singletonList(maintenance),
                new DealerAgendaBO.TimeSlotBO(), null, "", 0, false, 0, false, null);

        assertEquals(259 + 35, body.getData().get("total").getAsInt());
    }
}
