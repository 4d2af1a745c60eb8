package com.peldeto.mym.utilities;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipManager {

    /**
     * Adds the whole directory to the zip archive at filename with standard zip encryption,
     * protected by password.
     */
    public static File zipDirectory(String directory, String filename, String password) {
        File zippedDirectory;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(filename);

            ZipParameters parameters = new ZipParameters();
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password);

            // Add folder to the zip file
            zipFile.addFolder(directory, parameters);
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        }
        // On ZipException null is returned, so a partial or missing archive is never handed back.
        zippedDirectory = zipFile.getFile();
        return zippedDirectory;
    }
}
