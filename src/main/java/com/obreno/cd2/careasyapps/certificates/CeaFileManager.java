/*
 * Keeps certificate files in a folder per cypher and environment under the app cache directory and
 * maps them to CeaCertificateFile entries. readCacheFiles scans that folder and keys each file by
 * its path in the caller's concurrent map. It then adds placeholder entries for expected
 * certificate types that have no file yet. All path helpers build on getLocalDirectoryPath, so
 * reads, writes and invalidations agree on locations. Writing replaces a file wholesale, and
 * invalidation leaves an empty file where the old one was.
 */
package com.obreno.cd2.careasyapps.certificates;

import android.content.Context;
import android.util.Log;

import com.obreno.cd2.careasyapps.CeaEnvironment;
import com.obreno.cd2.careasyapps.devices.CeaCertificateCypher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class wrapping the different operations related to the certificates stored on files
 */
class CeaFileManager
{
    private static final String TAG = "CeaFileManager";
    private Context appContext;

    CeaFileManager(Context p_appContext)
    {
        appContext = p_appContext;
    }

    private File[] getFiles(String p_path)
    {

        Log.d(TAG, String.format("Read Files from Path: %s", p_path));
        File l_file = new File(p_path);
        // Creating a missing directory first means a fresh install lists an empty folder rather
        // than a nonexistent one.
        if (!l_file.exists() || !l_file.isDirectory()) {
            l_file.mkdirs();
        }
        return l_file.listFiles();
    }

    void readCacheFiles(CeaEnvironment p_env, CeaCertificateCypher p_cypher,
                        ConcurrentHashMap<String,CeaCertificateFile> p_certificates)
    {
        // Entries are keyed by full file path, so a rescan overwrites the entry for a file already
        // in the map instead of adding a duplicate.
        for (File l_file : getFiles(getLocalDirectoryPath(p_env,p_cypher))) {
            CeaCertificate l_type = CeaCertificate.getCeaCertificateTypeFromFilename(l_file.getName());
            p_certificates.put(l_file.getPath(),
                    new CeaCertificateFile(l_file, l_type, p_env, p_cypher));
        }
        Log.d(TAG, String.format("Total cached elements %d for %s %s", p_certificates.size(),p_env.toString(),p_cypher.toString()));
        // Runs after the scan so placeholders are added only for paths the scan did not find, and
        // a scanned entry is never replaced.
        checkMissingCertificates(p_env,p_cypher,p_certificates);
    }

    private void checkMissingCertificates(CeaEnvironment p_env, CeaCertificateCypher p_cypher,
                                          ConcurrentHashMap<String,CeaCertificateFile> p_certificates)
    {
        for (CeaCertificate type : CeaCertificate.class.getEnumConstants()) {
            // Every enum constant except HUCRT gets a placeholder whose path uses the type's fixed
            // file name, even if no such file exists yet.
            if (!type.equals(CeaCertificate.HUCRT)) {
                File f = new File(String.format("%s/%s",getLocalDirectoryPath(p_env,p_cypher),type.getFileName()));
                if (!p_certificates.containsKey(f.getPath())) {
                    p_certificates.put(f.getPath(),new CeaCertificateFile(f,type,p_env,p_cypher));
                }
            }
        }
    }

    private String getLocalDirectoryPath(CeaEnvironment p_env,CeaCertificateCypher p_cypher)
    {
        // Yields <cacheDir>/certificates/<cypher>/prod for PRODUCTION and
        // <cacheDir>/certificates/<cypher>/preprod for any other environment.
        return appContext.getCacheDir().toString() + "/certificates/"
                + p_cypher.toString() + getEnvironmentPath(p_env);
    }

    byte[] readFile(CeaCertificateFile p_CrtFile) throws IOException
    {
        File l_file = new File(p_CrtFile.getPath());
        // The buffer is sized from File.length(), which is 0 for a missing file, and opening such
        // a file then throws FileNotFoundException to the caller.
        int l_size = (int)l_file.length();
        byte[] bytes = new byte[l_size];

        try (BufferedInputStream l_buf = new BufferedInputStream(new FileInputStream(l_file))) {
            int l_read = l_buf.read(bytes, 0, bytes.length);
            Log.d(TAG, String.format("readFile: Read %d bytes from disk",l_read));
        }
        return bytes;
    }

    void createFileFromCertificateData(byte[] p_crtData, String p_path)
    {
        // A null payload is ignored, and any existing file is left untouched.
        if (p_crtData != null) {
            File l_file = new File(p_path);
            boolean l_result = false;

            try {
                // Deleting first lets createNewFile succeed on a path that already held a file,
                // since createNewFile returns false when the file exists.
                l_result = l_file.delete() ; // we clean now the previous file
                new File(l_file.getParent()).mkdirs(); // create directory if needed
                l_result = l_file.createNewFile(); // create the file to store the crt
            } catch (IOException ex) {
                Log.e(TAG, "result: Error during file Operations", ex);
            }
            // Data is written only when the file was created. Failures are logged and not reported
            // to the caller.
            if (l_result) {
                try (OutputStream l_out = new FileOutputStream(l_file)) {
                    l_out.write(p_crtData);
                    l_out.flush();
                } catch (FileNotFoundException ex) {
                    Log.e(TAG, "result: File not Found while writing data", ex);
                } catch (IOException ex) {
                    Log.e(TAG, "result: IOException while writing data", ex);
                }
            }
        }
    }

    String getFilePath(CeaCertificate p_type, CeaEnvironment p_env, CeaCertificateCypher p_cypher)
    {
        return String.format("%s/%s",getLocalDirectoryPath(p_env,p_cypher),
                p_type.getFileName());
    }

    String getFilePathForHUcrt(String p_vin, CeaEnvironment p_env, CeaCertificateCypher p_cypher)
    {
        // Produces <cacheDir>/certificates/<cypher>/<prod or preprod>/<p_vin>.crt, next to the
        // fixed-name files.
        return String.format("%s/%s.crt",getLocalDirectoryPath(p_env,p_cypher),
                p_vin);
    }

    private String getEnvironmentPath(CeaEnvironment p_env)
    {
        return (p_env.equals(CeaEnvironment.PRODUCTION) ? "/prod" : "/preprod");
    }

    void invalidateCacheFile(String p_path)
    {
        // Replaces the file with an empty one at the same path. If the parent folder is missing,
        // createNewFile throws and only an error is logged.
        File l_file = new File(p_path);
        if (!l_file.delete()) {
            Log.w(TAG, "invalidateCacheFile: unable to delete file");
        }
        try {
            if (!l_file.createNewFile()) {
                Log.w(TAG, "invalidateCacheFile: unable to create file");
            }
        } catch (IOException p_e) {
            Log.e(TAG, "invalidateCacheFile: Error Creating new File", p_e);
        }
    }
}
