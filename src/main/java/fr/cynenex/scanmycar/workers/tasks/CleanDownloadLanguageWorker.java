/*
 * Deletes what sits beside a downloaded vehicle archive, then removes from the extracted
 * documentation folder every language entry except the one matching a new language. Both passes
 * use getRemovedFiles, which spares the fixed ignore list, the destination's base name and any png
 * file. The kept language is the first available language of the stored vehicle whose part before
 * "-" equals the "newLanguage" input. The result is success with taskState true and the uuid on
 * every path.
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
import fr.cynenex.scanmycar.helper.CleanDataVehicleHelper;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.plugin.VehicleDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class CleanDownloadLanguageWorker extends Worker {

    /**
     * Names that are never deleted. The list belongs to this worker instance, so the base name
     * added in doWork affects only this run.
     */
    private List<String> ignoredFiles = new ArrayList<>();

    public CleanDownloadLanguageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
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
        String newLanguage = inputData.getString("newLanguage");
        File destinationFile = new File(getApplicationContext().getFilesDir().getParentFile(), destination);
        File parentFile = destinationFile.getParentFile();
        // For a destination "x/y/pack.zip" this is "x/y/pack/documentation", inside the folder
        // named after the archive and placed beside it.
        File documentation = new File(new File(destinationFile.getParentFile(), FilenameUtils.getBaseName(destination)).getPath(), "/documentation");

        // This spares the extracted folder ("pack" for "pack.zip"). The archive file "pack.zip"
        // itself is not in the list and is deleted with the other entries.
        ignoredFiles.add(FilenameUtils.getBaseName(destination));
        if (parentFile != null) {
            List<String> filesToRemoved = getRemovedFiles(parentFile);
            for (String file : filesToRemoved) {
                File destinationCleanFile = new File(parentFile, file);
                CleanDataVehicleHelper.removeData(destinationCleanFile);
            }
        }

        UserVehicle userVehicle = null;
        try {
            userVehicle = CouchbaseController.getInstance(getApplicationContext()).getUserVehicle(uuid);
        } catch (CouchbaseExceptionController couchbaseExceptionController) {
            couchbaseExceptionController.printStackTrace();
        }

        // If the vehicle cannot be read or no longer exists, the documentation pass is skipped
        // entirely.
        if (userVehicle != null) {
            List<String> languages = DataController.getInstance().getAvailableLanguages(userVehicle.idModel, userVehicle.idEdition, VehicleDirection.getEnumByString(userVehicle.direction));
            // This stays empty when no language matches, and then every documentation entry that
            // is not ignored and not a png is removed.
            String languageToCheck = "";
            for (String language : languages) {
                // Only the text before the first hyphen is compared, so "fr" matches "fr-FR", and
                // the first match in the list order wins.
                if (language.split("-")[0].equals(newLanguage)) {
                    languageToCheck = language;
                    break;
                }
            }
            List<String> filesDocToRemoved = getRemovedFiles(documentation);
            for (String file : filesDocToRemoved) {
                // The full code is compared here, so a folder named "fr-FR" is kept while "fr-BE"
                // is removed.
                if (!file.equals(languageToCheck)) {
                    File destinationCleanDocFile = new File(documentation, file);
                    CleanDataVehicleHelper.removeData(destinationCleanDocFile);
                }
            }
        }

        Data.Builder output = new Data.Builder();
        // state never changes, so taskState is always true.
        output.putBoolean("taskState", state);
        output.putString("uuid", uuid);
        return Result.success(output.build());

    }

    /**
     * Returns the bare names of the folder's direct children that are neither in ignoredFiles nor
     * png files, with the extension compared case-insensitively: "logo.PNG" is kept and
     * "notes.txt" is listed. A folder that is missing or cannot be read gives an empty list,
     * because listFiles returns null.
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
