/*
 * Watches a WorkManager job's WorkInfo and turns failure or cancellation into a vehicle state
 * stored in Couchbase plus an event sent through ScanMyCarManager. A failure counts as
 * insufficient space when the output "error" holds that event's name or when the flag shared
 * through WorkerInfoState is already set. That case marks the vehicle FAILED_INSUFFICIENT_SPACE
 * and deletes the destination and the folder holding the old location. Any other failure marks it
 * FAILED and emits a download-failed event. Cancellation resets the vehicle through
 * DataWorkerManager and emits a stop event, and every other state is ignored.
 */
package fr.cynenex.scanmycar.workers;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.helper.CleanDataVehicleHelper;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.VehicleState;

import java.io.File;

public class WorkerInfoDownloadObserver implements Observer<WorkInfo> {

    private String uuid;
    /**
     * Both paths are resolved against the parent of the app's files directory, the same base the
     * decompress and clean workers use.
     */
    private String destination;
    private String oldLocation;
    /**
     * If one instance is handed to several observers, the flag set here makes later failures of
     * any of them take the insufficient-space branch, whatever their own error output.
     */
    private WorkerInfoState workerInfoState;


    public WorkerInfoDownloadObserver(String _uuid, String _destination, String _oldLocation, WorkerInfoState _workerInfoState) {
        uuid = _uuid;
        destination = _destination;
        oldLocation = _oldLocation;
        workerInfoState = _workerInfoState;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        // A null WorkInfo is ignored.
        if (workInfo != null) {
            WorkInfo.State state = workInfo.getState();
            // Only FAILED and CANCELLED lead to any action; SUCCEEDED, RUNNING and the other
            // states do nothing here.
            if (state == WorkInfo.State.FAILED) {
                String error = workInfo.getOutputData().getString("error");
                // DecompressWorker writes this exact name under "error" when its free-space check
                // fails, so that failure lands in this branch.
                if ((error != null && error.equals(Event.INSUFFICIENT_SPACE_ERROR.name())) || workerInfoState.isInsufficientSpaceFound.get()) {
                    // Mise à jour de la couchbase
                    // Update du véhicule en FAILED_INSUFFICIENT_SPACE
                    workerInfoState.isInsufficientSpaceFound.set(true);
                    // A Couchbase error is only printed, so the folder cleanup and the event below
                    // still run.
                    try {
                        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);
                        userVehicle.state = VehicleState.FAILED_INSUFFICIENT_SPACE.name();
                        CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(userVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }

                    //Clean du répertoire
                    // On detruit tout les fichiers contenus dans le zip (destination)
                    // On détruit le dossier du lcdv/version
                    CleanDataVehicleHelper.removeData(new File(ScanMyCarManager.getInstance().getContext().getFilesDir().getParentFile(), destination));
                    // The parent of the old location is removed, not just the path itself: for an
                    // old location "x/old/v.zip" the whole "x/old" folder goes.
                    CleanDataVehicleHelper.removeData(new File(ScanMyCarManager.getInstance().getContext().getFilesDir().getParentFile(), oldLocation).getParentFile());
                    // The event is sent only after the state update and both deletions have been
                    // attempted.
                    ScanMyCarManager.getInstance().handleEvent(Event.INSUFFICIENT_SPACE_ERROR, new DataEventVehicle(uuid));

                } else {
                    // Mise à jour de la couchbase
                    // Update du véhicule en FAILED
                    try {
                        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);
                        // The stored vehicle may be missing when the first persist of the chain failed.
                        if (userVehicle != null) {
                            userVehicle.state = VehicleState.FAILED.name();
                            CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(userVehicle);
                        }
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }
                    // This observer sends progress -1 with both the failure and the stop event.
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventDownload(uuid, -1));
                }
            } else if (state == WorkInfo.State.CANCELLED) {
                // reset state
                try {
                    // Any exception from the reset is printed so that the stop event below is
                    // still emitted.
                    DataWorkerManager.getInstance().resetStateVehicle(uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ScanMyCarManager.getInstance().handleEvent(Event.STOP_DOWNLOAD_VEHICLE, new DataEventDownload(uuid, -1));
            }
        }
    }
}
