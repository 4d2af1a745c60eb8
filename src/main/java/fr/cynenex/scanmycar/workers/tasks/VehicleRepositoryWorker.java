/*
 * Loads the vehicle repository file into the shared DataController through loadRepository, and
 * also a second country file when the country manifest flag is on. Paths resolve under the parent
 * of the app's files directory. The result is failure only when a file exists and its load throws
 * IOException, and both loads are attempted regardless.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;
import fr.cynenex.scanmycar.data.DataController;

import java.io.File;
import java.io.IOException;

public class VehicleRepositoryWorker extends Worker {

    public VehicleRepositoryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Retrieve all parameters needed to fill vehicle repository
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");

        // Fill the vehicle repository
        boolean isLoaded = true;
        if(destination != null) {
            final File f = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
            if (f.exists()) {
                try {
                    DataController.getInstance().loadRepository(f);
                } catch (IOException e) {
                    e.printStackTrace();
                    isLoaded = false;
                }
            }
        }

        if (ContextInjector.MANIFEST_COUNTRY_ENABLED) {
            // Read only when the flag is on; a missing key or a missing file is skipped, the same
            // way as for the main destination.
            String destinationCountry = inputData.getString("destination_country");
            if(destinationCountry != null) {
                final File f = new File(getApplicationContext().getFilesDir().getParentFile(), destinationCountry);
                if (f.exists()) {
                    try {
                        DataController.getInstance().loadRepository(f);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A country-file failure fails the whole worker even when the main
                        // repository loaded, and a main-repository failure does the same whatever
                        // happens here.
                        isLoaded = false;
                    }
                }
            }
        }

        // Set output
        if (!isLoaded) {
            Data.Builder output = new Data.Builder();
            output.putBoolean("taskState", false);
            output.putString("uuid", uuid);
            return Result.failure(output.build());
        } else {
            Data.Builder output = new Data.Builder();
            output.putBoolean("taskState", true);
            output.putString("uuid", uuid);
            return Result.success(output.build());
        }
    }
}
