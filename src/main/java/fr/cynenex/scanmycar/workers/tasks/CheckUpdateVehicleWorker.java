/*
 * Checks every stored vehicle to decide whether it needs an update or, for vehicles with an LCDV
 * base, whether it should be deleted. A vehicle with a real LCDV base is resolved again against
 * the current general and personalized rules. If the result lacks any of the marque, modele,
 * edition or direction keys, the vehicle is deleted with a log event, except in consultation mode.
 * Otherwise a changed model, edition or direction, or a positive DataController update check,
 * marks it UPDATE, stores it and emits an update event plus a log event. Vehicles without a base
 * only get the DataController check, and the work always returns success with empty output.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventKey;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventService;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventType;
import fr.cynenex.scanmycar.lcdv.LcdvResult;
import fr.cynenex.scanmycar.lcdv.LcdvRulesResolverService;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.VehicleDirection;
import fr.cynenex.scanmycar.plugin.VehicleState;
import fr.cynenex.scanmycar.workers.DataEventVehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CheckUpdateVehicleWorker extends Worker {
    public CheckUpdateVehicleWorker( @NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The list starts empty so that a failed read leaves the loop with nothing to do instead
        // of a null list.
        List<UserVehicle> userVehicleList = new ArrayList<>();
        try {
            userVehicleList = CouchbaseController.getInstance(getApplicationContext()).getAllUserVehicles();
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
        for (UserVehicle userVehicle : userVehicleList) {

            // A base that is empty or "unknown" sends the vehicle to the plain update check in the
            // else branch.
            if (!userVehicle.lcdvBase.equals("") && !userVehicle.lcdvBase.equals("unknown")) {
                List<String> attributes = new ArrayList<>();
                // Attributes are stored as one comma-separated string, so "A,B" gives [A, B]; the
                // guard is needed because "".split(",") would give one empty element.
                if (!userVehicle.attributes.equals("")) {
                    Collections.addAll(attributes, userVehicle.attributes.split(","));
                }
                VehicleLCDV vehicleLCDV = new VehicleLCDV(userVehicle.lcdvBase, attributes);
                LcdvRulesResolverService lcdvRulesResolverService = new LcdvRulesResolverService();
                LcdvResult lcdvResult = lcdvRulesResolverService.resolve(vehicleLCDV, DataController.getInstance().getLcdvRule(), DataController.getInstance().getLcdvPersonalizeRule());
                Map<String, String> resultRules = lcdvResult.lcdvResolverResult;
                // If any one of the four keys is missing from the resolution, the vehicle takes
                // the delete path.
                if (!resultRules.containsKey("marque")
                        || !resultRules.containsKey("modele")
                        || !resultRules.containsKey("edition")
                        || !resultRules.containsKey("direction")
                ) {

                    // In consultation mode the vehicle is kept and no log event is pushed.
                    if (!ScanMyCarManager.getInstance().isConsultation()) {
                        LcdvLogEventService.getInstance().pushEvent(LcdvLogEventKey.SCANMY_DELETE_SELECTION, LcdvLogEventType.SCANMY_TYPE_DELETE_SELECTION, resultRules, lcdvResult.logEventGroupRulesValue, lcdvResult.logEventAttributes, vehicleLCDV.getLcdvData());
                        ScanMyCarManager.getInstance().deleteVehicle(userVehicle.uuid);
                    }

                }
                else{
                    String direction = resultRules.get("direction");
                    // The key exists here but its value may still be null; in that case the DAG
                    // direction is used.
                    if (direction == null) {
                        direction = VehicleDirection.DAG.getDirection();
                    }

                    VehicleDirection vehicleDirectionLcdv = VehicleDirection.getEnumByString(direction);

                    // Any single difference triggers the update, for example a stored idModel that
                    // differs from the resolved modele. The DataController check runs only when
                    // the first three tests all match. The stored idModel and idEdition must be
                    // non-null, since equals is called on them.
                    if (!userVehicle.idModel.equals(resultRules.get("modele"))
                            || !userVehicle.idEdition.equals(resultRules.get("edition"))
                            || VehicleDirection.getEnumByString(userVehicle.direction) != vehicleDirectionLcdv
                            || DataController.getInstance().checkUpdateVehicle(userVehicle.idModel, userVehicle.idEdition, VehicleDirection.getEnumByString(userVehicle.direction), userVehicle.date)) {

                        userVehicle.state = VehicleState.UPDATE.name();
                        // A failed persist is only printed; the update event and the log event are
                        // still sent.
                        try {
                            CouchbaseController.getInstance(getApplicationContext()).addUserVehicle(userVehicle);
                        } catch (CouchbaseExceptionController e) {
                            e.printStackTrace();
                        }
                        ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_UPDATE_DETECTED, new DataEventVehicle(userVehicle.uuid));
                        // The update log event is pushed only for vehicles with a base; the branch
                        // below emits no log event.
                        LcdvLogEventService.getInstance().pushEvent(LcdvLogEventKey.SCANMY_UPDATE_SELECTION, LcdvLogEventType.SCANMY_TYPE_UPDATE_SELECTION, resultRules, lcdvResult.logEventGroupRulesValue, lcdvResult.logEventAttributes, vehicleLCDV.getLcdvData());
                    }

                }




            } else {
                // Vehicles without a base are judged only on their stored model, edition,
                // direction and date.
                VehicleDirection direction = VehicleDirection.getEnumByString(userVehicle.direction);
                if (DataController.getInstance().checkUpdateVehicle(userVehicle.idModel, userVehicle.idEdition, direction, userVehicle.date)) {
                    userVehicle.state = VehicleState.UPDATE.name();
                    try {
                        CouchbaseController.getInstance(getApplicationContext()).addUserVehicle(userVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }
                    ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_UPDATE_DETECTED, new DataEventVehicle(userVehicle.uuid));
                }

            }
        }

        // The result is success even when the vehicle list could not be read.
        Data.Builder output = new Data.Builder();
        return Result.success(output.build());
    }
}
