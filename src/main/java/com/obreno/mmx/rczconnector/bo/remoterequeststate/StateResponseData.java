package com.obreno.mmx.rczconnector.bo.remoterequeststate;

import com.obreno.mmx.rczconnector.bo.Status;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public class StateResponseData {
    private static transient boolean[] $jacocoData;
    private Status statusCode;

    public StateResponseData() {
        $jacocoInit()[0] = true;
    }

    /**
     * The probe count 1 matches the single constructor slot.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(877688756488542534L, "com/obreno/mmx/rczconnector/bo/remoterequeststate/StateResponseData", 1);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
