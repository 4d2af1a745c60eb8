package com.obreno.mmx.rczconnector.manager;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * RemoteResponse whose only specialisation is its type, used to tag a response as a
 * preconditioning result.
 */
class PreconditioningRemoteResponse
extends RemoteResponse {
    private static transient boolean[] $jacocoData;
    final RCZManager manager;

    PreconditioningRemoteResponse(RCZManager manager) {
        super();
        boolean[] probes = $jacocoInit();
        this.manager = manager;
        probes[0] = true;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        // Fixed type, so switches on the response type treat this object as a preconditioning
        // response.
        RemoteResponseType remoteResponseType = RemoteResponseType.PRECONDITIONING_REMOTE_RESPONSE;
        probes[1] = true;
        return remoteResponseType;
    }

    private static boolean[] $jacocoInit() {
        boolean[] probes = $jacocoData;
        if (probes == null) {
            boolean[] loaded;
            $jacocoData = loaded = Offline.getProbes(-3505542623213804467L, "com/obreno/mmx/rczconnector/manager/RCZManager$4", 2);
            return loaded;
        }
        return probes;
    }
}
