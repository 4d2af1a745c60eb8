package fr.cynenex.scanmycar.plugin;

import android.content.Context;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;

import java.util.List;

public class ScanMyCar {

    /**
     * Lazily created and not synchronized, so the first call must not race across threads.
     */
    private static ScanMyCar instance;

    public static ScanMyCar getInstance(){
        if(instance == null){
            instance = new ScanMyCar();
        }
        return instance;
    }

    /**
     * Initialize the ScanMy api
     *
     * @param context Android context to access resources file
     * @param scanMyCarContext  context of the application (language, country, base url, etc.)
     */
    public void init(Context context, ScanMyCarContext scanMyCarContext) {
        ScanMyCarManager.getInstance().init(context, scanMyCarContext);
    }

    /**
     * @param context context
     * @param vin vin number of the vehicle to activate
     * @deprecated use : selectVehicle(String vin) ; with VIN
     * Selected a vehicle model download and ready to be consult
     * The vehicle model selected is stored in the repository
     */
    @Deprecated
    public void selectVehicle(Context context, String vin) {
        ScanMyCarManager.getInstance().selectVehicle(context, vin);
    }

    /**
     * Selected a vehicle model download and ready to be consult
     * The vehicle model selected is stored in the repository
     *
     * @param vin value of the vin to activate
     */
    public void selectVehicle(String vin) {
        ScanMyCarManager.getInstance().selectVehicle(vin);
    }

    /**
     * @return the user vehicle selected
     */
    public UserVehicle getVehicleSelected() {
        return ScanMyCarManager.getInstance().getVehicleSelected();
    }

    /**
     * Put the vehicle in attempt to download
     *
     * @param vin    value of the vin to download
     * @param ref    reference of the vehicle
     * @param regNum registration number of the vehicle
     * @param vehicleDirection vehicle direction of the vehicle (DIRECTION_RHD or DIRECTION_LHD)
     */
    public void addVehicle(String vin, String ref, String regNum, VehicleDirection vehicleDirection) {
        ScanMyCarManager.getInstance().addVehicle(vin, ref, regNum, vehicleDirection);
    }
    /**
     * Adds a vehicle from its LCDV description instead of a reference and registration number.
     */
    public void addVehicle(String vin, VehicleLCDV vehicleLCDV) {
        ScanMyCarManager.getInstance().addVehicle(vin, vehicleLCDV);
    }

    /**
     * Remove a downloaded vehicle model
     *
     * @param vin value of the vin to remove
     */
    public void deleteVehicle(String vin) {
        ScanMyCarManager.getInstance().deleteVehicle(vin);
    }

    /**
     * @param context context
     * @return list of vehicle model downloaded and in attempt of download
     * @deprecated Will be soon remove, use getAllVehicles()
     */
    @Deprecated
    public List<UserVehicle> getAllVehicles(Context context) {
        // The context argument is ignored; this is the same as getAllVehicles().
        return ScanMyCarManager.getInstance().getAllVehicles();
    }

    /**
     * @return list of vehicle model downloaded and in attempt of download
     */
    public List<UserVehicle> getAllVehicles() {
        return ScanMyCarManager.getInstance().getAllVehicles();
    }

    /**
     * @param vin vin of the vehicle to get
     * @return vehicle with the vin specified
     */
    public UserVehicle getVehicle(String vin) {
        return ScanMyCarManager.getInstance().getVehicle(vin);
    }

    /**
     * Register a listener to receive event from sdk
     *
     * @param listener listener to receive data
     */
    public void setScanMyCarListener(ScanMyCarListener listener) {
        ScanMyCarManager.getInstance().setScanMyCarListener(listener);
    }

    /**
     * Register a listener to receive analytics event from webapp
     *
     * @param listener listener to receive data
     */
    public void setScanMyCarAnalyticsListener(ScanMyCarAnalyticsListener listener) {
        ScanMyCarManager.getInstance().setScanMyCarAnalyticsListener(listener);
    }

    /**
     * Register a listener to receive log events
     *
     * @param listener listener to receive data
     */
    public void setScanMyCarLogEventListener(ScanMyCarLogEventListener listener) {
        ScanMyCarManager.getInstance().setScanMyCarLogEventListener(listener);
    }

    /**
     * Set the language of the consultation
     *
     * @param language code (two digits) of language
     */
    public void setLanguageConsultation(String language) {
        ScanMyCarManager.getInstance().setLanguageConsultation(language);
    }

    /**
     * Get the language of the consultation
     *
     * @return code (two digits) of language of consultation
     */
    public String getLanguageConsultation() {
        return ScanMyCarManager.getInstance().getLanguageConsultation();
    }

    /**
     * Go back one step in the navigation history
     *
     * @return true if you navigate to the previous page, false otherwise
     */
    public boolean backHistory() {
        // Returns false when there is no previous page to go back to.
        return ScanMyCarManager.getInstance().backHistory();
    }

    /**
     * Go back one step in the navigation history with the javascript function
     */
    public void backHistoryJs() {
        // Unlike backHistory(), this returns nothing, so the caller cannot tell whether navigation
        // happened.
        ScanMyCarManager.getInstance().backHistoryJs();
    }

    /**
     * Destroy the web view of the consultation
     */
    public void destroyConsultation() {
        ScanMyCarManager.getInstance().destroyConsultation();
    }

    /**
     * Resume the web view on configuration vehicle selected
     */
    public void resumeConsultation(){
        ScanMyCarManager.getInstance().resumeConsultation();
    }

    /**
     * Pause the web view on configuration vehicle selected
     */
    public void pauseConsultation(){
        ScanMyCarManager.getInstance().pauseConsultation();
    }

    /**
     * Replaces the LCDV attributes stored for the vehicle; failures are thrown to the caller.
     */
    public void updateVehicleLcdvAttributes(String vin, List<String> lcdv) throws Exception {
        ScanMyCarManager.getInstance().updateVehicleLcdvAttributes(vin, lcdv);
    }

}
