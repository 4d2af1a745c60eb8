/*
 * Checks that a back-office contract, parsed from JSON with Gson and converted to the contract the
 * app keeps, keeps its status code and turns its validity bounds from seconds into milliseconds.
 */
package com.base.data.datasources.boModels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;

import org.junit.Test;

/** A car's contract as the back office gives it becomes the contract the app keeps. */
public class ContractServicesItemTest {

    /**
     * Parses the JSON and converts it with a fixed VIN and e-mail, which none of the assertions
     * read.
     */
    private static UserContractMergeBO kept(String json) {
        return new Gson().fromJson(json, ContractServicesItem.class).toUserContractMergeBO("VM1NV2B3C4D567890", "a@b.c");
    }

    @Test
    public void theContractKeepsItsStatusAndItsValidityInMilliseconds() {
        UserContractMergeBO active = kept("{\"code\":\"NAVCO\",\"type\":\"NAVCO\",\"status\":2,"
                + "\"validity\":{\"start\":1735689600,\"end\":1893456000}}");
        assertEquals(2, active.getStatus());
        assertTrue(active.isBTAActive());
        // The validity comes in seconds, so 1735689600 times 1000 gives the expected 1735689600000
        // milliseconds.
        assertEquals(1735689600000L, active.getContractStartDate().getTime());
        assertEquals(1893456000000L, active.getContractEndDate().getTime());

        UserContractMergeBO standby = kept("{\"code\":\"NAVCO\",\"status\":1}");
        assertTrue(standby.isBTAStandby());
        assertFalse(standby.isBTAActive());

        // With no status field in the JSON, the status reads as 0.
        assertEquals(0, kept("{\"code\":\"NAVCO\"}").getStatus());
    }
}
