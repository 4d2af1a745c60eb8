/*
 * Removes what sits beside a vehicle's destination archive, sparing the same fixed names, the
 * destination's base-name folder and png files as the language cleaner. When the "oldLocation"
 * input is non-empty, it also deletes the whole folder that holds that location. The result is
 * success with taskState true and the uuid, whatever was deleted.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.helper.CleanDataVehicleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class CleanFileWorker extends Worker {

    private List<String> ignoredFiles = new ArrayList<>();

    public CleanFileWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        ignoredFiles.addAll(Arrays.asList("configuration", "data-images-2x", "data-images", "ditamap", "localisation", "params.json", "scan", "version.xml", ".DS_Store"));
    }

    @NonNull
    @Override
    public Result doWork() {
        boolean state = true;
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String destination = inputData.getString("destination");
        String oldLocation = inputData.getString("oldLocation");
        File destinationFile = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
        File parentFile = destinationFile.getParentFile();

        // This spares the extracted folder, for example "pack" for "x/pack.zip"; the archive file
        // itself is not spared.
        ignoredFiles.add(FilenameUtils.getBaseName(destination));
        if (parentFile != null) {
            List<String> filesToRemoved = getRemovedFiles(parentFile);
            for (String file : filesToRemoved) {
                File destinationCleanFile = new File(parentFile, file);
                CleanDataVehicleHelper.removeData(destinationCleanFile);
            }
        }

        // on detruit aussi l'ancienne location (dossier local) s'il y en a une
        if (oldLocation != null && !oldLocation.equals("")) {
            // The parent is deleted, so for "x/old/v.zip" the whole "x/old" folder is removed.
            File oldLocationFile = new File(getApplicationContext().getFilesDir().getParentFile(), oldLocation).getParentFile();
            CleanDataVehicleHelper.removeData(oldLocationFile);
        }

        Data.Builder output = new Data.Builder();
        output.putBoolean("taskState", state);
        output.putString("uuid", uuid);
        return Result.success(output.build());

    }

    /**
     * Same rule as the language cleaner: it lists direct child names and skips ignored names and
     * png files. A folder that cannot be listed gives an empty list.
     */
    private List<String> getRemovedFiles(File tmpFiles) {
        List<String> filesToRemoved = new ArrayList<>();
        File[] files = tmpFiles.listFiles();
        if (files != null) {
            for (File f : files) {
                String fileNameWithSuffix = FilenameUtils.getName(f.getPath());
                if (!ignoredFiles.contains(fileNameWithSuffix)) {
                    if (!FilenameUtils.getExtension(f.getPath()).toLowerCase().equals("png")) {
                        filesToRemoved.add(fileNameWithSuffix);
                    }
                }
            }
        }

        return filesToRemoved;
    }

}
