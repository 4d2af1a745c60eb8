/*
 * Extracts a zip archive into a destination folder, with both paths taken relative to the parent
 * of the app's files directory. It first scans the archive with ZipFile to count the entries and
 * add up their declared sizes, and checks that this total fits in free storage. It then streams
 * the archive with ZipInputStream, writes each entry and emits one progress event per entry.
 * Progress is scaled with processNumber and processOrder so that several chained extractions share
 * one 0–100 range. Too little space gives a failure whose "error" holds the insufficient-space
 * event name, and any exception gives a plain failure.
 */
package fr.cynenex.scanmycar.workers.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.helper.DiskSpaceHelper;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.workers.DataEventDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class DecompressWorker extends Worker {

    /**
     * Totals from the pre-scan: the entry count drives progress and the summed size drives the
     * space check.
     */
    class ZipInfo {
        int numberOfFile;
        long sizeOfUncompressedFiles;
    }

    public DecompressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder output = new Data.Builder();
        Data inputData = getInputData();
        String uuid = inputData.getString("uuid");
        String zipFile = inputData.getString("zipFile");
        String destination = inputData.getString("destination");
        // These defaults let a single extraction cover the whole 0–100 range.
        int processNumber = inputData.getInt("processNumber", 1);
        int processOrder = inputData.getInt("processOrder", 0);

        boolean state = true;

        File sourceLocation = new File(getApplicationContext().getFilesDir().getParentFile(), zipFile);
        File targetLocation = new File(getApplicationContext().getFilesDir().getParentFile(), destination);

        try {
            ZipInfo zipInfo = zipInfo(sourceLocation);
            // Integer division turns bytes into decimal megabytes, so 2,500,000 bytes checks for
            // 2. ZipEntry.getSize returns -1 when a size is unknown, and that lowers the sum.
            boolean isEnoughFree = DiskSpaceHelper.isFreeMemoryAvailable(zipInfo.sizeOfUncompressedFiles / 1000000);
            if (isEnoughFree) {
                int numberOfFile = zipInfo.numberOfFile;
                int nbFileDone = 0;
                // Integer arithmetic: with processNumber 3 and processOrder 1, 100/3 gives 33, so
                // this run starts at 33.
                int progressInit = 100 / processNumber * processOrder;
                FileInputStream in = new FileInputStream(sourceLocation);
                ZipInputStream zin = new ZipInputStream(in);
                ZipEntry ze = null;

                try {
                while ((ze = zin.getNextEntry()) != null) {
                    // A stop request ends extraction early; state stays true, so the run still
                    // returns success.
                    if (isStopped()) {
                        break;
                    }
                    if (ze.isDirectory()) {
                        // Creates the folder with any missing parents and leaves an existing one
                        // alone.
                        dirChecker(targetLocation, ze.getName());
                    } else {
                        File outFile = new File(targetLocation, ze.getName());
                        // refuse entries that would be written outside the target directory
                        if (!outFile.getCanonicalPath().startsWith(targetLocation.getCanonicalPath() + File.separator)) {
                            throw new IOException("Invalid zip entry: " + ze.getName());
                        }
                        FileOutputStream fout = new FileOutputStream(outFile);
                        try {
                            byte[] buffer = new byte[1024];
                            int read = 0;
                            // ZipInputStream returns -1 at the end of the current entry, which
                            // ends the copy for that entry only.
                            while ((read = zin.read(buffer, 0, 1024)) >= 0) {
                                fout.write(buffer, 0, read);
                            }
                            zin.closeEntry();
                        } finally {
                            fout.close();
                        }
                    }

                    // Directory entries are counted too, which matches the pre-scan counting every
                    // entry.
                    nbFileDone++;
                    // With 10 entries, processNumber 2 and processOrder 1, after 5 entries this
                    // gives 5*100/10/2 + 50 = 75.
                    int progress = (nbFileDone * 100) / numberOfFile / processNumber + progressInit;
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_IN_PROGRESS, new DataEventDownload(uuid, progress));
                }
                } finally {
                    // Closing the zip stream also closes the underlying FileInputStream.
                    zin.close();
                }
            } else {
                state = false;
                // The download observer reads this key and value to choose its insufficient-space
                // branch.
                output.putString("error", Event.INSUFFICIENT_SPACE_ERROR.name());
            }
        } catch (Exception e) {
            // This also catches the IOException for an entry that resolves outside the target and
            // any failure to open or scan the archive.
            state = false;
            e.printStackTrace();
        }

        if (!state) {
            output.putBoolean("taskState", state);
            output.putString("uuid", uuid);
            return Result.failure(output.build());

        }

        output.putBoolean("taskState", true);
        output.putString("uuid", uuid);
        return Result.success(output.build());

    }


    private void dirChecker(File targetLocation, String dir) {
        File f = new File(targetLocation, dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }

    }

    /**
     * Reads the archive's central directory through ZipFile rather than streaming it, and closes
     * the file on every path.
     */
    private ZipInfo zipInfo(File sourceLocation) throws Exception {
        ZipInfo zipInfo = new ZipInfo();

        ZipFile zipFile = new ZipFile(sourceLocation);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                zipInfo.numberOfFile++;
                zipInfo.sizeOfUncompressedFiles += ze.getSize();
            }
        } finally {
            zipFile.close();
        }

        return zipInfo;
    }

}
