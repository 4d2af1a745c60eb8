/*
 * Runs as one WorkManager step whose only input is "uuid". Both outcomes put taskState and that
 * uuid in the output data.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.couchbase.lite.CouchbaseLiteException;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.workers.DataEventVehicle;

/**
 * Removes the vehicle record, then reports success and emits SUCCESS_DELETE_VEHICLE; reports
 * failure if removal failed.
 */
public class DeleteVehicleFromRepositoryWorker extends Worker {

    public DeleteVehicleFromRepositoryWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // state is never changed, so the success output always has taskState true.
        boolean state = true;
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");

        // Suppression des données du véhicule dans la couchbase
        try {
            // Only the stored record is deleted; files on disk are not touched here.
            CouchbaseController.getInstance(getApplicationContext()).removeUserVehicle(uuid);
        } catch (CouchbaseExceptionController | CouchbaseLiteException e) {
            e.printStackTrace();
            // Both Couchbase exception types are handled the same way, and returning here means no
            // event is sent.
            return Result.failure(new Data.Builder().putBoolean("taskState", false).putString("uuid", uuid).build());
        }

        // The event is sent before the result is returned.
        ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_DELETE_VEHICLE, new DataEventVehicle(uuid));

        Data.Builder output = new Data.Builder();
        output.putBoolean("taskState", state);
        output.putString("uuid", uuid);
        return Result.success(output.build());
    }
}
