package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Fixes the response type to DOORS_REMOTE_RESPONSE, so this response carries no other state of its
 * own beyond the outer manager reference.
 */
class DoorsRemoteResponse extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    DoorsRemoteResponse(RCZManager manager) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        $jacocoInit[0] = true;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] $jacocoInit = $jacocoInit();
        RemoteResponseType remoteResponseType = RemoteResponseType.DOORS_REMOTE_RESPONSE;
        $jacocoInit[1] = true;
        return remoteResponseType;
    }

    // Coverage probes for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // The probe array is fetched once, sized 2, and cached in the static field; later
            // calls reuse it.
            probes = Offline.getProbes(-8413972958042869698L, "com/obreno/mmx/rczconnector/manager/RCZManager$7", 2);
            $jacocoData = probes;
        }
        return probes;
    }
}
