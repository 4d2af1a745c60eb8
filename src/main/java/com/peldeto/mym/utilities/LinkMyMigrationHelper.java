/*
 * Moves trip history from a separate installed app into this app's database, and decides at
 * startup whether that migration needs a dialog or can run silently. checkLinkMyMigration inspects
 * installed package versions and stored preferences, then shows an upgrade or import dialog or
 * resumes a pending import. requestLinkMyData broadcasts a request; handleLinkMyTripsIntent then
 * receives the trips in one or more broadcast parts, writes each part to a private directory and
 * records the announced VIN in shared preferences. importToSmartApps and doImportTripsForCar add
 * the car if needed and feed every stored file to the trip database, reporting each step as an
 * Event on the default EventBus. fixDateTimezone later shifts dates of trips from older imports.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.base.data.datasources.PimsFacadeDataSource;
import com.base.domain.entities.ResultEvent;
import com.base.domain.entities.UserCarMYM;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.CarUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.login.OnBoardingActivity;
import com.peldeto.mym.dialog.LinkMyImportDialogFragment;
import com.peldeto.mym.dialog.LinkMyUpgradeDialogFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.koin.java.KoinJavaComponent;

/**
 * Handle communication with LinkMy application, and trips migration
 */
public final class LinkMyMigrationHelper {

    /**
     * File names are built as prefix + current millis + extension, so each received part gets its
     * own file in the import directory.
     */
    private static final String LINK_MY_IMPORT_FILENAME_PREFIX = "LINK_MY_IMPORT_";

    /**
     * Directory name under the app's private files dir; every method here rebuilds the same path
     * from it rather than caching it.
     */
    private static final String DIR_IMPORT_LINK = "importLinkMy";

    private static final String LINK_MY_IMPORT_FILENAME_EXTENSION = ".trips";

    /**
     * Intent extras read from the incoming trips broadcast; EXTRA_DATE is read as seconds, not
     * milliseconds.
     */
    private static final String EXTRA_TRIPS_COUNT = "EXTRA_TRIPS_COUNT";

    private static final String EXTRA_TRIPS_JSON = "EXTRA_TRIPS_JSON";

    private static final String EXTRA_VIN = "EXTRA_VIN";

    private static final String EXTRA_MILEAGE = "EXTRA_MILEAGE";

    private static final String EXTRA_DATE = "EXTRA_END_DATE";

    private static final String EXTRA_BRAND = "EXTRA_BRAND";

    /**
     * Number of broadcasts a transfer is split into; compared with partIndex to detect the last
     * part.
     */
    private static final String EXTRA_PARTS_COUNT = "EXTRA_PARTS_COUNT";

    /**
     * Holds the pending-import state: null means nothing is pending, an empty string means the
     * last transfer ended without a usable VIN, and a VIN means trips are waiting in the import
     * directory for that car.
     */
    private static final String PREF_IMPORT_AVAILABLE_FOR_VIN = "PREF_IMPORT_DONE";

    /**
     * Mileage and end date (in seconds) announced with the pending VIN; used when the car must be
     * added to the account.
     */
    private static final String PREF_IMPORT_AVAILABLE_MILEAGE = "IMPORT_AVAILABLE_MILEAGE";

    private static final String PREF_IMPORT_AVAILABLE_DATE = "IMPORT_AVAILABLE_DATE";

    /**
     * Set to true once trip dates need no timezone shift, either because a new transfer supplied
     * correct dates or because fixDateTimezone has run.
     */
    private static final String PREF_IMPORT_DATE_TIMEZONE_FIXED = "IMPORT_IMPORT_DATE_TIMEZONE_FIXED";

    /**
     * Boolean user answer to the import dialog; its mere presence stops the import dialog from
     * appearing again. Other code must use this constant, as the key string ends with a space.
     */
    public static final String PREF_LINM_MY_IMPORT_USER_CHOICE = "PREF_LINM_MY_IMPORT_USER_CHOICE ";

    private static final String TAG_DIALOG_LINKMY = "dialog-linkmy";

    /**
     * Lazily created on the first getInstance call; the transfer state fields below live in it
     * across successive broadcasts.
     */
    private static LinkMyMigrationHelper sInstance;

    private Context context;

    private File importDir;

    /**
     * True when this app asked for the data itself; decides at the end of a transfer whether to
     * import at once or restart through the splash screen.
     */
    private boolean requestFromMyMarque;

    /**
     * Count of parts received in the current transfer, reset to zero when the last part has been
     * handled.
     */
    private int partIndex;

    /**
     * Set by writeTrips when a part cannot be written; checked and cleared when the last part
     * arrives.
     */
    private boolean writeFailed;

    /**
     * Divisor used to store the trip end date in seconds; importToSmartApps multiplies back by
     * 1000.
     */
    public static final long ONE_SECOND_IN_MS = 1000L;

    /**
     * These dependencies are resolved from Koin when the singleton is built, so Koin must be
     * started before the first getInstance call.
     */
    private final PimsFacadeDataSource pimsFacadeDataSource =  KoinJavaComponent.get(PimsFacadeDataSource.class);

    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    private final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    private final CarUseCase carUseCase =  KoinJavaComponent.get(CarUseCase.class);

    /**
     * Retrieve singleton instance of link My helper
     *
     * @param context
     *            context
     * @return instance
     */
    public static LinkMyMigrationHelper getInstance(Context context) {
        // The first caller's context is only used to reach the application context, so later
        // callers' contexts are ignored.
        if (sInstance == null) {
            sInstance = new LinkMyMigrationHelper(context);
        }
        return sInstance;
    }

    /**
     * Private singleton constructor.
     *
     * @param context
     *            context
     */
    private LinkMyMigrationHelper(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to the
        // calling activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Check migration of Link My, display dialogs if applicable.
     *
     * @param activity
     *            caller
     * @return true if a dialog was shown or an import was started
     */
    public static boolean checkLinkMyMigration(BaseActivity activity) {

        // Null when the other app is not installed, which rules out both of the first two
        // branches.
        PackageInfo appLinkMyInfo = getLinkMyPackageInfo(activity);
        boolean migrationPending = false;
        // Branches are tried in order and only the first match acts: an outdated other app gets an
        // upgrade dialog, a compatible one with no recorded user choice gets the import dialog, an
        // outdated second package gets its own upgrade dialog when isDS() holds, and otherwise a
        // pending VIN resumes the import.
        if (appLinkMyInfo != null && !activity.isDS()
                && !isLinkMyCompatible(activity, appLinkMyInfo)) {
            migrationPending = true;
            LinkMyUpgradeDialogFragment
                    .newInstance(
                            activity.getString(R.string.migration_linkmy_package),
                            activity.getString(R.string.MigrationLink_Title,
                                    activity.getString(R.string.MyBrand)),
                            activity.getString(
                                    R.string.MigrationLink_Update_Message,
                                    activity.getString(R.string.MyBrand))).show(
                            activity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);

        } else if (appLinkMyInfo != null && !activity.isDS()
                && isLinkMyCompatible(activity, appLinkMyInfo)
                && !PreferenceManager.getDefaultSharedPreferences(activity)
                .contains(PREF_LINM_MY_IMPORT_USER_CHOICE)) {
            // Once saveUserImportChoice has stored either answer, this branch no longer matches
            // and the dialog is not shown again.
            migrationPending = true;
            LinkMyImportDialogFragment dialog = new LinkMyImportDialogFragment();
            dialog.show(activity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);
        } else if (activity.isDS() && isMyDSV1Incompatible(activity)) {
            migrationPending = true;
            LinkMyUpgradeDialogFragment
                    .newInstance(
                            activity.getString(R.string.migration_myds_v1_package),
                            activity.getString(R.string.MigrationLink_Title,
                                    activity.getString(R.string.MyBrand)),
                            activity.getString(
                                    R.string.MigrationLink_UpdateMyDS_Message,
                                    activity.getString(R.string.MyBrand))).show(
                            activity.getSupportFragmentManager(), TAG_DIALOG_LINKMY);
        } else if (!(activity instanceof OnBoardingActivity) && !TextUtils.isEmpty( PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(PREF_IMPORT_AVAILABLE_FOR_VIN, null))) {
            //if we have some stand-by trips, we directly start importing trips
            migrationPending = true;
            // Runs the import on the shared singleton, so it sees the same import directory and
            // preferences filled by the broadcast handler.
            LinkMyMigrationHelper.getInstance(activity).importToSmartApps();
        }
        return migrationPending;
    }

    /**
     * Looks up the other app by the package name from resources and returns its PackageInfo, or
     * null when the package is not installed.
     */
    public static PackageInfo getLinkMyPackageInfo(Context context) {
        PackageInfo appLinkMyInfo = null;

        try {
            appLinkMyInfo = context.getPackageManager().getPackageInfo(
                    context.getString(R.string.migration_linkmy_package),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appLinkMyInfo = null;
        }

        return appLinkMyInfo;
    }

    /**
     * Check if link My version code is equal or superior to the one defined in
     * R.integer.migration_linkmy_version_code
     *
     * @param context
     *            context
     * @param appLinkMyInfo
     *            package informations
     * @return true if it is superior
     */
    public static boolean isLinkMyCompatible(Context context,
                                             PackageInfo appLinkMyInfo) {
        // Compares the installed version code with the minimum from resources; with a minimum of
        // 5, version codes 5 and above are compatible and 4 is not.
        return appLinkMyInfo != null
                && appLinkMyInfo.versionCode >= context.getResources()
                .getInteger(R.integer.migration_linkmy_version_code);
    }

    /**
     * Check if MyDS V1 is installed with a version code lower than the one defined in
     * R.integer.migration_myds_v1_version_code
     *
     * @param context
     *            context
     * @return true if it is inferior to defined value
     */
    private static boolean isMyDSV1Incompatible(Context context) {
        // Reports true only when the package is installed and older than the configured version;
        // an absent package gives false, so no upgrade dialog appears.
        PackageInfo appMyDSV1Info = null;

        boolean result = false;
        try {
            appMyDSV1Info = context
                    .getPackageManager()
                    .getPackageInfo(
                            context.getString(R.string.migration_myds_v1_package),
                            PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            appMyDSV1Info = null;
        }

        if (appMyDSV1Info != null) {
            result = appMyDSV1Info.versionCode < context.getResources()
                    .getInteger(R.integer.migration_myds_v1_version_code);
        }

        return result;
    }

    /**
     * Save the user's choice about importing LinkMy data.
     *
     * @param context
     *            context
     * @param doMigrationLinkMy
     *            true if the user accepted the import
     */
    public static void saveUserImportChoice(Context context, boolean doMigrationLinkMy) {
        // commit() writes synchronously, so the choice is stored before checkLinkMyMigration can
        // run again.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_LINM_MY_IMPORT_USER_CHOICE, doMigrationLinkMy)
                .commit();
    }

    /**
     * Request LinkMy data
     */
    public void requestLinkMyData() {
        // Marks the transfer as requested from this app so handleLinkMyTripsIntent imports
        // directly instead of restarting through the splash screen.
        requestFromMyMarque = true;

        // Posted before the broadcast so listeners can show progress before the first part
        // arrives.
        EventBus.getDefault().post(new Event(Event.STARTED_RECEIVING));

        Intent intent = new Intent(context.getString(R.string.migration_action_export_linkmy_trips));
        String brand = context.getString(R.string.brand_name);
        // The brand name from resources is compared case-insensitively with its accented spelling
        // and replaced with the plain ASCII form before being sent to the other app.
        if ("CITRO\u00cbN".equalsIgnoreCase(brand)) {
            brand="CITROEN";
        }
        intent.putExtra(LinkMyMigrationHelper.EXTRA_BRAND, brand);
        // The broadcast is restricted by the permission string from resources, so only receivers
        // holding it get the request.
        context.sendBroadcast(intent, context.getString(R.string.migration_permission_export_linkmy_trips));
    }

    /**
     * Handle LinkMy trips reception, and import them into MyMarque DB by
     * default.
     *
     * @param intent
     *            received
     */
    public void handleLinkMyTripsIntent(Intent intent) {
        // A non-null pending state, including the empty marker, means a previous transfer has
        // finished, so the directory is emptied and the state cleared before the new transfer
        // starts writing.
        if (getVINWithDataAvailable() != null) {
            importDir = getImportDir(true);
            setDataAvailableForVIN(null);
        } else if (importDir == null) {
            importDir = getImportDir(false);
        }

        // Incremented before the count check, so parts with no trips still count toward
        // partsCount.
        partIndex++;
        int count = intent.getIntExtra(EXTRA_TRIPS_COUNT, 0);
        if (count > 0) {
            String tripsJson = intent.getStringExtra(EXTRA_TRIPS_JSON);
            if (!TextUtils.isEmpty(tripsJson)) {
                writeTrips(importDir, tripsJson);
            }
        }

        // A missing parts count reads as 0, so the first part is treated as the last; with
        // partsCount 3, parts one and two only write files and the third finishes the transfer.
        int partsCount = intent.getIntExtra(EXTRA_PARTS_COUNT, 0);
        if (partIndex >= partsCount) {
            // A failed write in any part discards every file of the transfer, because a partial
            // set of trips is not imported.
            if (writeFailed) {
                // Receiving ends with no trips to import: the empty marker, as when no VIN came,
                // and the end of receiving is posted before the error, so the progress closes.
                writeFailed = false;
                clearImportFiles();
                setDataAvailableForVIN("");
                importDir = null;
                partIndex = 0;
                requestFromMyMarque = false;
                EventBus.getDefault().post(new Event(Event.FINISHED_RECEIVING));
                EventBus.getDefault().post(new Event(Event.ERROR));
                return;
            }
            // The VIN and its mileage and date are stored only on the last part; a missing VIN
            // stores the empty marker, so checkLinkMyMigration will not resume an import.
            String vinWithDataAvailable = intent.getStringExtra(EXTRA_VIN);
            if (vinWithDataAvailable != null) {

                setDataAvailableForVIN(vinWithDataAvailable);
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putLong(PREF_IMPORT_AVAILABLE_MILEAGE,
                                intent.getLongExtra(EXTRA_MILEAGE, 0L)).commit();
                // When the extra is absent the current time is used, divided by 1000; for example
                // 1,500,000,000,000 ms is stored as 1,500,000,000 seconds.
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putLong(PREF_IMPORT_AVAILABLE_DATE,
                                intent.getLongExtra(EXTRA_DATE, new Date()
                                        .getTime() / ONE_SECOND_IN_MS)).commit();

                //no need to fix of DateTimezone, we already have good one.
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putBoolean(PREF_IMPORT_DATE_TIMEZONE_FIXED,
                                true).commit();


            } else {
                setDataAvailableForVIN("");
            }
            // Posted for every completed transfer, before either the restart or the import begins.
            EventBus.getDefault().post(new Event(Event.FINISHED_RECEIVING));
            // Unrequested data counts as the user accepting the import; caches are reset and the
            // splash screen started, so the normal startup path reaches checkLinkMyMigration and
            // resumes the pending import from there.
            if (!requestFromMyMarque) {
                saveUserImportChoice(context, true);
                carRepository.resetCache();
                userRepository.resetCache();
                Intent newIntent = new Intent(context, SplashscreenActivity.class);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            } else {
                importToSmartApps();
            }
            // Reset after handling so the next transfer counts its parts from one and defaults to
            // an unrequested transfer.
            partIndex = 0;
            requestFromMyMarque = false;
        }
    }

    /**
     * Retrieve link my import directory
     *
     * @param cleanDCIM
     *            true if directory must be cleaned
     * @return directory
     */
    private File getImportDir(boolean cleanDCIM) {
        // Creates the directory when absent; when it already exists and cleaning is requested,
        // deletes its files but keeps the directory itself.
        File importDir;
        importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (!importDir.exists()) {
            importDir.mkdir();
        } else if (cleanDCIM) {
            File[] dcimFiles = importDir.listFiles();
            for (File file : dcimFiles) {
                file.delete();
            }
        }
        return importDir;
    }

    /**
     * Retrieve actual import directory files
     *
     * @return actual import directory files
     */
    public File[] getImportDirFiles() {
        // Returns an empty array when the directory does not exist, so the import loop simply has
        // nothing to process.
        File importDir;
        importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (importDir.exists()) {
            return importDir.listFiles();
        } else {
            return new File[0];
        }
    }

    /**
     * Write trips from a Json content
     *
     * @param importDir
     *            import directory
     * @param tripsJson
     *            Json content with trips
     */
    private void writeTrips(File importDir, String tripsJson) {
        // Writes the whole JSON string as one file in the given directory; errors are logged and
        // recorded in writeFailed instead of being thrown, so the caller continues with the next
        // part.
        FileOutputStream outputStream = null;
        String outputFileName = LINK_MY_IMPORT_FILENAME_PREFIX + System.currentTimeMillis()
                + LINK_MY_IMPORT_FILENAME_EXTENSION;
        File tripsFile = new File(importDir, outputFileName);
        Logger.get().d(getClass(), " ", "writeTrips", "Writing trips to file = "+tripsFile.getPath());
        try {
            outputStream = new FileOutputStream(tripsFile);
            // getBytes() uses the platform default charset, while readFileContent decodes as
            // UTF-8.
            outputStream.write(tripsJson.getBytes());
        } catch (Exception e) {
            Logger.get().e(getClass(), " ", "writeTrips", "Error while writing trips to file ",e);
            writeFailed = true;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger.get().e(getClass(), " ", "writeTrips", "Could not close outputStream",e);
                }
            }
        }
    }

    /**
     * Read file from file system
     */
    private String readFile(File tripsFile) throws IOException {
        // Returns null when the file does not exist; other read errors propagate as IOException.
        String fileData = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(tripsFile);
            fileData = readFileContent(fis);
        } catch (FileNotFoundException e) {
            Logger.get().e(getClass(), " ", "readFile", "File not found " + e.getMessage());
        }
        return fileData;
    }

    /**
     * Read file for a content
     *
     * @param input
     *            input stream
     * @return content read
     * @throws IOException
     *             when an error occured
     */
    private String readFileContent(InputStream input) throws IOException {
        // Sizes the buffer from available() and fills it with a single read, then closes the
        // stream before decoding the bytes as UTF-8.
        int size = input.available();
        byte[] buffer = new byte[size];

        if (input.read(buffer) <= 0) {
            Logger.get().e(getClass(), " ", "readFileContent", "Could not read file");
        }

        input.close();

        // byte buffer into a string
        return new String(buffer, "UTF-8");
    }

    /**
     * Clear import directory files
     */
    public void clearImportFiles() {
        // Files are deleted before the directory because File.delete() removes only empty
        // directories; after this, getImportDirFiles returns an empty array.
        File importDir = new File(context.getFilesDir(), DIR_IMPORT_LINK);
        if (importDir.exists()) {
            for (File file : importDir.listFiles()) {
                file.delete();
            }
            importDir.delete();
        }
    }


    /**
     * Import stand-by trips into the SmartApps database
     */
    public void importToSmartApps() {
        // Nothing happens without a stored user email, leaving the pending VIN and files in place
        // for a later attempt.
        String userEmail = userRepository.getUserEmail();
        String vin = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_IMPORT_AVAILABLE_FOR_VIN, null);
        if (!TextUtils.isEmpty(userEmail)) {
            // A car not yet in the account is first added in the back office with the stored
            // mileage and date; a known car goes straight to the trip import.
            if (carRepository.getUserCar(vin) == null) {
                UserCarMergeBO vehicle = new UserCarMergeBO();
                vehicle.setUserEmail(userEmail);
                vehicle.setVin(vin);
                vehicle.setMileage(PreferenceManager.getDefaultSharedPreferences(context)
                        .getLong(PREF_IMPORT_AVAILABLE_MILEAGE, 0L));
                try {
                    if (!EventBus.getDefault().isRegistered(this)) {
                        try {
                            EventBus.getDefault().register(this);
                        } catch (EventBusException e) {
                            // This helper has no onEvent methods, so the bus rejects it; the car is still added.
                        }
                    }
                    // The stored end date is in seconds and is multiplied by 1000 to build the
                    // Date.
                    carRepository.addVehicleInBO(vehicle.getVin(), vehicle.getMileage(), new Date(
                            PreferenceManager.getDefaultSharedPreferences(context)
                                    .getLong(PREF_IMPORT_AVAILABLE_DATE, 0L) * 1000L),null,new CallBackListener<ResultEvent<UserCarMYM>>(){
                        @Override
                        public void invoke(ResultEvent<UserCarMYM> resultEvent) {
                            // On success the returned car is stored locally and its trips
                            // imported; on failure an ERROR event is posted and the pending files
                            // stay for a later attempt.
                            if (resultEvent instanceof ResultEvent.Success) {
                                UserCarMYM user = ((ResultEvent.Success<UserCarMYM>) resultEvent).getValue();
                                carRepository.addVehicleInDB(user,"");
                                Logger.get().i(getClass(), " ", "onEvent(UserCarAddedSuccessEvent)", "Car = %s has been added to user account", user.getVin());
                                doImportTripsForCar(user.getVin());
                                EventBus.getDefault().unregister(this);
                            } else if (resultEvent instanceof ResultEvent.Failure) {
                                EventBus.getDefault().unregister(this);
                                EventBus.getDefault().post(new Event(Event.ERROR));
                            }
                        }

                        @Override
                        public void onError(Failure failure) {

                        }
                    });
                    // Posted right after the request is issued, while the callback may still be
                    // outstanding.
                    EventBus.getDefault().post(new Event(Event.ADDING_CAR));
                } catch (Exception e) {
                    // Any exception while starting the request is reported as ERROR and any
                    // registration made just above is undone.
                    EventBus.getDefault().post(new Event(Event.ERROR));
                    if (EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().unregister(this);
                    }
                }
            } else {
                // The car already exists, so its trips are imported without contacting the back
                // office.
                doImportTripsForCar(vin);
            }
        }
    }

    /**
     * Imports every file in the import directory into the trip database for the given VIN on an
     * AsyncTask, then reports the outcome on the main thread.
     */
    private void doImportTripsForCar(final String vin) {
        Logger.get().i(getClass(), " ", "doImportTripsForCar", "Started importing trips into SmartApps Database, VIN ="+vin);
        EventBus.getDefault().post(new Event(Event.STARTED_IMPORT_DATABASE));
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Each file is imported in turn; a negative count from importTrips stops the loop
                // at once and marks the whole import failed, leaving earlier files already
                // imported.
                File[] importFiles = getImportDirFiles();
                for (File tripsFile : importFiles) {
                    int importedTrips = pimsFacadeDataSource
                            .importTrips(vin, Uri.fromFile(tripsFile), true);
                    if (importedTrips < 0) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only a fully successful import deletes the files and clears the pending VIN to
                // null; on failure both remain, so checkLinkMyMigration resumes the import at a
                // later launch.
                if (result) {
                    Logger.get().i(getClass(), " ", "doImportTripsForCar", "Import finished into SmartApp database. Deleting stand-by trips in importLinkMy folder...");
                    // Import finished
                    clearImportFiles();
                    // Clear VIN
                    setDataAvailableForVIN(null);
                    Logger.get().i(getClass(), " ", "doImportTripsForCar", "Set activation request has already sent");

                    // The vehicle is activated only after all its trips are imported, before the
                    // final event is posted.
                    pimsFacadeDataSource.activateAltranVehicle(vin);
                    EventBus.getDefault().post(
                            new Event(Event.FINISHED_IMPORT_DATABASE));
                } else {
                    Logger.get().i(getClass(), " ", "doImportTripsForCar", "Finished with error.");

                    // Error
                    EventBus.getDefault().post(new Event(Event.ERROR));
                }
            }
        };
        task.execute();
    }

    /**
     * Set the VIN available for user to import
     *
     * @param vin
     *            VIN
     */
    private void setDataAvailableForVIN(String vin) {
        // Accepts null, an empty marker or a VIN; commit() makes the value visible to
        // checkLinkMyMigration as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_IMPORT_AVAILABLE_FOR_VIN, vin).commit();
    }

    /**
     * Retrieve VIN for which user can import data
     *
     * @return VIN
     */
    private String getVINWithDataAvailable() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_IMPORT_AVAILABLE_FOR_VIN, null);
    }

    /**
     * False by default, so an install that never stored the flag is treated as not fixed.
     */
    private boolean isDateTimezoneFixedVINWithDataAvailable() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREF_IMPORT_DATE_TIMEZONE_FIXED, false);
    }

    /**
     * Check whether previously imported trips still need their dates fixed.
     *
     * @return true if an old import exists and its dates were not fixed yet
     */
    public boolean checkLinkMyMigrationDateToFix() {
        //check if db was already fixed
        if (isDateTimezoneFixedVINWithDataAvailable()) {
            // Already fixed, or set by a newer transfer, so no date correction is needed.
            return false;
        }

        //check if old import done not to fix
        long mileage = PreferenceManager
                .getDefaultSharedPreferences(context).getLong(
                        PREF_IMPORT_AVAILABLE_MILEAGE, -1);
        // Both values default to -1, so the check is true only when an earlier transfer stored
        // mileage and date but never set the fixed flag.
        long date = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(PREF_IMPORT_AVAILABLE_DATE,
                        -1);
        // For example, mileage 42,000 and date 1,500,000,000 with the flag unset returns true; if
        // either key is missing it returns false.
        return (mileage != -1) && (date!=-1) ;
    }

    /**
     * Fix Date Timezone of already Imported trips.
     */
    public void fixDateTimezone() {
        // Walks every car that reports V1 compatibility, shifts dates of trips matching the
        // old-import pattern and writes them back, then sets the fixed flag even when some cars
        // were skipped.
        List<UserCarMergeBO> userCarByUserEmail = carRepository.listUserCarsMMX();
        if (userCarByUserEmail != null && !userCarByUserEmail.isEmpty()) {
            for (UserCarBO userCarBO : userCarByUserEmail) {
                if (userCarBO.isSmartAppsV1Compatible()) {
                    String vin = userCarBO.getVin();
                    if (vin == null) {
                        Logger.get().e(getClass(), " ", "fixDateTimezone", "No VIN for this car.");
                        continue;
                    }
                    List<TripBO> trips = null;
                    try {
                        // A failing trip lookup skips only this car; the others are still
                        // processed.
                        trips = pimsFacadeDataSource.listTrips(vin);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), " ", "fixDateTimezone", "Car not found for VIN : " + vin);
                        Logger.get().e(getClass(), " ", "fixDateTimezone", "Car not found for VIN : " + vin);
                        continue;
                    }
                    List<TripBO> tripsToBeFixed = new ArrayList<>();
                    // Records the position of the first matching trip so the trip just before it
                    // can be fixed too.
                    int firstTripWithDate = -1;
                    int i = -1;
                    //search TripBO->tripInfoEnd having some invalid fields that corresponds to
                    //DateTimezone bug old imports. Once first found we will not reached here anymore.
                    for (TripBO tripBO : trips) {
                        i++;
                        //check is a Trip to be updated
                        if ("".equals(tripBO.getCarInfoEnd().getDestinationAddress())
                                && tripBO.getCarInfoEnd().getDestinationLatitude() == -1
                                && tripBO.getCarInfoEnd().getDestinationLongitude() == -1
                                && "".equals(tripBO.getCarInfoEnd().getAddress())
                                && tripBO.getCarInfoEnd().getLatitude() == -1
                                && tripBO.getCarInfoEnd().getLongitude() == -1
                                && tripBO.getCarInfoEnd().getFuelAutonomy() == 100f
                                && tripBO.getCarInfoEnd().getFuelLevel() == 0f
                                && tripBO.getCarInfoEnd().getNextMaintenanceDays() == -1
                                && tripBO.getCarInfoEnd()
                                .getNextMaintenanceDistance() == -1
                                && !tripBO.getCarInfoEnd().isMaintenancePassed()
                                && tripBO.getCarInfoStart()
                                .getDestinationLatitude() == 0f
                                && tripBO.getCarInfoStart().getDestinationLongitude() == 0f) {
                            // Only the first match sets the index; for example matches at
                            // positions 3 and 4 give 3, so trip 2 is added as well.
                            if (firstTripWithDate == -1) {
                                firstTripWithDate = i;
                            }
                            //add the Trip to be updated
                            tripsToBeFixed.add(tripBO);
                        }
                    }

                    //add also +1 trip with end Date kept.
                    if ((firstTripWithDate) > 0) {
                        // With a first match at position 0 there is no earlier trip, so nothing
                        // extra is added.
                        tripsToBeFixed.add(trips.get(firstTripWithDate - 1));
                    }

                    //search TripBO->tripEnd and TripBO->TripInfoStart having invalid information
                    // that corresponds to
                    //DateTimezone bug old imports. Once found fix them in DB.
                    for (TripBO tripBO : tripsToBeFixed) {
                        //fix date associated to a Trip
                        tripBO.getCarInfoStart().setDateInfo(new Date(
                                getRealGMTDateInMs(tripBO.getCarInfoStart()
                                        .getDateInfo().getTime())));
                        // Both start and end dates of each selected trip are shifted, using the
                        // zone offset in effect at each date.
                        tripBO.getCarInfoEnd().setDateInfo(new Date(
                                getRealGMTDateInMs(tripBO.getCarInfoEnd()
                                        .getDateInfo().getTime())));
                    }




                    //update fixed trips in DB.
                    try {
                        // The list may be empty when no trip matched; an update error is logged
                        // and the loop moves to the next car.
                        pimsFacadeDataSource.updateTrips(vin, tripsToBeFixed);
                    } catch (Exception e) {
                        Logger.get().e(getClass(), " ", "fixDateTimezone", "Unknown car for vin : "+vin);
                    }
                }
            }

            // Set after the loop so checkLinkMyMigrationDateToFix returns false from now on, and
            // the fix is not applied twice to the same trips.
            PreferenceManager
                    .getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(PREF_IMPORT_DATE_TIMEZONE_FIXED,
                            true).commit();
        } else {
            Logger.get().e(getClass(), " ", "fixDateTimezone", "No vehicle for this user : " + userRepository.getUserEmail());
        }
    }

    /**
     * Returns the real date in system Local from a DB Saved date.
     *
     * @param dateSavedInDB
     *            as value saved in DB.
     * @return date the real date in system Local.
     */
    public static long getRealGMTDateInMs(long dateSavedInDB) {
        // Subtracts the default timezone's raw and daylight offsets at that instant; for a zone at
        // +1 hour with daylight saving active, 10,000,000 ms becomes 10,000,000 - 7,200,000 =
        // 2,800,000 ms.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateSavedInDB);
        int offset = (cal.get(Calendar.ZONE_OFFSET) + cal
                .get(Calendar.DST_OFFSET));
        return dateSavedInDB - offset;
    }

    /**
     * Event for import steps
     */
    public static class Event {
        /**
         * Status codes posted during a transfer: STARTED_RECEIVING, FINISHED_RECEIVING, optionally
         * ADDING_CAR, STARTED_IMPORT_DATABASE and then FINISHED_IMPORT_DATABASE, with ERROR
         * possible at several steps.
         */
        public static final int ERROR = 0;

        public static final int STARTED_RECEIVING = 1;

        public static final int FINISHED_RECEIVING = 2;

        public static final int STARTED_IMPORT_DATABASE = 3;

        public static final int FINISHED_IMPORT_DATABASE = 4;

        public static final int ADDING_CAR = 5;

        /**
         * Set once in the constructor; subscribers read it through getStatus to tell the steps
         * apart.
         */
        private int status;

        public Event(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
