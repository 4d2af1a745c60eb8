package com.obreno.mmx.rczconnector.bo.vehiculestate;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.bo.RemoteResponse;
import com.obreno.mmx.rczconnector.enums.RemoteResponseType;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

/**
 * Vehicle state response. The payload sits under the "resp_data" key and the type tag is
 * VEHICLE_STATE_REMOTE_RESPONSE.
 */
public class VehicleStateRemoteResponse extends RemoteResponse {

    private static transient boolean[] $jacocoData;
    @SerializedName("resp_data")
    private VehicleStateResponseData responseData;

    public VehicleStateRemoteResponse() {
        $jacocoInit()[0] = true;
    }

    /**
     * Returns null if the response JSON had no "resp_data" object.
     */
    public VehicleStateResponseData getResponseData() {
        boolean[] probes = $jacocoInit();
        VehicleStateResponseData vehicleStateResponseData = this.responseData;
        probes[1] = true;
        return vehicleStateResponseData;
    }

    @Override
    public RemoteResponseType getRemoteResponseType() {
        boolean[] probes = $jacocoInit();
        RemoteResponseType remoteResponseType = RemoteResponseType.VEHICLE_STATE_REMOTE_RESPONSE;
        probes[2] = true;
        return remoteResponseType;
    }

    /**
     * The probe count 3 covers slots 0 to 2.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoArtificialProbesArray = $jacocoData;
        if ($jacocoArtificialProbesArray != null) {
            return $jacocoArtificialProbesArray;
        }
        $jacocoArtificialProbesArray = Offline.getProbes(402289932948419568L, "com/obreno/mmx/rczconnector/bo/vehiculestate/VehicleStateRemoteResponse", 3);
        $jacocoData = $jacocoArtificialProbesArray;
        return $jacocoArtificialProbesArray;
    }
}
