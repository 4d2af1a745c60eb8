/*
 * Singleton facade for the host app. init stores the Android context and the ScanMyCarContext, and
 * falls back to "en" and "FR" when the language or country is not available. It then reads the
 * locally cached LCDV rules and manifests into DataController, asks DataWorkerManager to refresh
 * them, signals SUCCESS_INITIALIZE, runs migration and starts an endless polling thread. Vehicle
 * operations go either to DataWorkerManager or to CouchbaseController, and most of them print
 * exceptions instead of throwing. Events fan out to an external and an internal listener. The
 * camera and web views register themselves through package-private setters, and the consultation
 * methods forward to the web view when one is present.
 */
package fr.cynenex.scanmycar.core;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;
import fr.cynenex.scanmycar.couchbase.CouchbaseController;
import fr.cynenex.scanmycar.couchbase.exception.CouchbaseExceptionController;
import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.helper.CountryAvailableHelper;
import fr.cynenex.scanmycar.helper.LanguageAvailableHelper;
import fr.cynenex.scanmycar.helper.ManifestHelper;
import fr.cynenex.scanmycar.lcdv.LcdvRulesResolverService;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.ScanMyCarAnalyticsListener;
import fr.cynenex.scanmycar.plugin.ScanMyCarContext;
import fr.cynenex.scanmycar.plugin.ScanMyCarContextBuilder;
import fr.cynenex.scanmycar.plugin.ScanMyCarListener;
import fr.cynenex.scanmycar.plugin.ScanMyCarLogEventListener;
import fr.cynenex.scanmycar.plugin.ScanMyCarMigrationService;
import fr.cynenex.scanmycar.plugin.ScanMyCarParameters;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;
import fr.cynenex.scanmycar.plugin.VehicleDirection;
import fr.cynenex.scanmycar.plugin.VehicleState;
import fr.cynenex.scanmycar.workers.DataEventVehicle;
import fr.cynenex.scanmycar.workers.DataWorkerManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScanMyCarManager implements LifecycleObserver {
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static ScanMyCarManager instance;
    /**
     * Set only by init; every Couchbase and file-path call relies on it.
     */
    private Context context;
    /**
     * Replaced as a whole by setLanguageConsultation and setCountry, so earlier references to its
     * parameters become stale.
     */
    private ScanMyCarContext scanMyCarContext;
    /**
     * Changed only by selectVehicle when the uuid resolves to a stored vehicle.
     */
    private UserVehicle userVehicleSelected;
    private ScanMyCarListener scanMyCarListener;
    /**
     * Receives every event after scanMyCarListener; either one may be null.
     */
    private ScanMyCarListener internalListener;
    private ScanMyCarAnalyticsListener scanMyCarAnalyticsListener;
    private ScanMyCarLogEventListener scanMyCarLogEventListener;
    private ScanMyCarCameraView scanMyCarCameraView;
    private ScanMyCarWebView scanMyCarWebView;
    /**
     * Prefix of country manifest names, so country "DE" gives "manifest_DE.json".
     */
    public static final String MANIFEST_COUNTRY = "manifest_";

    public static final String DOWNLOAD_VEHICLE_DIRECTORY = "vehicles";
    public static final String LCDV_RULES = "lcdv_rules.json";
    public static final String LCDV_PERSONALIZE_RULES = "personalize_rules.json";

    /**
     * Set through setConsultation and cleared by closeConsultation; nothing else in this class
     * reads it.
     */
    private boolean isConsultation = false;

    public static ScanMyCarManager getInstance() {
        if (instance == null) {

            instance = new ScanMyCarManager();
        }
        return instance;
    }

    public void init(Context context, ScanMyCarContext scanMyCarContext) {
        this.context = context;
        this.scanMyCarContext = scanMyCarContext;

        // An unavailable language is replaced by "en" in the shared parameters object before
        // anything is loaded with it.
        if (!LanguageAvailableHelper.isAvailable(context, scanMyCarContext.getParameters().getLanguage())) {
            scanMyCarContext.getParameters().setLanguage("en");
        }
        if (!CountryAvailableHelper.isAvailable(this.context, scanMyCarContext.getParameters().getCountry())) {
            scanMyCarContext.getParameters().setCountry("FR");
        }
        // DataWorkerManager must be initialised before loadLcdvRules and loadManifest, because
        // both of them end by calling it.
        DataWorkerManager.getInstance().init(context);
        try {
            CouchbaseController.getInstance(getContext()).clearLanguageSelection();
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }

        // Each loader has its own try block, so a failure in the rules step does not stop the
        // manifest step.
        try {
            loadLcdvRules();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            loadManifest();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh random request id is used on each call.
        DataWorkerManager.getInstance().loadUserVehiclesRepository(UUID.randomUUID().toString());
        // Only listeners registered before init receive this event, because handleEvent reaches
        // just the listeners already set.
        handleEvent(Event.SUCCESS_INITIALIZE, null);

        ScanMyCarMigrationService.newInstance().make();
        // A new polling thread is started on every init call; the check timer is in seconds.
        new CheckUpdateVehicleThread(this.scanMyCarContext.getParameters().getCheckTimer()).start();
    }

    /**
     * Reads the cached base manifest, then the optional country manifest, and finally asks the
     * worker to fetch the base manifest from the server into the same relative path.
     */
    private void loadManifest() throws Exception {
        String requestId = UUID.randomUUID().toString();
        // With a base URL U and a manifest name m.json, this builds "U/m.json".
        String url = scanMyCarContext.getParameters().getUrl() + "/" + ManifestHelper.getManifest();
        String destPath = "manifest/" + ManifestHelper.getManifest();
        // The path is resolved against the parent of filesDir, that is, the application's data
        // directory.
        File jsonPath = new File(context.getApplicationContext().getFilesDir().getParentFile(), destPath);

        try {
            // A missing or unreadable local copy is only printed, so the remote fetch below still
            // runs.
            DataController.getInstance().loadRepository(jsonPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Load the country-specific manifest_XX.json file, if present
        if (ContextInjector.MANIFEST_COUNTRY_ENABLED) {
            String countryCode = scanMyCarContext.getParameters().getCountry();
            if (countryCode != null) {
                // For country "DE" this gives "manifest/manifest_DE.json".
                String destCountryPath = "manifest/" + MANIFEST_COUNTRY + countryCode + ".json";
                File jsonCountryPath = new File(context.getApplicationContext().getFilesDir().getParentFile(), destCountryPath);
                // The country file is optional; it is loaded only when it already exists on disk.
                if (jsonCountryPath.exists()) {
                    try {
                        DataController.getInstance().loadRepository(jsonCountryPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Only the base manifest is fetched remotely; the country file is read from disk only.
        DataWorkerManager.getInstance().loadRepository(requestId, url, destPath);
    }

    /**
     * Loads the base rules and, when present, the personalised rules from the "lcvdRules"
     * directory, then asks the worker to refresh them.
     */
    private void loadLcdvRules() throws Exception {
        // Without a context the local files are skipped, but the worker call below still runs.
        if (context != null) {
            File jsonPath = new File(context.getApplicationContext().getFilesDir().getParentFile(), "lcvdRules/" + LCDV_RULES);

            try {
                // The base rules file is read without an existence check; an IOException is
                // printed and loading continues.
                DataController.getInstance().loadLcdvRules(jsonPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            jsonPath = new File(context.getApplicationContext().getFilesDir().getParentFile(), "lcvdRules/" + LCDV_PERSONALIZE_RULES);
            // The personalised rules are optional and are read only when their file exists.
            if (jsonPath.exists()) {
                try {
                    DataController.getInstance().loadLcdvPersonalizeRules(jsonPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        DataWorkerManager.getInstance().loadLcdvRules();
    }

    public void addVehicle(String codeLanguage, String make, String model, VehicleDirection direction) {
        try {
            // A null is passed for the last worker argument; exceptions are printed and not
            // reported to the caller.
            DataWorkerManager.getInstance().addVehicle(codeLanguage, make, model, direction, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addVehicle(String codeLanguage, VehicleLCDV vehicleLCDV) {
        try {
            DataWorkerManager.getInstance().addVehicle(codeLanguage, vehicleLCDV);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteVehicle(String selectedUuid) {
        try {
            DataWorkerManager.getInstance().deleteVehicle(selectedUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single try block covers the whole loop, so an exception on one vehicle ends the loop and
     * leaves the later vehicles in place.
     */
    public void deleteAllVehicles() {
        try {
            for (UserVehicle vehicle : getAllVehicles()) {
                DataWorkerManager.getInstance().deleteVehicle(vehicle.uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadVehicle(String codelanguage, String make, String model, VehicleDirection direction, String userVehicleUuid) {
        try {
            // Same delegation pattern as addVehicle: a null fifth argument, and errors are printed
            // only.
            DataWorkerManager.getInstance().downloadVehicle(codelanguage, make, model, direction, null, userVehicleUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadVehicle(String codelanguage, VehicleLCDV vehicleLCDV, String userVehicleUuid) {
        try {
            DataWorkerManager.getInstance().downloadVehicle(codelanguage, vehicleLCDV, userVehicleUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadOnlyLanguageVehicle(String codelanguage, String make, String model, VehicleDirection direction, String userVehicleUuid) {
        try {
            DataWorkerManager.getInstance().downloadOnlyLanguageVehicle(codelanguage, make, model, direction, null, userVehicleUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadOnlyLanguageVehicle(String codelanguage, VehicleLCDV vehicleLCDV, String userVehicleUuid) {
        try {
            DataWorkerManager.getInstance().downloadOnlyLanguageVehicle(codelanguage, vehicleLCDV, userVehicleUuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The external listener is called before the internal one; the payload may be null, as with
     * SUCCESS_INITIALIZE.
     */
    public void handleEvent(Event event, DataEvent payload) {
        if (scanMyCarListener != null) {
            scanMyCarListener.handleEvent(event, payload);
        }
        if (internalListener != null) {
            internalListener.handleEvent(event, payload);
        }
    }

    public UserVehicle getVehicleSelected() {
        return userVehicleSelected;
    }

    /**
     * The context parameter is ignored; the lookup uses the context stored by init.
     */
    @Deprecated
    public void selectVehicle(Context context, String selectedVehicleUuid) {
        try {
            UserVehicle vehicleSelected = CouchbaseController.getInstance(this.context).getUserVehicle(selectedVehicleUuid);
            if (vehicleSelected == null) {
                // The payload is a lambda that returns the unknown uuid; the previous selection
                // stays unchanged.
                handleEvent(Event.VEHICLE_SELECTED_NOT_FOUND, () -> selectedVehicleUuid);
            } else {
                userVehicleSelected = vehicleSelected;
            }
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the selection only when Couchbase finds the uuid; otherwise it emits
     * VEHICLE_SELECTED_NOT_FOUND.
     */
    public void selectVehicle(String selectedVehicleUuid) {
        try {
            UserVehicle vehicleSelected = CouchbaseController.getInstance(context).getUserVehicle(selectedVehicleUuid);
            if (vehicleSelected == null) {
                handleEvent(Event.VEHICLE_SELECTED_NOT_FOUND, () -> selectedVehicleUuid);
            } else {
                userVehicleSelected = vehicleSelected;
            }
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when Couchbase throws; otherwise it returns the controller's list as
     * it is.
     */
    public List<UserVehicle> getAllVehicles() {
        List<UserVehicle> vehicleList = new ArrayList<>();
        try {
            vehicleList = CouchbaseController.getInstance(context).getAllUserVehicles();
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
        return vehicleList;
    }


    public void closeConsultation() {
        // The flag is cleared before the Couchbase call, so it stays false even when closing the
        // database consultation fails.
        isConsultation = false;
        try {
            CouchbaseController.getInstance(getContext()).closeConsultation();
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }

        // The event carries the vehicle id "-1", because no specific vehicle applies here.
        handleEvent(Event.CLOSE_CONSULTATION, new DataEventVehicle("-1"));
    }

    public void cancelDownloadVehicle(String userVehicleUuid) {
        DataWorkerManager.getInstance().cancel(userVehicleUuid);
    }

    public void setInternalListener(ScanMyCarListener scanMyCarListener) {
        this.internalListener = scanMyCarListener;
    }

    /**
     * Returns null both for an unknown uuid and for a Couchbase error.
     */
    public UserVehicle getUserVehicle(String uuid) {
        UserVehicle vehicle = null;
        try {
            vehicle = CouchbaseController.getInstance(context).getUserVehicle(uuid);
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
        return vehicle;
    }

    public void saveUserVehicle(UserVehicle userVehicle) {
        try {
            CouchbaseController.getInstance(context).addUserVehicle(userVehicle);
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, called from the ScanMyCarCameraView constructors.
     */
    void setScanMyCarCameraView(ScanMyCarCameraView scanMyCarCameraView) {
        this.scanMyCarCameraView = scanMyCarCameraView;
    }

    /**
     * Package-private, called from ScanMyCarWebView.init.
     */
    void setScanMyCarWebView(ScanMyCarWebView scanMyCarWebView) {
        this.scanMyCarWebView = scanMyCarWebView;
    }

    public Context getContext() {
        return context;
    }

    public void setScanMyCarListener(ScanMyCarListener listener) {
        scanMyCarListener = listener;
    }

    /**
     * Set the analytics event listener
     *
     * @param listener
     */
    public void setScanMyCarAnalyticsListener(ScanMyCarAnalyticsListener listener) {
        this.scanMyCarAnalyticsListener = listener;
    }

    public void setScanMyCarLogEventListener(ScanMyCarLogEventListener listener) {
        this.scanMyCarLogEventListener = listener;
    }

    /**
     * Does nothing before init. The rebuilt context copies only the URL and sets the new language;
     * the country, check timer and other parameters are not carried over.
     */
    public void setLanguageConsultation(String codeLanguage) {
        if (scanMyCarContext != null) {
            try {
                scanMyCarContext = ScanMyCarContextBuilder.newInstance()
                        .withUrl(scanMyCarContext.getParameters().getUrl())
                        .withLanguage(codeLanguage)
                        .build();
                CouchbaseController.getInstance(getContext()).clearLanguageSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getLanguageConsultation() {
        // Reads the language of the current context, which setLanguageConsultation or setCountry
        // may have replaced.
        return scanMyCarContext.getParameters().getLanguage();
    }

    public ScanMyCarCameraView getScanMyCarCameraView() {
        return scanMyCarCameraView;
    }

    /**
     * The raw map is passed on as it is and is dropped when no analytics listener is set.
     */
    public void handleEventAnalytics(Map params) {
        if (scanMyCarAnalyticsListener != null) {
            scanMyCarAnalyticsListener.handleAnalyticsEvent(params);
        }
    }

    public void handleLogEvent(String name, Bundle bundle) {
        if (scanMyCarLogEventListener != null) {
            scanMyCarLogEventListener.handleLogEvent(name, bundle);
        }
    }

    public boolean backHistory() {
        // Returns false when no web view has registered.
        if (scanMyCarWebView != null) {
            return scanMyCarWebView.backHistory();
        }
        return false;
    }

    /**
     * Get Vehicle Status for a given vehicle uuid
     * @return the status
     */
    public UserVehicleStatus getVehicleStatus(String vehicleUuid) {
        // Scans every vehicle; when uuids repeat, the last match decides. VEHICLE_NOT_FOUND is
        // returned when nothing matches.
        UserVehicleStatus result = UserVehicleStatus.VEHICLE_NOT_FOUND;
        for(UserVehicle v : ScanMyCar.getInstance().getAllVehicles()) {
            if (v.uuid.equals(vehicleUuid)) {
                // The stored state of the vehicle is mapped to a public status value.
                result = VehicleState.READY.getUserVehicleStatusFromType(v.state);
            }
        }
        return result;
    }

    /**
     * Get a vehicle info from a vehicle uuid
     * @param vehicleUuid
     * @return a vehicle
     */
    public UserVehicle getVehicle(String vehicleUuid) {
        // Returns the first vehicle with this uuid, or null.
        UserVehicle result = null;
        for(UserVehicle v : ScanMyCar.getInstance().getAllVehicles()) {
            if (v.uuid.equals(vehicleUuid)) {
                result = v;
                break;
            }
        }
        return result;
    }

    public Map<String, String> getConfiguration(VehicleLCDV vehicleLCDV) {
        LcdvRulesResolverService service = new LcdvRulesResolverService();
        // Resolves against the rules that loadLcdvRules placed in DataController, so the result
        // depends on init having loaded them.
        return service.resolve(vehicleLCDV, DataController.getInstance().getLcdvRule(), DataController.getInstance().getLcdvPersonalizeRule()).lcdvResolverResult;

    }

    /**
     * Stores the new attributes as a comma-joined string and clears isExtractedData when the set
     * of attributes changed.
     */
    public void updateVehicleLcdvAttributes(String vehicleUuid, List<String> newAttributes) throws Exception {
        // Get vehicle
        UserVehicle uV = ScanMyCar.getInstance().getVehicle(vehicleUuid);
        // Listeners hear VEHICLE_NOT_FOUND before the exception reaches the caller.
        if (uV == null) {
            getInstance().handleEvent(Event.VEHICLE_NOT_FOUND, new DataEventVehicle(vehicleUuid));
            throw new Exception("Vehicle not found!!");
        }

        // filter updated Attributes
        List<String> oldAttributes = new ArrayList<>();
        // An empty stored string gives an empty list rather than a list with one empty entry.
        if (!uV.attributes.equals("")) {
            Collections.addAll(oldAttributes, uV.attributes.split(","));
        }
        // For stored "A,B": new [B,A] has the same size and is fully contained, so the flag is
        // kept; new [A,C] fails containsAll, so the flag is cleared.
        if (newAttributes.size() != oldAttributes.size() || !oldAttributes.containsAll(newAttributes)){
            uV.isExtractedData = false;
        }

        // construct new attribute list string
        StringBuilder attributesString = new StringBuilder("");
        // Joins with commas and no trailing separator: [X,Y,Z] becomes "X,Y,Z", and an empty list
        // becomes "".
        for (int i = 0; i < newAttributes.size(); ++i) {
            String attribute = newAttributes.get(i);
            if (i == 0) {
                attributesString.append(attribute);
            } else {
                attributesString.append(",");
                attributesString.append(attribute);
            }
        }
        uV.attributes = attributesString.toString();

        // Save vehicle with new Attributes
        CouchbaseController.getInstance(getInstance().getContext()).addUserVehicle(uV);
    }

    public boolean isConsultation() {
        return isConsultation;
    }

    public void setConsultation(boolean consultation) {
        this.isConsultation = consultation;
    }

    /**
     * Only the web view's engine and plugins are torn down; the scanMyCarWebView reference is
     * kept.
     */
    public void destroyConsultation() {
        if (scanMyCarWebView != null) {
            scanMyCarWebView.destroy();
        }
    }

    public void resumeConsultation() {
        if (scanMyCarWebView != null) {
            scanMyCarWebView.onResume();
        }
    }

    public void pauseConsultation() {
        if (scanMyCarWebView != null) {
            scanMyCarWebView.onPause();
        }
    }

    public void backHistoryJs() {
        if (scanMyCarWebView != null) {
            scanMyCarWebView.backHistoryJs();
        }
    }

    /**
     * Throws until init or one of the context-rebuilding methods has set scanMyCarContext.
     */
    public ScanMyCarParameters getParameters() throws Exception {
        if (scanMyCarContext != null) {
            return scanMyCarContext.getParameters();
        } else {
            throw new Exception("Error the ScanMyCar Context is not initialized");
        }
    }

    /**
     * Stores the vehicle directly through Couchbase and emits no event.
     */
    public void addSilentUserVehicle(UserVehicle userVehicle) {
        try {
            CouchbaseController.getInstance(context).addUserVehicle(userVehicle);
        } catch (CouchbaseExceptionController e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the URL and language, sets the new country, and reloads the manifests so that the
     * country file takes effect. Unlike init, the country is not checked here, and exceptions from
     * loadManifest reach the caller.
     */
    public void setCountry(String countryCode) throws Exception {
        if (scanMyCarContext != null) {
            scanMyCarContext = ScanMyCarContextBuilder.newInstance()
                    .withUrl(scanMyCarContext.getParameters().getUrl())
                    .withLanguage(scanMyCarContext.getParameters().getLanguage())
                    .withCountry(countryCode)
                    .build();

            loadManifest();

        }
    }

    /**
     * Polls the worker for vehicle updates, forever, on its own thread.
     */
    static class CheckUpdateVehicleThread extends Thread {
        private int checkTimer;

        public CheckUpdateVehicleThread(int checkTimer) {
            this.checkTimer = checkTimer;
        }

        @Override
        public void run() {

            // With checkTimer 60 each pass sleeps 60000 ms. Any exception, including an
            // interrupted sleep, is printed and the loop goes on; when the check itself throws,
            // the sleep is skipped and the next check runs at once.
            while (true) {
                try {
                    DataWorkerManager.getInstance().checkUpdateVehicle();
                    sleep(checkTimer * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
