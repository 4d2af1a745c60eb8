/*
 * Schedules the app's background data jobs on WorkManager: adding, downloading, extending,
 * resetting and deleting user vehicles, and refreshing the manifest, the LCDV rule files and the
 * vehicle repositories. Each public method packs its parameters into androidx Data, builds
 * OneTimeWorkRequests for the worker classes and links them with beginWith/then, so each step
 * waits for the one before it to succeed. Results reach the rest of the app only as
 * ScanMyCarManager events, raised by observers that observeUntilFinished attaches to single
 * requests and detaches once they finish. init must run with a Context before any scheduling
 * method, since they all use the stored WorkManager, and many requests carry the vehicle uuid as a
 * tag so cancel(uuid) can stop them.
 */
package fr.cynenex.scanmycar.workers;

import android.content.Context;
import android.os.StrictMode;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;
import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.helper.ManifestHelper;
import fr.cynenex.scanmycar.helper.ScreenDensityHelper;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventKey;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventService;
import fr.cynenex.scanmycar.lcdv.LcdvLogEventType;
import fr.cynenex.scanmycar.lcdv.LcdvResult;
import fr.cynenex.scanmycar.lcdv.LcdvRulesResolverService;
import fr.cynenex.scanmycar.model.Edition;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.Vehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.ScanMyCarParameters;
import fr.cynenex.scanmycar.plugin.VehicleDirection;
import fr.cynenex.scanmycar.plugin.VehicleState;
import fr.cynenex.scanmycar.workers.tasks.CheckUpdateVehicleWorker;
import fr.cynenex.scanmycar.workers.tasks.CleanDownloadLanguageWorker;
import fr.cynenex.scanmycar.workers.tasks.CleanFileWorker;
import fr.cynenex.scanmycar.workers.tasks.ConfigurationMigrationVehicleWorker;
import fr.cynenex.scanmycar.workers.tasks.DecompressWorker;
import fr.cynenex.scanmycar.workers.tasks.DeleteVehicleFromRepositoryWorker;
import fr.cynenex.scanmycar.workers.tasks.DeleteVehicleWorker;
import fr.cynenex.scanmycar.workers.tasks.DownloadWorker;
import fr.cynenex.scanmycar.workers.tasks.LcdvRulesWorker;
import fr.cynenex.scanmycar.workers.tasks.PersistUserVehicleWorker;
import fr.cynenex.scanmycar.workers.tasks.UserVehicleRepositoryWorker;
import fr.cynenex.scanmycar.workers.tasks.VehicleRepositoryWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

/**
 * Lazily created singleton whose only instance state is the WorkManager stored by init; every
 * scheduling method depends on that field.
 */
public class DataWorkerManager {

    /**
     * Null until init runs; every scheduling method dereferences it, so calling one before init
     * throws a NullPointerException.
     */
    private WorkManager workManager;
    private static DataWorkerManager instance;
    /**
     * Written as the "version" input of records built by addVehicle, downloadVehicle and
     * downloadOnlyLanguageVehicle, while resetStateVehicle and deleteVehicle pass the version
     * already stored on the user vehicle. As a public non-final static, a change made elsewhere
     * affects every request built afterwards.
     */
    public static int USER_VEHICLE_VERSION = 430;

    /**
     * Creates the instance on the first call and returns that same one afterwards; the instance is
     * not initialized here, so callers still need init.
     */
    public static DataWorkerManager getInstance() {
        if (instance == null) {
            instance = new DataWorkerManager();
        }
        return instance;
    }

    /**
     * Only the first call, while workManager is still null, does anything; later calls are
     * ignored, even with a different Context.
     */
    public void init(Context context) {
        if (workManager == null) {
            workManager = WorkManager.getInstance(context);
            // Cancels every unfinished request WorkManager still holds for the app, including
            // chains persisted by an earlier run, whose observers do not exist in this process.
            workManager.cancelAllWork();
            // Replaces the calling thread's StrictMode policy with one that permits everything, so
            // disk or network access made on that thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Schedules a single download of url to destination, tagged with uuid so cancel(uuid) stops
     * it, and reports the outcome as events carrying that uuid.
     */
    public void downloadFile(String uuid, String url, String destination) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(DownloadWorker.class);

        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("url", url);
        inputDataBuilder.putString("destination", destination);
        // Marks a one-step process, unlike the 9- and 2-step numbering used by the vehicle
        // download chains below.
        inputDataBuilder.putInt("processNumber", 1);
        Data inputData = inputDataBuilder.build();

        OneTimeWorkRequest request = builder
                .addTag(uuid)
                .setInputData(inputData).build();

        // The observer is removed once the work reaches a finished state.
        observeUntilFinished(request.getId(), (workInfo -> {
            // The observer is attached before the request is enqueued, so a null WorkInfo can
            // arrive while WorkManager has no record yet; it is skipped.
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                // Progress 100 marks a finished download; the failure events below carry -1
                // instead.
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_COMPLETE, new DataEventDownload(uuid, 100));
                } else if (state == WorkInfo.State.FAILED) {
                    // DOWNLOAD_FAILED is raised once, before the space check.
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_FAILED, new DataEventDownload(uuid, -1));
                    // The worker's output Data may carry an "error" string; only a value equal to
                    // the enum name INSUFFICIENT_SPACE_ERROR adds the second event, and a null or
                    // any other value adds nothing.
                    String errorType = workInfo.getOutputData().getString("error");
                    if (errorType != null && errorType.equals(Event.INSUFFICIENT_SPACE_ERROR.name())) {
                        ScanMyCarManager.getInstance().handleEvent(Event.INSUFFICIENT_SPACE_ERROR, new DataEventDownload(uuid, -1));
                    }
                }
            }
        }));

        // Enqueued on its own rather than in a chain, so no later step depends on this download's
        // outcome.
        workManager.enqueue(request);
    }

    /**
     * Resolves the scanned LCDV code into model, edition and direction with the two rule sets held
     * by DataController, then hands off to the id-based addVehicle.
     */
    public void addVehicle(String uuid, VehicleLCDV vehicleLCDV) throws Exception {

        LcdvResult result = new LcdvRulesResolverService().resolve(
                vehicleLCDV,
                DataController.getInstance().getLcdvRule(),
                DataController.getInstance().getLcdvPersonalizeRule()
        );

        Map<String, String> criteriaResolver = result.lcdvResolverResult;

        // All four keys must be present; a missing one raises VEHICLE_NOT_FOUND before the
        // exception, so listeners are told even when the caller swallows the throw.
        if (!criteriaResolver.containsKey("marque") ||
                !criteriaResolver.containsKey("modele") ||
                !criteriaResolver.containsKey("edition") ||
                !criteriaResolver.containsKey("direction")) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        String idModel = criteriaResolver.get("modele");
        String idEdition = criteriaResolver.get("edition");
        String direction = criteriaResolver.get("direction");
        // The direction key can be present with a null value; that case falls back to the DAG
        // direction instead of failing.
        if (direction == null) {
            direction = VehicleDirection.DAG.getDirection();
        }
        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(direction);

        addVehicle(uuid, idModel, idEdition, vehicleDirection, vehicleLCDV);
    }

    /**
     * Records a vehicle by running PersistUserVehicleWorker with state NEW and then
     * CleanFileWorker, reporting SUCCESS_ADD_VEHICLE or FAIL_ADD_VEHICLE from the persist step. An
     * unknown model or edition raises VEHICLE_NOT_FOUND and throws before anything is enqueued.
     */
    public void addVehicle(String uuid, String idModel, String idEdition, VehicleDirection vehicleDirection, VehicleLCDV vehicleLCDV) throws Exception {
        String oldLocation = "";
        String language = ScanMyCarManager.getInstance().getLanguageConsultation();

        // An existing record for this uuid hands on its location as oldLocation and its language,
        // which then overrides the current consultation language.
        UserVehicle uv = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);
        if (uv != null) {
            oldLocation = uv.location;
            language = uv.language;
        }

        Vehicle vehicle = DataController.getInstance().getVehicle(idModel);

        if (vehicle == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        Edition edition = vehicle.getEditionByIdEdition(idEdition);
        if (edition == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
        String dateVehicle = DataController.getInstance().getDateVehicle(idModel, idEdition, vehicleDirection);
        String url = DataController.getInstance().getUrlVehicle(idModel, idEdition, vehicleDirection);

        // A fresh random folder name per call, so each add gets its own vehicles/<id>/ directory
        // instead of reusing an earlier one.
        String id = UUID.randomUUID().toString();
        url = scanMyCarParameters.getUrl() + "/" + url;

        // Only the last path segment is kept locally, e.g. catalogue path "v/m1/car.zip" gives
        // "vehicles/<id>/car.zip", while url becomes the parameter base URL plus "/" plus that
        // relative path.
        String destination = "vehicles/" + id + "/" + new File(url).getName();


        String lcdvBase = "";
        StringBuilder attributes = new StringBuilder();
        // Attributes are joined with commas and no trailing separator, e.g. [A, B, C] becomes
        // "A,B,C"; a null LCDV gives lcdvBase "unknown" and an empty attributes string, which the
        // success observer below relies on.
        if (vehicleLCDV != null) {
            lcdvBase = vehicleLCDV.getBase();
            for (int i = 0; i < vehicleLCDV.getAttributes().size(); i++) {
                if (i == 0) {
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                } else {
                    attributes.append(",");
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                }
            }
        } else {
            lcdvBase = "unknown";
        }

        String urlConfiguration = DataController.getInstance().getUrlConfigurationVehicle(idModel, idEdition, vehicleDirection);
        // Folder for the extracted configuration: the configuration path's parent under
        // vehicles/<id>/ followed by its file name without extension, e.g. "cfg/m1/conf.zip" gives
        // "vehicles/<id>/cfg/m1/conf".
        String pathToConfiguration = "vehicles/" + id + "/" + (new File(urlConfiguration)).getParent() + "/" + FilenameUtils.getBaseName(urlConfiguration);

        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("url", url);
        inputDataBuilder.putString("destination", destination);
        inputDataBuilder.putString("idModel", idModel);
        inputDataBuilder.putString("idEdition", idEdition);
        inputDataBuilder.putString("direction", vehicleDirection.getDirection());
        inputDataBuilder.putString("language", language);
        inputDataBuilder.putString("lcdvBase", lcdvBase);
        inputDataBuilder.putString("attributes", attributes.toString());
        inputDataBuilder.putString("pathToConfiguration", pathToConfiguration);
        inputDataBuilder.putBoolean("isExtractedData", false);
        inputDataBuilder.putString("date", dateVehicle);
        inputDataBuilder.putString("oldLocation", oldLocation);
        inputDataBuilder.putString("state", VehicleState.NEW.name());
        inputDataBuilder.putInt("processNumber", 2);
        inputDataBuilder.putInt("version", USER_VEHICLE_VERSION);
        // This one Data instance feeds both requests of the chain, so the clean step sees the same
        // uuid, destination, oldLocation and state as the persist step.
        Data inputData = inputDataBuilder.build();

        // Tagged with uuid, as is the clean request, so cancel(uuid) reaches both steps.
        OneTimeWorkRequest persistVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .addTag(uuid)
                .setInputData(inputData)
                .build();

        observeUntilFinished(persistVehicleWorker.getId(), workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    UserVehicle userVehicle = null;
                    try {
                        userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);

                        // SUCCESS_ADD_VEHICLE is raised whatever happens in this block; it only
                        // adds an LCDV log event, and only for records holding a real base,
                        // skipping "" and the "unknown" value written for a null vehicleLCDV.
                        if (userVehicle != null && !userVehicle.lcdvBase.equals("") && !userVehicle.lcdvBase.equals("unknown")) {
                            List<String> attrs = new ArrayList<>();
                            // The empty check keeps a record without attributes from producing a
                            // list with one empty string, which splitting "" on commas would
                            // return.
                            if (!userVehicle.attributes.equals("")) {
                                Collections.addAll(attrs, userVehicle.attributes.split(","));
                            }

                            VehicleLCDV vLCDV = new VehicleLCDV(userVehicle.lcdvBase, attrs);
                            // The rules are resolved again from the stored base and attributes to
                            // get the resolver result, group rule values and attributes that the
                            // log event carries.
                            LcdvResult lcdvResult = new LcdvRulesResolverService().resolve(
                                    vLCDV,
                                    DataController.getInstance().getLcdvRule(),
                                    DataController.getInstance().getLcdvPersonalizeRule()
                            );

                            LcdvLogEventService.getInstance().pushEvent(
                                    LcdvLogEventKey.SCANMY_SUCCESS_SELECTION,
                                    LcdvLogEventType.SCANMY_TYPE_SUCCESS_SELECTION,
                                    lcdvResult.lcdvResolverResult,
                                    lcdvResult.logEventGroupRulesValue,
                                    lcdvResult.logEventAttributes,
                                    vLCDV.getLcdvData()
                            );
                        }
                    } catch (CouchbaseExceptionController e) {
                        // A storage error here only loses the log event; the add still counts as a
                        // success.
                        e.printStackTrace();
                    }

                    ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_ADD_VEHICLE, new DataEventVehicle(uuid));
                } else if (state == WorkInfo.State.FAILED) {
                    // When persist fails, WorkManager also marks the chained clean request failed,
                    // so the clean observer raises nothing.
                    ScanMyCarManager.getInstance().handleEvent(Event.FAIL_ADD_VEHICLE, new DataEventVehicle(uuid));
                }
            }
        });

        OneTimeWorkRequest cleanFileWorkerRequest = new OneTimeWorkRequest.Builder(CleanFileWorker.class)
                .addTag(uuid)
                .setInputData(inputData).build();

        // Reports success only; a failed or cancelled clean step raises no event.
        observeUntilFinished(cleanFileWorkerRequest.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_CLEAN_DATA, new DataEventVehicle(uuid));
                }
            }
        }));

        // CleanFileWorker starts only after the persist step has succeeded.
        workManager.beginWith(persistVehicleWorker)
                .then(cleanFileWorkerRequest)
                .enqueue();
    }

    /**
     * Used by the cancel branches of the download observers: rewrites the stored record with state
     * NEW through the same persist-then-clean chain, keeping its stored language, LCDV data and
     * version. Does nothing when no record exists, and throws after VEHICLE_NOT_FOUND when its
     * model or edition has left the catalogue.
     */
    void resetStateVehicle(String uuid) throws Exception {
        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                .getUserVehicle(uuid);
        if (userVehicle != null) {
            // The record's current location is handed to the workers as oldLocation.
            String oldLocation = userVehicle.location;
            Vehicle vehicle = DataController.getInstance().getVehicle(userVehicle.idModel);

            if (vehicle == null) {
                ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
                throw new Exception("Vehicle not found!!");
            }

            Edition edition = vehicle.getEditionByIdEdition(userVehicle.idEdition);
            if (edition == null) {
                ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
                throw new Exception("Vehicle not found!!");
            }

            ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
            VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(userVehicle.direction);
            String dateVehicle = DataController.getInstance().getDateVehicle(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);
            String url = DataController.getInstance().getUrlVehicle(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);

            url = scanMyCarParameters.getUrl() + "/" + url;
            // Another new random folder, unrelated to the one the cancelled download was using.
            String destination = "vehicles/" + UUID.randomUUID().toString() + "/" + new File(url).getName();

            Data.Builder inputDataBuilder = new Data.Builder();
            inputDataBuilder.putString("uuid", uuid);
            inputDataBuilder.putString("url", url);
            inputDataBuilder.putString("destination", destination);
            inputDataBuilder.putString("idModel", userVehicle.idModel);
            inputDataBuilder.putString("idEdition", userVehicle.idEdition);
            inputDataBuilder.putString("direction", userVehicle.direction);
            inputDataBuilder.putString("language", userVehicle.language);
            inputDataBuilder.putString("lcdvBase", userVehicle.lcdvBase);
            inputDataBuilder.putString("attributes", userVehicle.attributes);
            inputDataBuilder.putString("date", dateVehicle);
            inputDataBuilder.putString("oldLocation", oldLocation);
            inputDataBuilder.putString("state", VehicleState.NEW.name());
            inputDataBuilder.putInt("processNumber", 2);
            inputDataBuilder.putInt("version", userVehicle.version);
            Data inputData = inputDataBuilder.build();

            // These two requests carry no tag and no observer, so cancel(uuid) does not match them
            // and this class raises no event for them.
            OneTimeWorkRequest persistVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                    .setInputData(inputData)
                    .build();

            OneTimeWorkRequest cleanFileWorkerRequest = new OneTimeWorkRequest.Builder(CleanFileWorker.class)
                    .setInputData(inputData).build();

            workManager.beginWith(persistVehicleWorker)
                    .then(cleanFileWorkerRequest)
                    .enqueue();
        }
    }

    /**
     * Refreshes the main manifest, the optional country manifest and both LCDV rule files, then
     * rebuilds the vehicle repository, reloads the rules and runs CheckUpdateVehicleWorker, all in
     * one sequential chain. No observer is attached, so this method raises no events itself.
     */
    public void checkUpdateVehicle() throws Exception {
        // Random tag for the downloads of this chain; it is not returned, so callers cannot cancel
        // the chain by tag.
        String id = UUID.randomUUID().toString();
        // Remote and local manifest names both come from ManifestHelper.getManifest(), so the file
        // keeps its name under manifest/.
        String urlManifest = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + ManifestHelper.getManifest();
        String destinationManifest = "manifest/" + ManifestHelper.getManifest();
        String urlLcdvRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "lcdv_rules.json";
        String urlPersonalizeRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "personalize_rules.json";


        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", id);
        inputDataBuilder.putString("url", urlManifest);
        inputDataBuilder.putString("destination", destinationManifest);
        inputDataBuilder.putInt("processNumber", 1);

        String country = ScanMyCarManager.getInstance().getParameters().getCountry();
        // With the country feature on and a country set, the manifest input also names the local
        // country manifest file; the repository and update-check workers reuse this inputData and
        // so receive that key too.
        if (ContextInjector.MANIFEST_COUNTRY_ENABLED && country != null) {
            inputDataBuilder.putString("destination_country", "manifest/manifest_" + country + ".json");
        }

        Data inputData = inputDataBuilder.build();

        OneTimeWorkRequest downloadManifestWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(id)
                .setInputData(inputData).build();

        Data.Builder inputDataBuilderLcdvRules = new Data.Builder();
        inputDataBuilderLcdvRules.putString("uuid", id);
        inputDataBuilderLcdvRules.putString("url", urlLcdvRules);
        inputDataBuilderLcdvRules.putString("destination", "lcvdRules/lcdv_rules.json");
        // The rules input also names the personalize rules destination; LcdvRulesWorker below
        // reuses this Data and so receives both local paths.
        inputDataBuilderLcdvRules.putString("destinationPersonalize", "lcvdRules/personalize_rules.json");
        inputDataBuilderLcdvRules.putInt("processNumber", 1);
        Data inputDataLcdvRules = inputDataBuilderLcdvRules.build();

        OneTimeWorkRequest downloadLcdvRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(id)
                .setInputData(inputDataLcdvRules).build();

        Data.Builder inputDataBuilderPersonalizeRules = new Data.Builder();
        inputDataBuilderPersonalizeRules.putString("uuid", id);
        inputDataBuilderPersonalizeRules.putString("url", urlPersonalizeRules);
        inputDataBuilderPersonalizeRules.putString("destination", "lcvdRules/personalize_rules.json");
        inputDataBuilderPersonalizeRules.putInt("processNumber", 1);

        Data inputDataPersonalizeRules = inputDataBuilderPersonalizeRules.build();

        OneTimeWorkRequest downloadPersonalizeRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(id)
                .setInputData(inputDataPersonalizeRules).build();

        OneTimeWorkRequest vehicleRepositoryWorker = new OneTimeWorkRequest.Builder(VehicleRepositoryWorker.class)
                .setInputData(inputData).build();

        OneTimeWorkRequest lcdvRulesWorker = new OneTimeWorkRequest.Builder(LcdvRulesWorker.class)
                .setInputData(inputDataLcdvRules).build();

        OneTimeWorkRequest checkUpdateVehicleWorker = new OneTimeWorkRequest.Builder(CheckUpdateVehicleWorker.class)
                .setInputData(inputData).build();

        // The chain starts with the main manifest; the country manifest, when present, is inserted
        // right after it, so both come before any rule file.
        WorkContinuation workContinuation = workManager.beginWith(downloadManifestWorker);

        if (ContextInjector.MANIFEST_COUNTRY_ENABLED && country != null) {
            String urlManifestCountry = ScanMyCarManager.getInstance().getParameters().getUrl() + "/countries/manifest_" + country + ".json";
            String destinationManifestCountry = "manifest/manifest_" + country + ".json";


            Data.Builder inputDataBuilderCountry = new Data.Builder();
            inputDataBuilderCountry.putString("uuid", id);
            inputDataBuilderCountry.putString("url", urlManifestCountry);
            inputDataBuilderCountry.putString("destination", destinationManifestCountry);
            inputDataBuilderCountry.putInt("processNumber", 1);
            Data inputDataCountry= inputDataBuilderCountry.build();

            OneTimeWorkRequest downloadManifestCountryWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                    .addTag(id)
                    .setInputData(inputDataCountry).build();

            // then returns a new continuation, so the result has to be reassigned for the country
            // step to stay in the chain.
            workContinuation = workContinuation.then(downloadManifestCountryWorker);
        }

        // Each step starts only after the previous one succeeds; a failure anywhere marks every
        // later step failed, so CheckUpdateVehicleWorker runs only when every earlier download and
        // worker succeeded.
        workContinuation
                .then(downloadLcdvRulesWorker)
                .then(downloadPersonalizeRulesWorker)
                .then(vehicleRepositoryWorker)
                .then(lcdvRulesWorker)
                .then(checkUpdateVehicleWorker)
                .enqueue();
    }

    /**
     * Removes a stored vehicle through a four-step chain fed one input: persist the record as NEW,
     * then DeleteVehicleFromRepositoryWorker, DeleteVehicleWorker and CleanFileWorker. A missing
     * record, model or edition raises VEHICLE_NOT_FOUND and throws before anything is enqueued.
     */
    public void deleteVehicle(String uuid) throws Exception {
        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                .getUserVehicle(uuid);

        if (userVehicle == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        String oldLocation = userVehicle.location;
        Vehicle vehicle = DataController.getInstance().getVehicle(userVehicle.idModel);

        if (vehicle == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        Edition edition = vehicle.getEditionByIdEdition(userVehicle.idEdition);
        if (edition == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }


        ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(userVehicle.direction);
        String urlVehicle = DataController.getInstance().getUrlVehicle(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);
        urlVehicle = scanMyCarParameters.getUrl() + "/" + urlVehicle;
        // The destination points to a new random folder and is only handed to the workers as
        // input.
        String destinationVehicle = "vehicles/" + UUID.randomUUID().toString() + "/" + new File(urlVehicle).getName();
        String dateVehicle = DataController.getInstance().getDateVehicle(userVehicle.idModel, userVehicle.idEdition, vehicleDirection);

        Data.Builder persistInputDataBuilder = new Data.Builder();
        persistInputDataBuilder.putString("uuid", uuid);
        persistInputDataBuilder.putString("url", urlVehicle);
        persistInputDataBuilder.putString("destination", destinationVehicle);
        persistInputDataBuilder.putString("idModel", userVehicle.idModel);
        persistInputDataBuilder.putString("idEdition", userVehicle.idEdition);
        persistInputDataBuilder.putString("direction", userVehicle.direction);
        persistInputDataBuilder.putString("lcdvBase", userVehicle.lcdvBase);
        persistInputDataBuilder.putString("attributes", userVehicle.attributes);
        persistInputDataBuilder.putString("date", dateVehicle);
        persistInputDataBuilder.putString("oldLocation", oldLocation);
        persistInputDataBuilder.putString("state", VehicleState.NEW.name());
        persistInputDataBuilder.putInt("processNumber", 2);
        // Reuses the stored version, while the add and download paths write USER_VEHICLE_VERSION.
        persistInputDataBuilder.putInt("version", userVehicle.version);
        Data persistInputData = persistInputDataBuilder.build();

        // None of these requests is tagged or observed, so cancel(uuid) does not stop a deletion
        // and this class raises no completion event for it.
        OneTimeWorkRequest persistVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .setInputData(persistInputData).build();

        OneTimeWorkRequest deleteVehicleFromRepositoryWorker = new OneTimeWorkRequest.Builder(DeleteVehicleFromRepositoryWorker.class)
                .setInputData(persistInputData).build();

        OneTimeWorkRequest deleteVehicleWorker = new OneTimeWorkRequest.Builder(DeleteVehicleWorker.class)
                .setInputData(persistInputData).build();

        OneTimeWorkRequest cleanFileWorkerRequest = new OneTimeWorkRequest.Builder(CleanFileWorker.class)
                .setInputData(persistInputData).build();


        // Persist runs first; if it fails, the three later steps are marked failed and never run.
        workManager.beginWith(persistVehicleWorker)
                .then(deleteVehicleFromRepositoryWorker)
                .then(deleteVehicleWorker)
                .then(cleanFileWorkerRequest)
                .enqueue();

    }

    /**
     * Resolves the LCDV code with the same four-key check and DAG fallback as the LCDV overload of
     * addVehicle, then starts the full content download in the given language.
     */
    public void downloadVehicle(String uuid, VehicleLCDV vehicleLCDV, String language) throws Exception {
        LcdvResult result = new LcdvRulesResolverService().resolve(
                vehicleLCDV,
                DataController.getInstance().getLcdvRule(),
                DataController.getInstance().getLcdvPersonalizeRule()
        );

        Map<String, String> criteriaResolver = result.lcdvResolverResult;

        if (!criteriaResolver.containsKey("marque") ||
                !criteriaResolver.containsKey("modele") ||
                !criteriaResolver.containsKey("edition") ||
                !criteriaResolver.containsKey("direction")) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        String idModel = criteriaResolver.get("modele");
        String idEdition = criteriaResolver.get("edition");
        String direction = criteriaResolver.get("direction");
        if (direction == null) {
            direction = VehicleDirection.DAG.getDirection();
        }
        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(direction);

        downloadVehicle(uuid, idModel, idEdition, vehicleDirection, vehicleLCDV, language);
    }

    /**
     * Same resolution as above, but continues with the language-only download, which needs a
     * vehicle that is already stored.
     */
    public void downloadOnlyLanguageVehicle(String uuid, VehicleLCDV vehicleLCDV, String language) throws Exception {
        LcdvResult result = new LcdvRulesResolverService().resolve(
                vehicleLCDV,
                DataController.getInstance().getLcdvRule(),
                DataController.getInstance().getLcdvPersonalizeRule()
        );

        Map<String, String> criteriaResolver = result.lcdvResolverResult;

        if (!criteriaResolver.containsKey("marque") ||
                !criteriaResolver.containsKey("modele") ||
                !criteriaResolver.containsKey("edition") ||
                !criteriaResolver.containsKey("direction")) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(uuid));
            throw new Exception("Vehicle not found!!");
        }

        String idModel = criteriaResolver.get("modele");
        String idEdition = criteriaResolver.get("edition");
        String direction = criteriaResolver.get("direction");
        if (direction == null) {
            direction = VehicleDirection.DAG.getDirection();
        }
        VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(direction);

        downloadOnlyLanguageVehicle(uuid, idModel, idEdition, vehicleDirection, vehicleLCDV, language);
    }

    /**
     * Downloads and installs a vehicle's full content as one 15-request chain: persist the record
     * as DOWNLOAD_IN_PROGRESS, fetch icon, core, language, images and configuration, extract the
     * four archives, refresh the rule files and rules, persist as READY, then clean. All files go
     * under a fresh vehicles/<id>/ folder. Events come from observers on the first persist, the
     * nine transfer steps, the final persist and the clean step.
     */
    public void downloadVehicle(String uuid, String idModel, String idEdition, VehicleDirection vehicleDirection, VehicleLCDV vehicleLCDV, String language) throws Exception {

        String oldLocation = "";
        String oldIconLocation = "";

        // An existing record hands on its file and icon locations as oldLocation and
        // oldIconLocation; for a new vehicle both stay empty. The language comes from the
        // parameter, not the record.
        UserVehicle uv = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);

        if (uv != null) {
            oldLocation = uv.location;
            oldIconLocation = uv.image;
        }

        Vehicle vehicle = DataController.getInstance().getVehicle(idModel);

        if (vehicle == null) {
            // Here the not-found event carries a DataEventDownload with progress -1, unlike the
            // DataEventVehicle used by addVehicle.
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventDownload(uuid, -1));
            throw new Exception("Vehicle not found!!");
        }

        Edition edition = vehicle.getEditionByIdEdition(idEdition);
        if (edition == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventDownload(uuid, -1));
            throw new Exception("Vehicle not found!!");
        }

        ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
        String dateVehicle = DataController.getInstance().getDateVehicle(idModel, idEdition, vehicleDirection);
        String url = DataController.getInstance().getUrlVehicle(idModel, idEdition, vehicleDirection);

        String id = UUID.randomUUID().toString();
        String urlDownloadVehicle = scanMyCarParameters.getUrl() + "/" + url;

        // Only the file name of the catalogue path is kept, and destinationVehicle is also handed
        // to the shared download observer below.
        String pathVehicle = new File(url).getName();
        String destinationVehicle = "vehicles/" + id + "/" + pathVehicle;

        // Vehicle Icon
        String urlIconVehicle = scanMyCarParameters.getUrl() + "/" + edition.image.src;
        // The icon keeps its catalogue file name in the same folder, e.g. image src "img/car.png"
        // gives "vehicles/<id>/car.png".
        String destinationIconVehicle = "vehicles/" + id + "/" + new File(edition.image.src).getName();

        String lcdvBase = "";
        StringBuilder attributes = new StringBuilder();
        if (vehicleLCDV != null) {
            lcdvBase = vehicleLCDV.getBase();
            for (int i = 0; i < vehicleLCDV.getAttributes().size(); i++) {
                if (i == 0) {
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                } else {
                    attributes.append(",");
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                }
            }
        } else {
            lcdvBase = "unknown";
        }

        String urlConfiguration = DataController.getInstance().getUrlConfigurationVehicle(idModel, idEdition, vehicleDirection);
        String pathToConfiguration = "vehicles/" + id + "/" + (new File(urlConfiguration)).getParent() + "/" + FilenameUtils.getBaseName(urlConfiguration);

        // Add infos into base
        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("url", urlDownloadVehicle);
        inputDataBuilder.putString("urlIconVehicle", urlIconVehicle);
        inputDataBuilder.putString("destination", destinationVehicle);
        inputDataBuilder.putString("destinationIconVehicle", destinationIconVehicle);
        inputDataBuilder.putString("idModel", idModel);
        inputDataBuilder.putString("idEdition", idEdition);
        inputDataBuilder.putString("language", language);
        inputDataBuilder.putBoolean("isExtractedData", false);
        inputDataBuilder.putString("direction", vehicleDirection.getDirection());
        inputDataBuilder.putString("lcdvBase", lcdvBase);
        inputDataBuilder.putString("attributes", attributes.toString());
        inputDataBuilder.putString("pathToConfiguration", pathToConfiguration);
        inputDataBuilder.putString("date", dateVehicle);
        inputDataBuilder.putString("oldLocation", oldLocation);
        inputDataBuilder.putString("oldIconLocation", oldIconLocation);
        // The record starts as DOWNLOAD_IN_PROGRESS; the same builder is switched to READY later
        // for the final persist.
        inputDataBuilder.putString("state", VehicleState.DOWNLOAD_IN_PROGRESS.name());
        inputDataBuilder.putInt("version", USER_VEHICLE_VERSION);
        Data inputData = inputDataBuilder.build();

        // Tagged like every download and extract request below, so cancel(uuid) cancels whatever
        // part of the chain has not finished, and WorkManager cancels the untagged dependents with
        // it.
        OneTimeWorkRequest persistVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .addTag(uuid)
                .setInputData(inputData)
                .build();

        observeUntilFinished(persistVehicleWorker.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                // START_DOWNLOAD_VEHICLE with progress 0 follows only a successful first persist.
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.START_DOWNLOAD_VEHICLE, new DataEventDownload(uuid, 0));
                } else if (state == WorkInfo.State.FAILED) {
                    try {
                        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        // The stored vehicle may be missing when this first persist failed.
                        if (userVehicle != null) {
                            userVehicle.state = VehicleState.FAILED.name();
                            CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(userVehicle);
                        }
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventDownload(uuid, -1));
                } else if (state == WorkInfo.State.CANCELLED) {
                    // This branch runs only when cancellation lands before the first persist
                    // finishes, since observeUntilFinished drops this observer at its first
                    // finished state; the record is then rewritten as NEW through
                    // resetStateVehicle.
                    try {
                        DataWorkerManager.getInstance().resetStateVehicle(uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ScanMyCarManager.getInstance().handleEvent(Event.STOP_DOWNLOAD_VEHICLE, new DataEventDownload(uuid, -1));
                }
            }
        }));

        // Process 9 requests
        //  1 - Icon -> vehicles/id/icon.ext
        //  2 - Core -> vehicles/id/core.zip
        //  3 - Language -> vehicles/id/language.zip
        //  4 - Images -> vehicles/id/imagesxN.zip
        //  5 - Config -> vehicles/id/configuration archive
        //  6 - Core -> Extract vehicles/id/core.zip
        //  7 - Language -> Extract vehicles/id/language.zip
        //  8 - Images -> Extract vehicles/id/imagesxN.zip
        //  9 - Config -> Extract vehicles/id/configuration archive

        // Step 1 - DOWNLOAD -> ICON
        OneTimeWorkRequest downloadIcon = createDownloadWorkerInstance(
                uuid,
                urlIconVehicle,
                destinationIconVehicle,
                9,
                0);

        List<String> availableLanguagesVehicle = DataController.getInstance().getAvailableLanguages(idModel, idEdition, vehicleDirection);
        String ext = "";
        // Picks the first available language whose part before "-" equals the requested one, e.g.
        // ["fr-FR", "en-GB"] with language "en" gives ext "en-GB"; with no match ext stays empty
        // and the language archive is named ".zip".
        for (String lang : availableLanguagesVehicle) {
            String[] l = lang.split("-");
            String nomLanguage = l[0];
            if (nomLanguage.equals(language)) {
                ext = lang;
                break;
            }
        }

        String nomImages;

        // Screens reported as retina get imagesx2.zip, all others imagesx1.zip.
        boolean isRetina = ScreenDensityHelper.isRetina(ScanMyCarManager.getInstance().getContext());

        if (!isRetina) {
            nomImages = "imagesx1.zip";
        } else {
            nomImages = "imagesx2.zip";
        }

        String configurationPath = url;
        String urlBaseName = FilenameUtils.getBaseName(configurationPath);

        // Content archives sit on the server in a folder named after the vehicle file beside it,
        // e.g. path "v/m1/car.zip" gives base + "/v/m1/car/core.zip", ".../car/en-GB.zip" and
        // ".../car/imagesx2.zip".
        String urlCore = scanMyCarParameters.getUrl() + "/" + new File(configurationPath).getParentFile() + "/" + urlBaseName + "/core" + ".zip";
        String urlLanguage = scanMyCarParameters.getUrl() + "/" + new File(configurationPath).getParentFile() + "/" + urlBaseName + "/" + ext + ".zip";
        String urlImages = scanMyCarParameters.getUrl() + "/" + new File(configurationPath).getParentFile() + "/" + urlBaseName + "/" + nomImages;
        String urlConfigurationVehicle = scanMyCarParameters.getUrl() + "/" + urlConfiguration;

        // Locally these archives lie flat in the vehicle folder, e.g. "vehicles/<id>/core.zip",
        // while the configuration archive keeps its full relative catalogue path below that
        // folder.
        String destinationCore = "vehicles/" + id + "/" + "core" + ".zip";
        String destinationLanguage = "vehicles/" + id + "/" + ext + ".zip";
        String destinationImages = "vehicles/" + id + "/" + nomImages;
        String destinationConfigurationVehicle = "vehicles/" + id + "/" + urlConfiguration;
        // Core, language and image archives all extract into this one folder, e.g.
        // "vehicles/<id>/car/documentation"; only the configuration archive extracts elsewhere,
        // into pathToConfiguration.
        String documentationPath = "vehicles/" + id + "/" + FilenameUtils.getBaseName(configurationPath) + "/documentation";

        // Step 2 - DOWNLOAD -> CORE.ZIP
        OneTimeWorkRequest downloadExtractCore = createDownloadWorkerInstance(
                uuid,
                urlCore,
                destinationCore,
                9,
                1);

        // Step 3 - DOWNLOAD -> LANGUAGE.ZIP
        OneTimeWorkRequest downloadLanguage = createDownloadWorkerInstance(
                uuid,
                urlLanguage,
                destinationLanguage,
                9,
                2);

        // Step 4 - DOWNLOAD -> IMAGES.ZIP
        OneTimeWorkRequest downloadImages = createDownloadWorkerInstance(
                uuid,
                urlImages,
                destinationImages,
                9,
                3);

        // Step 5 - DOWNLOAD -> CONFIGURATION.ZIP
        OneTimeWorkRequest downloadConfiguration = createDownloadWorkerInstance(
                uuid,
                urlConfigurationVehicle,
                destinationConfigurationVehicle,
                9,
                4);

        // Step 6 - EXTRACT -> CORE.ZIP
        OneTimeWorkRequest decompressCoreZipWorker = createDecompressWorkerInstance(
                uuid,
                destinationCore,
                documentationPath,
                9,
                5);

        // Step 7 - EXTRACT -> LANGUAGE.ZIP
        OneTimeWorkRequest decompressLanguageZipWorker = createDecompressWorkerInstance(
                uuid,
                destinationLanguage,
                documentationPath,
                9,
                6);

        // Step 8 - EXTRACT -> IMAGES.ZIP
        OneTimeWorkRequest decompressImagesZipWorker = createDecompressWorkerInstance(
                uuid,
                destinationImages,
                documentationPath,
                9,
                7);

        // Step 9 - EXTRACT -> CONFIGURATION.ZIP
        OneTimeWorkRequest decompressConfigurationVehicle = createDecompressWorkerInstance(
                uuid,
                destinationConfigurationVehicle,
                pathToConfiguration,
                9,
                8);

        // One observer and one WorkerInfoState are shared by all nine download and extract
        // requests, so a flag set while watching any step, such as isInsufficientSpaceFound, is
        // visible to the final persist observer below.
        WorkerInfoState workerInfoState = new WorkerInfoState();
        WorkerInfoDownloadObserver workerInfoDownloadObserver = new WorkerInfoDownloadObserver(uuid, destinationVehicle, oldLocation, workerInfoState);

        observeUntilFinished(downloadIcon.getId(), workerInfoDownloadObserver);
        observeUntilFinished(downloadExtractCore.getId(), workerInfoDownloadObserver);
        observeUntilFinished(downloadLanguage.getId(), workerInfoDownloadObserver);
        observeUntilFinished(downloadImages.getId(), workerInfoDownloadObserver);
        observeUntilFinished(downloadConfiguration.getId(), workerInfoDownloadObserver);
        observeUntilFinished(decompressCoreZipWorker.getId(), workerInfoDownloadObserver);
        observeUntilFinished(decompressLanguageZipWorker.getId(), workerInfoDownloadObserver);
        observeUntilFinished(decompressImagesZipWorker.getId(), workerInfoDownloadObserver);
        observeUntilFinished(decompressConfigurationVehicle.getId(), workerInfoDownloadObserver);

        // Mark the vehicle as ready in base
        inputDataBuilder.putString("state", VehicleState.READY.name());
        // build() takes a snapshot, so the first persist keeps DOWNLOAD_IN_PROGRESS while
        // endInputData carries READY with every other key unchanged.
        Data endInputData = inputDataBuilder.build();

        OneTimeWorkRequest persistEndVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .addTag(uuid)
                .setInputData(endInputData)
                .build();

        // A failed step marks all later steps failed, so this observer gets FAILED for a failure
        // anywhere in the chain and acts as the download's overall failure reporter.
        observeUntilFinished(persistEndVehicleWorker.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    try {
                        UserVehicle successEndUserVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        // On success the stored record's newLanguage is reset to "unknown" and
                        // isExtractedData to false before DOWNLOAD_VEHICLE_COMPLETE is raised with
                        // progress 100.
                        successEndUserVehicle.newLanguage = "unknown";
                        successEndUserVehicle.isExtractedData = false;
                        CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(successEndUserVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }

                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_COMPLETE, new DataEventDownload(uuid, 100));
                } else if (state == WorkInfo.State.FAILED && !workerInfoState.isInsufficientSpaceFound.get()) {
                    // Reached only for failures without the insufficient-space flag; with that
                    // flag set, no FAILED state write and no DOWNLOAD_VEHICLE_FAILED come from
                    // this observer.
                    try {
                        UserVehicle failedEndUserVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        if (failedEndUserVehicle != null) {
                            failedEndUserVehicle.state = VehicleState.FAILED.name();
                            CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(failedEndUserVehicle);
                        }
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }

                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventDownload(uuid, -1));
                }
            }
        }));

        // Clean File Worker
        inputDataBuilder.putString("destination", destinationVehicle);
        // Built after the switch to READY, so the clean request carries state READY together with
        // this vehicle's destination, oldLocation and oldIconLocation.
        Data finalInputData = inputDataBuilder.build();
        OneTimeWorkRequest cleanFileWorkerRequest = new OneTimeWorkRequest.Builder(CleanFileWorker.class)
                .addTag(uuid)
                .setInputData(finalInputData).build();

        observeUntilFinished(cleanFileWorkerRequest.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_CLEAN_DATA, new DataEventDownload(uuid, 100));
                }
            }
        }));


        // Every full download also refreshes the rule files; both downloads set optionalRequest
        // and carry the vehicle uuid as tag, while LcdvRulesWorker is untagged.
        String urlLcdvRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "lcdv_rules.json";
        String urlPersonalizeRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "personalize_rules.json";

        // Load lcdv rules
        Data.Builder inputDataBuilderLcdvRules = new Data.Builder();
        inputDataBuilderLcdvRules.putString("uuid", uuid);
        inputDataBuilderLcdvRules.putString("url", urlLcdvRules);
        inputDataBuilderLcdvRules.putString("destination", "lcvdRules/lcdv_rules.json");
        inputDataBuilderLcdvRules.putString("destinationPersonalize", "lcvdRules/personalize_rules.json");
        inputDataBuilderLcdvRules.putInt("processNumber", 1);
        inputDataBuilderLcdvRules.putBoolean("optionalRequest", true);
        Data inputDataLcdvRules = inputDataBuilderLcdvRules.build();

        OneTimeWorkRequest downloadLcdvRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(uuid)
                .setInputData(inputDataLcdvRules).build();

        // Load personalize rules
        Data.Builder inputDataBuilderPersonalizeRules = new Data.Builder();
        inputDataBuilderPersonalizeRules.putString("uuid", uuid);
        inputDataBuilderPersonalizeRules.putString("url", urlPersonalizeRules);
        inputDataBuilderPersonalizeRules.putString("destination", "lcvdRules/personalize_rules.json");
        inputDataBuilderPersonalizeRules.putInt("processNumber", 1);
        inputDataBuilderPersonalizeRules.putBoolean("optionalRequest", true);

        Data inputDataPersonalizeRules = inputDataBuilderPersonalizeRules.build();

        OneTimeWorkRequest downloadPersonalizeRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(uuid)
                .setInputData(inputDataPersonalizeRules).build();

        OneTimeWorkRequest lcdvRulesWorker = new OneTimeWorkRequest.Builder(LcdvRulesWorker.class)
                .setInputData(inputDataLcdvRules).build();

        // Fixed order: record first, then every archive download, extractions only after all
        // archives are present, rules, READY record, clean. A failure or cancellation stops every
        // step after the one it hits.
        workManager.beginWith(persistVehicleWorker)
                .then(downloadIcon)
                .then(downloadExtractCore)
                .then(downloadLanguage)
                .then(downloadImages)
                .then(downloadConfiguration)
                .then(decompressCoreZipWorker)
                .then(decompressLanguageZipWorker)
                .then(decompressImagesZipWorker)
                .then(decompressConfigurationVehicle)
                .then(downloadLcdvRulesWorker)
                .then(downloadPersonalizeRulesWorker)
                .then(lcdvRulesWorker)
                .then(persistEndVehicleWorker)
                .then(cleanFileWorkerRequest)
                .enqueue();
    }

    /**
     * Adds one language to a stored vehicle: persist as DOWNLOAD_IN_PROGRESS, download and extract
     * the language archive beside the stored vehicle file, persist as READY, then run
     * CleanDownloadLanguageWorker. It reuses the record's destination, icon and configuration
     * paths instead of a new folder.
     */
    public void downloadOnlyLanguageVehicle(String uuid, String idModel, String idEdition, VehicleDirection vehicleDirection, VehicleLCDV vehicleLCDV, String language) throws Exception {
        UserVehicle uv = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);

        // Without a stored record there is nothing to extend, so VEHICLE_NOT_FOUND is raised and
        // the call throws before anything is enqueued.
        if (uv == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventDownload(uuid, -1));
            throw new Exception("Vehicle not found!!");
        }

        String oldLocation = uv.location;
        String oldIconLocation = uv.image;

        Vehicle vehicle = DataController.getInstance().getVehicle(idModel);

        if (vehicle == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventDownload(uuid, -1));
            throw new Exception("Vehicle not found!!");
        }

        Edition edition = vehicle.getEditionByIdEdition(idEdition);
        if (edition == null) {
            ScanMyCarManager.getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventDownload(uuid, -1));
            throw new Exception("Vehicle not found!!");
        }

        ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();
        String dateVehicle = DataController.getInstance().getDateVehicle(idModel, idEdition, vehicleDirection);
        String url = DataController.getInstance().getUrlVehicle(idModel, idEdition, vehicleDirection);

        String urlDownloadVehicle = scanMyCarParameters.getUrl() + "/" + url;

        // The stored destination is reused, so the new language lands beside the existing content.
        String destinationVehicle = uv.destination;

        String lcdvBase = "";
        StringBuilder attributes = new StringBuilder();
        if (vehicleLCDV != null) {
            lcdvBase = vehicleLCDV.getBase();
            for (int i = 0; i < vehicleLCDV.getAttributes().size(); i++) {
                if (i == 0) {
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                } else {
                    attributes.append(",");
                    attributes.append(vehicleLCDV.getAttributes().get(i));
                }
            }
        } else {
            lcdvBase = "unknown";
        }


        // Add infos into base
        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("url", urlDownloadVehicle);
        inputDataBuilder.putString("destination", destinationVehicle);
        inputDataBuilder.putString("destinationIconVehicle", uv.image);
        inputDataBuilder.putString("idModel", idModel);
        inputDataBuilder.putString("idEdition", idEdition);
        inputDataBuilder.putString("language", language);
        inputDataBuilder.putBoolean("isExtractedData", false);
        inputDataBuilder.putString("direction", vehicleDirection.getDirection());
        inputDataBuilder.putString("lcdvBase", lcdvBase);
        inputDataBuilder.putString("attributes", attributes.toString());
        inputDataBuilder.putString("pathToConfiguration", uv.pathToConfiguration);
        inputDataBuilder.putString("date", dateVehicle);
        inputDataBuilder.putString("oldLocation", oldLocation);
        inputDataBuilder.putString("oldIconLocation", oldIconLocation);
        inputDataBuilder.putString("state", VehicleState.DOWNLOAD_IN_PROGRESS.name());
        inputDataBuilder.putInt("version", USER_VEHICLE_VERSION);
        Data inputData = inputDataBuilder.build();


        OneTimeWorkRequest persistVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .addTag(uuid)
                .setInputData(inputData)
                .build();

        observeUntilFinished(persistVehicleWorker.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.START_DOWNLOAD_VEHICLE, new DataEventDownload(uuid, 0));
                } else if (state == WorkInfo.State.FAILED) {
                    try {
                        UserVehicle userVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        userVehicle.state = VehicleState.FAILED.name();
                        CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(userVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }
                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventDownload(uuid, -1));
                } else if (state == WorkInfo.State.CANCELLED) {
                    // Same cancel handling as the full download: only a cancel before the first
                    // persist finishes resets the record to NEW.
                    try {
                        DataWorkerManager.getInstance().resetStateVehicle(uuid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ScanMyCarManager.getInstance().handleEvent(Event.STOP_DOWNLOAD_VEHICLE, new DataEventDownload(uuid, -1));
                }
            }
        }));

        // Same language selection as the full download; with no match the archive name is ".zip".
        List<String> availableLanguagesVehicle = DataController.getInstance().getAvailableLanguages(idModel, idEdition, vehicleDirection);
        String ext = "";
        for (String lang : availableLanguagesVehicle) {
            String[] l = lang.split("-");
            String nomLanguage = l[0];
            if (nomLanguage.equals(language)) {
                ext = lang;
                break;
            }
        }

        String configurationPath = url;
        String urlBaseName = FilenameUtils.getBaseName(configurationPath);
        // The server path follows the full-download layout, e.g. base + "/v/m1/car/en-GB.zip" for
        // vehicle path "v/m1/car.zip".
        String urlLanguage = scanMyCarParameters.getUrl() + "/" + new File(configurationPath).getParentFile() + "/" + urlBaseName + "/" + ext + ".zip";

        // destinationIconVehicle holds the local language archive path: the stored vehicle file's
        // folder plus ext and ".zip", e.g. stored "vehicles/abc/car.zip" gives
        // "vehicles/abc/en-GB.zip".
        String destinationIconVehicle = new File(destinationVehicle).getParent() + "/" + ext + ".zip";
        // Matches the full download's extraction folder, e.g. "vehicles/abc/car/documentation", so
        // the new language files join the existing documentation.
        String documentationPath = new File(destinationVehicle).getParent() + "/" + FilenameUtils.getBaseName(destinationVehicle) + "/documentation";

        // Process 2 requests
        //  1 - Language -> download language zip next to the vehicle
        //  2 - Language -> Extract language zip

        // Step 1 - DOWNLOAD -> LANGUAGE.ZIP
        OneTimeWorkRequest downloadLanguage = createDownloadWorkerInstance(
                uuid,
                urlLanguage,
                destinationIconVehicle,
                2,
                0);

        // Step 2 - EXTRACT -> LANGUAGE.ZIP
        OneTimeWorkRequest destinationLanguageVehicle = createDecompressWorkerInstance(
                uuid,
                destinationIconVehicle,
                documentationPath,
                2,
                1);

        // Fresh shared state for these two steps; the final persist observer checks its
        // isInsufficientSpaceFound flag as in the full download.
        WorkerInfoState workerInfoState = new WorkerInfoState();
        WorkerInfoDownloadObserver workerInfoDownloadObserver = new WorkerInfoDownloadObserver(uuid, destinationVehicle, oldLocation, workerInfoState);


        observeUntilFinished(downloadLanguage.getId(), workerInfoDownloadObserver);
        observeUntilFinished(destinationLanguageVehicle.getId(), workerInfoDownloadObserver);

        // Mark the vehicle as ready in base
        inputDataBuilder.putString("state", VehicleState.READY.name());
        // Snapshot with state READY; inputData above keeps DOWNLOAD_IN_PROGRESS.
        Data endInputData = inputDataBuilder.build();

        OneTimeWorkRequest persistEndVehicleWorker = new OneTimeWorkRequest.Builder(PersistUserVehicleWorker.class)
                .addTag(uuid)
                .setInputData(endInputData)
                .build();

        // Acts as this chain's failure reporter, since a failure in either language step marks
        // this request failed too.
        observeUntilFinished(persistEndVehicleWorker.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    try {
                        UserVehicle successEndUserVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        successEndUserVehicle.newLanguage = "unknown";
                        successEndUserVehicle.isExtractedData = false;
                        CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(successEndUserVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }

                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_COMPLETE, new DataEventDownload(uuid, 100));
                } else if (state == WorkInfo.State.FAILED && !workerInfoState.isInsufficientSpaceFound.get()) {
                    try {
                        UserVehicle failedEndUserVehicle = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext())
                                .getUserVehicle(uuid);
                        failedEndUserVehicle.state = VehicleState.FAILED.name();
                        CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).addUserVehicle(failedEndUserVehicle);
                    } catch (CouchbaseExceptionController e) {
                        e.printStackTrace();
                    }

                    ScanMyCarManager.getInstance().handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventDownload(uuid, -1));
                }
            }
        }));

        // Clean File Worker
        inputDataBuilder.putString("destination", destinationVehicle);
        // newLanguage is added only for the clean request, a CleanDownloadLanguageWorker rather
        // than the CleanFileWorker of the full download.
        inputDataBuilder.putString("newLanguage", language);
        Data finalInputData = inputDataBuilder.build();
        OneTimeWorkRequest cleanDownloadLanguageWorkerRequest = new OneTimeWorkRequest.Builder(CleanDownloadLanguageWorker.class)
                .addTag(uuid)
                .setInputData(finalInputData).build();

        observeUntilFinished(cleanDownloadLanguageWorkerRequest.getId(), (workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_CLEAN_DATA, new DataEventDownload(uuid, 100));
                }
            }
        }));

        // Five requests, each waiting for the previous one to succeed: persist, download, extract,
        // READY persist, language clean.
        workManager.beginWith(persistVehicleWorker)
                .then(downloadLanguage)
                .then(destinationLanguageVehicle)
                .then(persistEndVehicleWorker)
                .then(cleanDownloadLanguageWorkerRequest)
                .enqueue();
    }

    /**
     * Download request with sendEvents true; the six-argument overload builds it.
     */
    private OneTimeWorkRequest createDownloadWorkerInstance(
            String uuid,
            String url,
            String destination,
            int processNumber,
            int processOrder) {
        return createDownloadWorkerInstance(uuid, url, destination, processNumber, processOrder, true);
    }

    /**
     * Callers pass in processNumber the count of download and extract steps they create and in
     * processOrder this step's 0-based position, e.g. 9 and 4 for the configuration download of
     * the full vehicle download. The request is tagged with uuid, so cancel(uuid) reaches it.
     */
    private OneTimeWorkRequest createDownloadWorkerInstance(
            String uuid,
            String url,
            String destination,
            int processNumber,
            int processOrder,
            boolean sendEvents) {
        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("url", url);
        inputDataBuilder.putString("destination", destination);
        inputDataBuilder.putInt("processNumber", processNumber);
        inputDataBuilder.putInt("processOrder", processOrder);
        inputDataBuilder.putBoolean("sendEvents", sendEvents);
        Data inputData = inputDataBuilder.build();

        return new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(uuid)
                .setInputData(inputData).build();
    }

    /**
     * Extract request with sendEvents true; the six-argument overload builds it.
     */
    private OneTimeWorkRequest createDecompressWorkerInstance(String uuid, String zipFile, String destination, int processNumber, int processOrder) {
       return createDecompressWorkerInstance(uuid, zipFile, destination, processNumber, processOrder, true);
    }

    /**
     * zipFile is the same local path the matching download step wrote to, and destination is the
     * folder to extract into; numbering and tagging follow createDownloadWorkerInstance.
     */
    private OneTimeWorkRequest createDecompressWorkerInstance(String uuid, String zipFile, String destination, int processNumber, int processOrder, boolean sendEvents) {
        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putString("zipFile", zipFile);
        inputDataBuilder.putString("destination", destination);
        inputDataBuilder.putInt("processNumber", processNumber);
        inputDataBuilder.putInt("processOrder", processOrder);
        inputDataBuilder.putBoolean("sendEvents", sendEvents);
        Data inputData = inputDataBuilder.build();

        return new OneTimeWorkRequest.Builder(DecompressWorker.class)
                .addTag(uuid)
                .setInputData(inputData).build();
    }

    /**
     * Downloads both rule files under a fresh random tag and then runs LcdvRulesWorker, raising
     * SUCCESS_LOAD_LCDV_RULES when that worker succeeds and LOAD_LCDV_RULES_FAILED from any of the
     * three observers on failure.
     */
    public void loadLcdvRules() throws Exception {
        String uuid = UUID.randomUUID().toString();
        String lcdvRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "lcdv_rules.json";
        String personalizeRules = ScanMyCarManager.getInstance().getParameters().getUrl() + "/" + "personalize_rules.json";

        Data.Builder inputDataBuilderLcdvRules = new Data.Builder();
        inputDataBuilderLcdvRules.putString("uuid", uuid);
        inputDataBuilderLcdvRules.putString("url", lcdvRules);
        inputDataBuilderLcdvRules.putString("destination", "lcvdRules/lcdv_rules.json");
        inputDataBuilderLcdvRules.putString("destinationPersonalize", "lcvdRules/personalize_rules.json");
        inputDataBuilderLcdvRules.putInt("processNumber", 1);
        inputDataBuilderLcdvRules.putBoolean("optionalRequest", true);
        Data inputDataLcdvRules = inputDataBuilderLcdvRules.build();

        OneTimeWorkRequest downloadLcdvRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(uuid)
                .setInputData(inputDataLcdvRules).build();

        // A failed step fails all later ones, so one failed download can raise
        // LOAD_LCDV_RULES_FAILED up to three times, once per observer; a successful download
        // raises nothing.
        observeUntilFinished(downloadLcdvRulesWorker.getId(), workInfoDownload -> {
            if (workInfoDownload != null) {
                WorkInfo.State state = workInfoDownload.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_LCDV_RULES_FAILED, null);
                }
            }
        });

        Data.Builder inputDataBuilderPersonalizeRules = new Data.Builder();
        inputDataBuilderPersonalizeRules.putString("uuid", uuid);
        inputDataBuilderPersonalizeRules.putString("url", personalizeRules);
        inputDataBuilderPersonalizeRules.putString("destination", "lcvdRules/personalize_rules.json");
        inputDataBuilderPersonalizeRules.putInt("processNumber", 1);
        inputDataBuilderPersonalizeRules.putBoolean("optionalRequest", true);

        Data inputDataPersonalizeRules = inputDataBuilderPersonalizeRules.build();

        OneTimeWorkRequest downloadPersonalizeRulesWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(uuid)
                .setInputData(inputDataPersonalizeRules).build();

        observeUntilFinished(downloadPersonalizeRulesWorker.getId(), workInfoDownload -> {
            if (workInfoDownload != null) {
                WorkInfo.State state = workInfoDownload.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_LCDV_RULES_FAILED, null);
                }
            }
        });

        // Not tagged, and it receives the lcdv rules input, which names both local destinations.
        OneTimeWorkRequest lcdvRulesWorker = new OneTimeWorkRequest.Builder(LcdvRulesWorker.class)
                .setInputData(inputDataLcdvRules).build();

        observeUntilFinished(lcdvRulesWorker.getId(), workInfoLcdvRules -> {
            if (workInfoLcdvRules != null) {
                WorkInfo.State state = workInfoLcdvRules.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.SUCCESS_LOAD_LCDV_RULES, null);
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_LCDV_RULES_FAILED, null);
                }
            }
        });

        // Both files are downloaded before LcdvRulesWorker runs.
        workManager.beginWith(downloadLcdvRulesWorker)
                .then(downloadPersonalizeRulesWorker)
                .then(lcdvRulesWorker)
                .enqueue();
    }

    /**
     * Downloads the manifest from urlManifest to destinationManifest under tag id, optionally
     * follows with the country manifest, then runs VehicleRepositoryWorker; REPOSITORY_READY
     * reports success and LOAD_REPOSITORY_FAILED a failed manifest download or repository build.
     */
    public void loadRepository(String id, String urlManifest, String destinationManifest) throws Exception {
        String country = ScanMyCarManager.getInstance().getParameters().getCountry();

        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", id);
        inputDataBuilder.putString("url", urlManifest);
        inputDataBuilder.putString("destination", destinationManifest);
        inputDataBuilder.putInt("processNumber", 1);
        // Unlike checkUpdateVehicle, the manifest requests here set optionalRequest to true.
        inputDataBuilder.putBoolean("optionalRequest", true);

        if(ContextInjector.MANIFEST_COUNTRY_ENABLED && country != null) {
            inputDataBuilder.putString("destination_country", "manifest/manifest_" + country + ".json");
        }

        Data inputData = inputDataBuilder.build();

        OneTimeWorkRequest downloadManifestWorker = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                .addTag(id)
                .setInputData(inputData).build();

        // A manifest failure also fails the repository step, so LOAD_REPOSITORY_FAILED can be
        // raised twice for it; the country manifest download has no observer and shows up only
        // through the repository observer.
        observeUntilFinished(downloadManifestWorker.getId(), workInfoDownload -> {
            if (workInfoDownload != null) {
                WorkInfo.State state = workInfoDownload.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_REPOSITORY_FAILED, null);
                }
            }
        });

        OneTimeWorkRequest vehicleRepositoryWorker = new OneTimeWorkRequest.Builder(VehicleRepositoryWorker.class)
                .setInputData(inputData).build();

        observeUntilFinished(vehicleRepositoryWorker.getId(), workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.REPOSITORY_READY, null);
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_REPOSITORY_FAILED, null);
                }
            }
        });

        WorkContinuation workContinuation = workManager.beginWith(downloadManifestWorker);

        if(ContextInjector.MANIFEST_COUNTRY_ENABLED && country != null) {
            String urlCountryManifest = ScanMyCarManager.getInstance().getParameters().getUrl() + "/countries/manifest_" + country + ".json";
            String destinationCountryManifest = "manifest/manifest_" + country + ".json";


            Data.Builder inputDataBuilderCountry = new Data.Builder();
            inputDataBuilderCountry.putString("uuid", id);
            inputDataBuilderCountry.putString("url", urlCountryManifest);
            inputDataBuilderCountry.putString("destination", destinationCountryManifest);
            inputDataBuilderCountry.putInt("processNumber", 1);
            inputDataBuilderCountry.putBoolean("optionalRequest", true);

            Data inputDataCountry = inputDataBuilderCountry.build();

            OneTimeWorkRequest downloadManifestWorkerCountry = new OneTimeWorkRequest.Builder(DownloadWorker.class)
                    .addTag(id)
                    .setInputData(inputDataCountry).build();

            // The country manifest download sits between the main manifest and the repository
            // build.
            workContinuation = workContinuation.then(downloadManifestWorkerCountry);
        }

        workContinuation.then(vehicleRepositoryWorker).enqueue();
    }

    /**
     * Runs UserVehicleRepositoryWorker alone; the uuid goes only into its input, not into a tag,
     * so cancel(uuid) does not stop it.
     */
    public void loadUserVehiclesRepository(String uuid) {
        Data.Builder inputDataBuilder = new Data.Builder();
        inputDataBuilder.putString("uuid", uuid);
        inputDataBuilder.putInt("processNumber", 1);
        Data inputData = inputDataBuilder.build();

        OneTimeWorkRequest myVehicleRepositoryWorker = new OneTimeWorkRequest.Builder(UserVehicleRepositoryWorker.class)
                .setInputData(inputData).build();

        observeUntilFinished(myVehicleRepositoryWorker.getId(), workInfo -> {
            if (workInfo != null) {
                WorkInfo.State state = workInfo.getState();
                if (state.isFinished() && state == WorkInfo.State.SUCCEEDED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.USER_VEHICLE_REPOSITORY_READY, null);
                } else if (state == WorkInfo.State.FAILED) {
                    ScanMyCarManager.getInstance().handleEvent(Event.LOAD_USER_VEHICLE_REPOSITORY_FAILED, null);
                }
            }
        });

        workManager.enqueue(myVehicleRepositoryWorker);
    }

    /**
     * Cancels every unfinished request tagged uuid; WorkManager also cancels the untagged requests
     * that depend on them in a chain.
     */
    public void cancel(String uuid) {
        workManager.cancelAllWorkByTag(uuid);
    }

    /**
     * Observes the work with the given id and unregisters the observer once the work is finished.
     */
    private void observeUntilFinished(UUID id, Observer<? super WorkInfo> observer) {
        // observeForever has no lifecycle owner, so the observer must be removed by hand, and
        // LiveData only allows it on the main thread, so the methods of this class that call it
        // must run there.
        LiveData<WorkInfo> liveData = workManager.getWorkInfoByIdLiveData(id);
        // An anonymous class rather than a lambda, so this refers to the wrapper itself and
        // removeObserver can unregister it.
        liveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // Null values and intermediate states are forwarded too; the caller's observer
                // sees the finished state before the wrapper detaches.
                observer.onChanged(workInfo);
                if (workInfo != null && workInfo.getState().isFinished()) {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Fetches only the configuration archive of a stored vehicle, extracts it beside the stored
     * file, then runs ConfigurationMigrationVehicleWorker on the new configuration folder. Does
     * nothing when no record exists; both transfer steps use sendEvents false and no observer is
     * attached.
     */
    public void downloadConfigurationVehicle(String uuid) throws Exception {
        UserVehicle uv = CouchbaseController.getInstance(ScanMyCarManager.getInstance().getContext()).getUserVehicle(uuid);

        if (uv != null) {
            ScanMyCarParameters scanMyCarParameters = ScanMyCarManager.getInstance().getParameters();

            String idModel = uv.idModel;
            String idEdition = uv.idEdition;
            VehicleDirection vehicleDirection = VehicleDirection.getEnumByString(uv.direction);
            String vehicleAbsolutePath = uv.destination;

            // Config
            String urlConfigurationVehicle = DataController.getInstance().getUrlConfigurationVehicle(idModel, idEdition, vehicleDirection);
            String urlConfig = scanMyCarParameters.getUrl() + "/" + urlConfigurationVehicle;
            // Paths hang off the stored vehicle's folder, e.g. stored "vehicles/abc/car.zip" and
            // configuration "cfg/m1/conf.zip" give archive "vehicles/abc/cfg/m1/conf.zip" and
            // folder "vehicles/abc/cfg/m1/conf".
            String destinationConfigurationVehicle = new File(vehicleAbsolutePath).getParent() + "/" + urlConfigurationVehicle;
            String pathToConfiguration =
                    new File(vehicleAbsolutePath).getParent() + "/" +
                    (new File(urlConfigurationVehicle)).getParent() + "/" +
                    FilenameUtils.getBaseName(urlConfigurationVehicle);


            // The migration worker receives only uuid and pathToConfiguration.
            Data.Builder inputDataBuilder = new Data.Builder();
            inputDataBuilder.putString("uuid", uuid);
            inputDataBuilder.putString("pathToConfiguration", pathToConfiguration);
            Data inputData = inputDataBuilder.build();

            OneTimeWorkRequest downloadConfiguration = createDownloadWorkerInstance(
                                        uuid,
                                        urlConfig,
                                        destinationConfigurationVehicle,
                                        2,
                                        0,
                                        false);

            OneTimeWorkRequest decompressCoreZipWorker = createDecompressWorkerInstance(
                                        uuid,
                                        destinationConfigurationVehicle,
                                        pathToConfiguration,
                                        2,
                                        1,
                                        false);

            OneTimeWorkRequest updateConfigurationVehicleWorker = new OneTimeWorkRequest.Builder(ConfigurationMigrationVehicleWorker.class)
                    .setInputData(inputData).build();

            // Migration runs only after the archive has been downloaded and extracted.
            workManager.beginWith(downloadConfiguration)
                    .then(decompressCoreZipWorker)
                    .then(updateConfigurationVehicleWorker)
                    .enqueue();
        }
    }

}
