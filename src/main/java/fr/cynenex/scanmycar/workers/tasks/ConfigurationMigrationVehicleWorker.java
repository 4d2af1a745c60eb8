/*
 * Stores the "pathToConfiguration" input on the vehicle record named by "uuid". It fails with
 * taskState false only when reading or writing the record throws. A vehicle that no longer exists
 * counts as success and nothing is written.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.model.UserVehicle;

public class ConfigurationMigrationVehicleWorker extends Worker {

    public ConfigurationMigrationVehicleWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        boolean state = true;
        String pathToConfiguration = inputData.getString("pathToConfiguration");

        try {
            UserVehicle userVehicle = CouchbaseController.getInstance(getApplicationContext()).getUserVehicle(uuid);
            if (userVehicle == null) {// si le véhicule n'existe plus
                // Nothing to store when the vehicle is gone.
            } else {
                // A missing input key is stored as null, because Data.getString returns null for
                // an absent key.
                userVehicle.pathToConfiguration = pathToConfiguration;
                CouchbaseController.getInstance(getApplicationContext()).addUserVehicle(userVehicle);
            }
        } catch (Exception e) {
            state = false;
            e.printStackTrace();
        }

        if (!state) {
            Data.Builder output = new Data.Builder();
            output.putBoolean("taskState", state);
            output.putString("uuid", uuid);
            return Result.failure(output.build());

        }
        Data.Builder output = new Data.Builder();
        output.putBoolean("taskState", state);
        output.putString("uuid", uuid);
        return Result.success(output.build());

    }

}
