/*
 * Top-level JSON response filled by Gson, with the maintenance list under maintenance and the
 * update settings under manageUpdateAndroid; each getter returns null when its key is absent.
 */
package com.peldeto.bouser.mym.bo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaintenanceDetailsResponseBO {

    @SerializedName("maintenance")
    private List<MaintenanceValues> maintenance;

    @SerializedName("manageUpdateAndroid")
    private ManagementUpdateValues managementUpdate;

    public MaintenanceDetailsResponseBO() { }

    public List<MaintenanceValues> getMaintenance() {
        return maintenance;
    }

    public ManagementUpdateValues getManagementUpdateValues() {
        return managementUpdate;
    }
}
