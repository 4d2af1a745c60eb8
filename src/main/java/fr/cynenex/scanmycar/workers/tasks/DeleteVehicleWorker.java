/*
 * Deletes a vehicle's stored data on a background thread. The input destination is resolved
 * against the parent of the app's files directory, and the directory containing that file is
 * handed to the cleanup helper. The worker always reports success, with taskState true and the
 * input uuid echoed back.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.helper.CleanDataVehicleHelper;

import java.io.File;

/**
 * It is a worker to delete vehicle data resources
 * sequentially in a worker thread
 */
public class DeleteVehicleWorker extends Worker {

    public DeleteVehicleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");


        // Remove the data vehicle
        final File f = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
        // The parent directory is removed, not only the file named by destination, so every
        // sibling of that file goes too.
        CleanDataVehicleHelper.removeData(f.getParentFile());

        // Set output
        Data.Builder output = new Data.Builder();
        output.putBoolean("taskState", true);
        output.putString("uuid", uuid);
        return Result.success(output.build());
    }
}
