package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * RemoteResponse whose only specialisation is its type, used to tag a response as a wake-up
 * result.
 */
class WakeUpRemoteResponse
extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    WakeUpRemoteResponse(RCZManager manager) {
        super();
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        probes[0] = true;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        // Fixed type, so switches on the response type treat this object as a wake-up response.
        RemoteResponseType remoteResponseType = RemoteResponseType.WAKE_UP_REMOTE_RESPONSE;
        probes[1] = true;
        return remoteResponseType;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(1967788186915097796L, "com/obreno/mmx/rczconnector/manager/RCZManager$3", 2);
            return loaded;
        }
        return probes;
    }
}
