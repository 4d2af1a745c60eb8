package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Fixes the response type to LIGHTS_REMOTE_RESPONSE, so this response carries no other state of
 * its own beyond the outer manager reference.
 */
class LightsRemoteResponse extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    LightsRemoteResponse(RCZManager manager) {
        boolean[] $jacocoInit = $jacocoInit();
        this.manager = manager;
        $jacocoInit[0] = true;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] $jacocoInit = $jacocoInit();
        RemoteResponseType remoteResponseType = RemoteResponseType.LIGHTS_REMOTE_RESPONSE;
        $jacocoInit[1] = true;
        return remoteResponseType;
    }

    // Coverage probes for this class
    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            // The probe array is fetched once, sized 2, and cached in the static field; later
            // calls reuse it.
            probes = Offline.getProbes(-1261824962463838090L, "com/obreno/mmx/rczconnector/manager/RCZManager$6", 2);
            $jacocoData = probes;
        }
        return probes;
    }
}
