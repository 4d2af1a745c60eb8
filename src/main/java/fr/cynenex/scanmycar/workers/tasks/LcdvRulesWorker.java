/*
 * Loads the LC/DV rules file into the shared DataController and, if it exists, a personalization
 * rules file as well, resolving both paths under the parent of the app's files directory. Success
 * requires the main rules to load and, when the personalization file exists, that file to load
 * too. The outcome is reported as taskState together with the echoed uuid.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.data.DataController;

import java.io.File;
import java.io.IOException;

public class LcdvRulesWorker extends Worker {

    public LcdvRulesWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");
        // destinationPersonalize must be non-null: the File constructor below throws
        // NullPointerException on a null child, and only IOException is caught.
        String destinationPersonalize = inputData.getString("destinationPersonalize");

        // Load the LC/DV rules
        boolean isLoaded = false;
        final File f = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
        try {
            DataController.getInstance().loadLcdvRules(f);
            isLoaded = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Load the personalization LC/DV rules if there exist
        final File fPersonalize = new File(getApplicationContext().getFilesDir().getParentFile(), destinationPersonalize);
        if (fPersonalize.exists()) {
            try {
                DataController.getInstance().loadLcdvPersonalizeRules(fPersonalize);
            }
            catch (IOException e) {
                e.printStackTrace();
                // A personalization failure downgrades the result even if the main rules loaded; a
                // main-rules failure stays false whatever happens here.
                isLoaded = false;
            }
        }

        if (!isLoaded) {
            Data.Builder output = new Data.Builder();
            output.putBoolean("taskState", false);
            output.putString("uuid", uuid);
            return Result.failure(output.build());
        }
        else {
            Data.Builder output = new Data.Builder();
            output.putBoolean("taskState", true);
            output.putString("uuid", uuid);
            return Result.success(output.build());
        }
    }
}
