/*
 * Creates or updates a user vehicle record in the Couchbase store from the worker's input Data. An
 * existing record for the uuid is fetched and refilled, or else a new object is built. Every field
 * is then overwritten from the input and the object is passed to addUserVehicle. Any exception
 * during parsing, lookup or saving yields Result.failure with taskState false; otherwise the
 * worker returns success with taskState true, and both cases echo the uuid.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.model.UserVehicle;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;

public class PersistUserVehicleWorker extends Worker {

    public PersistUserVehicleWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Retrieve all parameters needed to create the user vehicle
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");
        String destinationIconVehicle = inputData.getString("destinationIconVehicle");
        String idModel = inputData.getString("idModel");
        String idEdition = inputData.getString("idEdition");
        String direction = inputData.getString("direction");
        String language = inputData.getString("language");
        String lcdvBase = inputData.getString("lcdvBase");
        String attributes = inputData.getString("attributes");
        String pathToConfiguration = inputData.getString("pathToConfiguration");
        String strDate = inputData.getString("date");
        String state = inputData.getString("state");
        boolean isExtractedData = inputData.getBoolean("isExtractedData", false);
        // Absent booleans and ints default to false and 0; absent strings come back null and are
        // stored as null.
        int version = inputData.getInt("version", 0);

        // Create a user vehicle in the database
        boolean result = true;
        try {
            // strDate must parse with this pattern in the device's default locale; a null or
            // unparsable string throws, and the catch turns it into a failure before the store is
            // touched.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(strDate);

            // Check if the user vehicle already exists
            UserVehicle userVehicle = CouchbaseController.getInstance(getApplicationContext()).getUserVehicle(uuid);
            // Reusing the fetched object means any UserVehicle fields not assigned below keep
            // their stored values.
            if (userVehicle == null) {
                userVehicle = new UserVehicle();
            }

            // Fill the user vehicle
            userVehicle.uuid = uuid;
            userVehicle.idModel = idModel;
            userVehicle.idEdition = idEdition;
            userVehicle.direction = direction;
            userVehicle.language = language;
            userVehicle.lcdvBase = lcdvBase;
            userVehicle.attributes = attributes;
            userVehicle.pathToConfiguration = pathToConfiguration;
            userVehicle.date = date;
            userVehicle.destination = destination;
            // location is the destination with its extension dropped: "vehicles/abc/data.zip"
            // gives parent "vehicles/abc", plus the separator, plus base name "data", so
            // "vehicles/abc/data".
            userVehicle.location = new File(destination).getParent() +
                    File.separator + FilenameUtils.getBaseName(destination);
            userVehicle.image = destinationIconVehicle;
            userVehicle.state = state;
            userVehicle.isExtractedData = isExtractedData;
            userVehicle.version = version;

            // save the user vehicle in the database
            CouchbaseController.getInstance(getApplicationContext()).addUserVehicle(userVehicle);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        // Set output
        if (!result) {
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
