/*
 * Copies all user vehicles from the Couchbase store into the in-memory DataController repository.
 * The worker always succeeds with taskState true and the echoed uuid, even when the store read
 * fails, so later steps in a chain are never blocked by this one.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.model.UserVehicle;

import java.util.ArrayList;
import java.util.List;

public class UserVehicleRepositoryWorker extends Worker {

    public UserVehicleRepositoryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Retrieve all parameters needed to fill repository database
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");

        // The list starts empty so that a CouchbaseExceptionController from the read still leaves
        // a list to hand on; DataController then receives no vehicles instead of the call being
        // skipped.
        List<UserVehicle> userVehicles = new ArrayList<>();

        try {
            userVehicles = CouchbaseController.getInstance(getApplicationContext()).getAllUserVehicles();
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }

        DataController.getInstance().addAllUserVehicles(userVehicles);

        // Set output
        Data.Builder output = new Data.Builder();
        output.putBoolean("taskState", true);
        output.putString("uuid", uuid);
        return Result.success(output.build());
    }
}
