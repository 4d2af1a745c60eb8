package com.obreno.mmx.rczconnector.bo.remoterequeststate;

import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Remote response carrying a request state. Its type tag is fixed to STATE_REMOTE_RESPONSE for
 * callers that branch on the response type.
 */
public class StateRemoteResponse extends RemoteResponse {

    private static transient boolean[] $jacocoData;
    private StateResponseData responseData;

    public StateRemoteResponse() {
        $jacocoInit()[0] = true;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        RemoteResponseType remoteResponseType = RemoteResponseType.STATE_REMOTE_RESPONSE;
        probes[1] = true;
        return remoteResponseType;
    }

    /**
     * The probe count 2 covers slots 0 and 1 used in this class.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(-2931447455476703587L, "com/obreno/mmx/rczconnector/bo/remoterequeststate/StateRemoteResponse", 2);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
