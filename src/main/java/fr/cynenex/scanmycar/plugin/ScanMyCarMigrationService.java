/*
 * Each make() call makes two passes over getAllVehicles. The first pass looks at READY vehicles
 * whose comma-separated attributes are empty or, not counting entries starting with "DCX", number
 * fewer than six; for each one it raises NEED_UPDATE_VEHICLE_LCDV_ATTRIBUTES through
 * ScanMyCarManager. The second pass asks DataWorkerManager to download a configuration for every
 * vehicle whose configuration path is null or empty.
 */
package fr.cynenex.scanmycar.plugin;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.workers.DataEventVehicle;
import fr.cynenex.scanmycar.workers.DataWorkerManager;

import java.util.Collections;
import java.util.List;

public class ScanMyCarMigrationService {

    private static final int NUMBER_ATTRIBUTES_MIN = 6;

    private static final List<String> ignoreAttribute = Collections.singletonList("DCX");

    public static ScanMyCarMigrationService newInstance() {
        return new ScanMyCarMigrationService();
    }

    public void make(){
        checkNeedUpdateVehicleLcdvAttributes();
        checkDownloadConfigurationVehicle();
    }

    private void checkNeedUpdateVehicleLcdvAttributes(){
        for(UserVehicle userVehicle : ScanMyCar.getInstance().getAllVehicles()){
            if(VehicleState.valueOf(userVehicle.state) == VehicleState.READY){
                if( userVehicle.attributes.isEmpty()){
                    ScanMyCarManager.getInstance().handleEvent(Event.NEED_UPDATE_VEHICLE_LCDV_ATTRIBUTES, new DataEventVehicle(userVehicle.uuid));
                }
                else {
                    // Example: "AAA1,DCXB,BBB2" splits into three entries and DCXB is skipped, so
                    // size is 2. That is below 6, so the event fires.
                    String[] attributes = userVehicle.attributes.split(",");
                    int size = 0;
                    for(String attribute : attributes){

                        // Ignore DCX values
                        String start = attribute.substring(0, 3);
                        if( !ignoreAttribute.contains(start) )
                            size++;
                    }
                    if(size < NUMBER_ATTRIBUTES_MIN){
                        ScanMyCarManager.getInstance().handleEvent(Event.NEED_UPDATE_VEHICLE_LCDV_ATTRIBUTES, new DataEventVehicle(userVehicle.uuid));
                    }
                }
            }
        }
    }

    private void checkDownloadConfigurationVehicle(){
        for(UserVehicle userVehicle : ScanMyCar.getInstance().getAllVehicles()) {
            if (userVehicle.pathToConfiguration == null || userVehicle.pathToConfiguration.isEmpty()) {
                try {
                    DataWorkerManager.getInstance().downloadConfigurationVehicle(userVehicle.uuid);
                } catch (Exception e) {
                    // A failed download is only printed, so the loop goes on to the remaining
                    // vehicles.
                    e.printStackTrace();
                }
            }
        }
    }
}
