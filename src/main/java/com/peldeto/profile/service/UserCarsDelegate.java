/*
 * Bridges the profile layer and the backend user service for a user's cars, maintenance data and
 * contracts. Request methods check connectivity and throw NoConnectivityException when offline;
 * otherwise they start an asynchronous backend call. Each call's answer comes back as a BO success
 * or error event on the default EventBus. The matching onEvent handler updates the local DAOs and
 * re-posts a user-level event. Where a reload flag is false, no backend call is made and a success
 * event is posted at once, so listeners read from the local database. All handlers depend on the
 * registration done in the constructor.
 */
package com.peldeto.profile.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.peldeto.bouser.interfaces.event.BOAddVehicleErrorEvent;
import com.peldeto.bouser.interfaces.event.BOAddVehicleSuccessEvent;
import com.peldeto.bouser.interfaces.event.BODeleteVehicleErrorEvent;
import com.peldeto.bouser.interfaces.event.BODeleteVehicleSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetUserContractSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleInfoSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleMaintenanceInfoErrorEvent;
import com.peldeto.bouser.interfaces.event.BOGetVehicleMaintenanceInfoSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOListVehiclesErrorEvent;
import com.peldeto.bouser.interfaces.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOSendCarDataErrorEvent;
import com.peldeto.bouser.interfaces.event.BOSendCarDataSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.profile.dao.CarDAO;
import com.peldeto.profile.dao.MaintenanceOperationDAO;
import com.peldeto.profile.dao.MaintenanceStepDAO;
import com.peldeto.profile.dao.UserContractDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.event.CarInfoErrorEvent;
import com.peldeto.profile.interfaces.event.CarInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarAddedSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarMaintenanceInfoSuccessEvent;
import com.peldeto.profile.interfaces.event.UserCarUpdatedEvent;
import com.peldeto.profile.interfaces.event.UserCarsReloadErrorEvent;
import com.peldeto.profile.interfaces.event.UserCarsReloadSuccessEvent;
import com.peldeto.profile.interfaces.event.UserContractBTAErrorEvent;
import com.peldeto.profile.interfaces.event.UserContractBTASuccessEvent;
import com.peldeto.profile.interfaces.event.UserContractsErrorEvent;
import com.peldeto.profile.interfaces.event.UserContractsSuccessEvent;
import com.peldeto.profile.interfaces.event.UserDeleteVehicleErrorEvent;
import com.peldeto.profile.interfaces.event.UserDeleteVehicleSuccessEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedErrorEvent;
import com.peldeto.profile.interfaces.event.UserRemoveMaintenancePerformedSuccessEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataErrorEvent;
import com.peldeto.profile.interfaces.event.UserSendCarDataSuccessEvent;
import com.peldeto.profile.interfaces.event.UserUpdateMaintenancePerformedErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;
import com.peldeto.profile.util.LibLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * @hide
 */
class UserCarsDelegate {
    /**
     * Fetches and stores car pictures by lcdv and URL and deletes them by VIN. It is used both
     * when a car is inserted and when one is removed.
     */
    private final CarImageHelper carImageHelper;
    private final Context context;
    private final BOUserInterface boUserService;

    /**
     * Local stores for cars, contracts, maintenance steps and the logged-in user. All are built
     * from the same context, and the step store is given its own operation DAO.
     */
    private CarDAO carDAO;
    private UserContractDAO contractDAO;
    private MaintenanceStepDAO maintenanceStepDAO;
    private UserDAO userDAO;

    /**
     * Default bus instance, shared app-wide. It delivers the BO events this class handles and
     * carries the user events it posts.
     */
    private EventBus eventBus;


    /**
     * Must run before any request method is used; otherwise the backend's answer events have no
     * subscriber here and are dropped.
     */
    public UserCarsDelegate(Context context, BOUserInterface boUserService) {
        this.context = context;
        this.boUserService = boUserService;

        carDAO = new CarDAO(context);
        contractDAO = new UserContractDAO(context);
        maintenanceStepDAO = new MaintenanceStepDAO(context, new MaintenanceOperationDAO(context));
        userDAO = new UserDAO(context);
        carImageHelper = new CarImageHelper(context);
        eventBus = EventBus.getDefault();
        // greenrobot EventBus throws if the same subscriber is registered twice, so the check
        // keeps repeated construction paths from failing.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    /**
     * Connected User cars ----------------------------------------------------
     */
    void getVehicleInfo(String vin, String immat) throws NoConnectivityException {
        // Offline callers get an exception synchronously and no event is posted, so they must
        // handle both that exception and the later error event.
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }

        int width = CarImageHelper.getScreenWidth(context);
        boUserService.getVehicleInfo(vin, immat, width);
    }

    /**
     * EventBus 2 routes events to public onEvent methods by parameter type; this one repackages
     * the backend car for profile listeners without storing it locally.
     */
    public void onEvent(BOGetVehicleInfoSuccessEvent event) {
        eventBus.post(new CarInfoSuccessEvent(event.getCarBO()));
    }

    /**
     * The error event carries the VIN and the backend error code, so listeners can tell which
     * request failed.
     */
    public void onEvent(BOGetVehicleInfoErrorEvent event) {
        CarInfoErrorEvent errorEvent = new CarInfoErrorEvent(event.getVin());
        errorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(errorEvent);
    }

    Bitmap getCarImage(String lcdv, String urlImage) {
        return carImageHelper.getCarImage(lcdv, urlImage);
    }

    void deleteCarImage(String vin) {
        carImageHelper.deleteCarImage(vin);
    }

    /**
     * The local duplicate check runs before the connectivity check. A car already stored is
     * therefore reported through an error event with code 104 even when offline, and no backend
     * call is made.
     */
    void addUserCar(UserCarBO userCarBO, Date dateMileage) throws NoConnectivityException {
        if (carDAO.checkCarExists(userCarBO)) {
            // Car already registered locally
            eventBus.post(new UserCarAddedErrorEvent(userCarBO, 104));
        } else if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        } else {
            boUserService.addVehicle(userCarBO, dateMileage);
        }
    }

    /**
     * A success without a car is ignored and posts nothing. The insert passes notify=false because
     * the success event is posted here instead, after being enriched from the BO event.
     */
    public void onEvent(BOAddVehicleSuccessEvent event) {
        if (event.getCarBO() != null) {
            insertCarInDatabase(event.getCarBO(), false);
            eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarAddedSuccessEvent(event.getCarBO()), event));
        }
    }

    public void onEvent(BOAddVehicleErrorEvent event) {
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(
                new UserCarAddedErrorEvent(event.getCarBO(), event.getErrorCode()), event));
    }

    /**
     * Updates only the local database and never calls the backend. Cached maintenance steps for
     * the car are dropped, so getLastUserCarMaintenanceInfo returns null until a maintenance
     * reload refills them. Listeners are told through a LocalBroadcastManager intent, not through
     * EventBus.
     */
    UserCarBO updateUserCar(UserCarBO userCarBO) {
        carDAO.updateUserCar(userCarBO);
        maintenanceStepDAO.delete(userCarBO.getUserEmail(), userCarBO.getVin());
        //Notify listeners through a local broadcast.
        UserCarUpdatedEvent event = new UserCarUpdatedEvent(userCarBO);
        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        return userCarBO;
    }

    /**
     * With reload=false no database or network work happens; the success event just tells
     * listeners to read the cars already stored.
     */
    void reloadUserCars(boolean reload, String userEmail) throws NoConnectivityException {
        if (reload) {
            int width = CarImageHelper.getScreenWidth(context);
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            } else {
                boUserService.listVehicles(userEmail, width);
            }
        } else {
            eventBus.post(new UserCarsReloadSuccessEvent(userEmail));
        }
    }

    /**
     * The database is synced and the date stamped before the event is posted, so any listener that
     * reads cars on this event sees the new list.
     */
    public void onEvent(BOListVehiclesSuccessEvent event) {
        syncUserCars(event.getUserEmail(), event.getUserCars());
        UserProfileService.setDateLastUpdate(context, "reloadUserCars"); // Records
        // last
        // update
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarsReloadSuccessEvent(event.getUserEmail()), event));
    }

    public void onEvent(BOListVehiclesErrorEvent event) {
        UserCarsReloadErrorEvent errorEvent = new UserCarsReloadErrorEvent(event.getUserEmail());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Synchronize local DB with remote DB.
     *
     * @hide
     */
    void syncUserCars(String userEmail, List<UserCarBO> boUserCars) {
        UserCarBO carOwned;
        List<UserCarBO> cars = carDAO.listUserCars(userEmail);
        // The local list is read before the insert pass, so cars inserted in the first loop are
        // not checked again in the delete loop.
        List<UserCarBO> copyLocalCars = new ArrayList<UserCarBO>(cars);
        Collections.copy(cars, copyLocalCars);

        // adds cars owned remotly but not in local
        for (UserCarBO boUserCar : boUserCars) {
            carOwned = boUserCar;
            // Three cases. An unknown car is inserted with no event. A car with both a VIN and an
            // order id goes through the delivered-update path, and that path is only called when
            // both fields are non-empty. Any other known car, or one for which that call returns
            // false, gets the general remote update.
            if (!carDAO.checkCarExists(carOwned)) {
                insertCarInDatabase(carOwned, false);
                LibLogger.get().i(getClass(), "syncUserCars",
                        "Inserted new car in database, VIN =" + carOwned.getVin());
            } else if (!TextUtils.isEmpty(carOwned.getVin())
                    && !TextUtils.isEmpty(carOwned.getOrderId())
                    && carDAO.updateCarDeliveredWithRemote(carOwned)) {
                LibLogger.get().i(getClass(), "syncUserCars",
                        "Car already present in database as 'ordered' , now 'delivered'. updating... VIN ="
                                + carOwned.getVin());
            } else {
                carDAO.updateUserCarWithRemote(carOwned);
                LibLogger.get().i(getClass(), "syncUserCars",
                        "Car already present in database, updating... VIN ="
                                + carOwned.getVin());
            }
        }

        // remove cars owned in local but not in the remote
        boolean present = false;
        // Each local car is compared with every remote car, ignoring case, so "vf1" and "VF1"
        // count as the same vehicle. The flag is cleared after each local car so a match does not
        // carry over to the next one.
        for (UserCarBO locUC : copyLocalCars) {
            for (UserCarBO serverUserCar : boUserCars) {
                if (locUC.getVin().equalsIgnoreCase(serverUserCar.getVin())) {
                    present = true;
                }
            }

            if (!present) {
                deleteCarInDatabase(locUC, false);
                LibLogger.get().i(getClass(), "reloadCars",
                        "Deleted car in database, VIN =" + locUC.getVin());
            }
            present = false;
        }
    }

    /**
     * The image is fetched only after a successful insert; the returned bitmap is not used, the
     * call just stores the picture. Events are posted only when notify is true, and a failed
     * insert reports code -999.
     */
    private void insertCarInDatabase(UserCarBO userCarBO, boolean notify) {
        if (carDAO.insertCar(userCarBO)) {
            // Get image and register it
            carImageHelper.getCarImage(userCarBO.getLcdv(), userCarBO.getUrlVisuel());
            if (notify) {
                eventBus.post(new UserCarAddedSuccessEvent(userCarBO));
            }
        } else {
            if (notify) {
                eventBus.post(new UserCarAddedErrorEvent(userCarBO, -999));
            }
        }
    }

    /**
     * Nothing local is removed here. Local cleanup waits for the backend's success event.
     */
    void deleteUserCar(UserCarBO userCarBO) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.deleteVehicle(userCarBO);
    }

    /**
     * A delete the user asked for passes deleteData=true. Sync-driven deletes pass false.
     */
    public void onEvent(BODeleteVehicleSuccessEvent event) {
        deleteCarInDatabase(event.getCarBO(), true);
    }

    public void onEvent(BODeleteVehicleErrorEvent event) {
        UserDeleteVehicleErrorEvent errorEvent = new UserDeleteVehicleErrorEvent(event.getCarBO());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * If the DAO delete fails, contracts, steps and caches are left alone and only an error event
     * goes out. On success, the car's contracts, maintenance steps and cached dates are removed.
     * The usage check runs after the row is gone, so it reflects the remaining cars. The event
     * flag is true only when deleteData is true and usersOwnCar returns false for the lcdv. The
     * image is deleted when usersOwnCar returns false for the VIN.
     */
    private void deleteCarInDatabase(UserCarBO userCarBO, boolean deleteData) {
        boolean deleteStatus = carDAO.deleteUserCar(userCarBO);

        if (deleteStatus) {

            contractDAO.deleteByUserAndVIN(userCarBO.getUserEmail(), userCarBO.getVin());
            maintenanceStepDAO.delete(userCarBO.getUserEmail(), userCarBO.getVin());
            UserProfileService.resetCacheForCar(context, userCarBO.getVin()); //Ensures that we will retrieve remote data when car has been deleted.

            boolean isCarStillUsed = carDAO.usersOwnCar(userCarBO.getLcdv());
            if (!carDAO.usersOwnCar(userCarBO.getVin())) {
                carImageHelper.deleteCarImage(userCarBO.getVin());
            }
            eventBus.post(new UserDeleteVehicleSuccessEvent(userCarBO, !isCarStillUsed && deleteData));
        } else {
            eventBus.post(new UserDeleteVehicleErrorEvent(userCarBO));
        }
    }

    /**
     * Unlike the other backend requests, this one has no connectivity check and never throws
     * NoConnectivityException.
     */
    void sendCarData(String vin, SendingCarData carData) {
        boUserService.sendCarData(vin, carData);
    }

    public void onEvent(BOSendCarDataSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserSendCarDataSuccessEvent(event.getVin()), event));
    }

    public void onEvent(BOSendCarDataErrorEvent event) {
        UserSendCarDataErrorEvent errorEvent = new UserSendCarDataErrorEvent(event.getVin());
        errorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * With reload=false, the answer is built from cached steps and may carry a null MaintenanceBO
     * when nothing is cached for the VIN.
     */
    void getUserCarMaintenanceInfo(boolean reload, String vin, long mileage, Date dateInfo,
            int maintenanceDays, long maintenanceMileage, boolean maintenancePassed)
            throws NoConnectivityException {
        if (reload) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.getVehicleMaintenanceInfo(vin, mileage, dateInfo,
                    maintenanceDays, maintenanceMileage, maintenancePassed);
        } else {
            eventBus.post(new UserCarMaintenanceInfoSuccessEvent(getLastUserCarMaintenanceInfo(vin)));
        }
    }

    /**
     * Listeners receive the event before the date stamp, mileage update and step cache are
     * written. A listener that reads the cache during delivery may still see the previous data.
     * Afterwards the steps are stored under the connected user, the VIN, the date and the mileage.
     */
    public void onEvent(BOGetVehicleMaintenanceInfoSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarMaintenanceInfoSuccessEvent(event.getMaintenanceBO()), event));

        UserProfileService.setDateLastUpdateForCar(context, "getUserCarMaintenanceInfo",
                event.getVin());

        // Updated Car Mileage
        UserCarBO selectedCar = carDAO.getSelectedCar(getConnectedUser());
        // Only the currently selected car takes the new mileage. Other cars with the same user
        // keep their stored mileage.
        if (event.getMaintenanceBO().getVin().equalsIgnoreCase(selectedCar.getVin())) {
            selectedCar.setMileage(event.getMaintenanceBO().getMileage());
            carDAO.updateUserCar(selectedCar);
        }

        // update cached data
        maintenanceStepDAO.insert(getConnectedUser(), event.getMaintenanceBO().getVin(), event.getMaintenanceBO().getDate(), event.getMaintenanceBO().getSteps(), event.getMaintenanceBO().getMileage());
    }

    public void onEvent(BOGetVehicleMaintenanceInfoErrorEvent event) {
        UserCarMaintenanceInfoErrorEvent errorEvent = new UserCarMaintenanceInfoErrorEvent(event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Returns null when no steps are cached, for example right after updateUserCar. Steps are
     * looked up by user and VIN, but mileage and date by VIN alone.
     */
    MaintenanceBO getLastUserCarMaintenanceInfo(String vin) {
        List<MaintenanceStepBO> stepBOs = maintenanceStepDAO.getListStep(getConnectedUser(), vin);

        MaintenanceBO bo = null;
        if (stepBOs != null && !stepBOs.isEmpty()) {
            bo = new MaintenanceBO();
            bo.setSteps(stepBOs);
            bo.setVin(vin);
            bo.setMileage(maintenanceStepDAO.getLastUpdateMileage(vin));
            bo.setDate(maintenanceStepDAO.getLastUpdateDate(vin));
        }
        return bo;
    }

    /**
     * Neither this request nor its success handler touches the local step cache. Callers refresh
     * it with a maintenance reload.
     */
    void updateMaintenancePerformed(String vin, MaintenanceStepBO stepBO,
                                           long carMileage, Date performedDate) throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.updateMaintenancePerformed(vin, stepBO, carMileage, performedDate);
    }

    /**
     * Forwards only the VIN; the updated steps are not part of this event.
     */
    public void onEvent(BOUpdateMaintenancePerformedSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateMaintenancePerformedSuccessEvent(event.getVin()), event));
    }

    public void onEvent(BOUpdateMaintenancePerformedErrorEvent event) {
        UserUpdateMaintenancePerformedErrorEvent errorEvent = new UserUpdateMaintenancePerformedErrorEvent(event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Same flow as updateMaintenancePerformed: online check first, and the local cache is left
     * unchanged.
     */
    void removeMaintenancePerformed(String vin, MaintenanceStepBO stepBO)
            throws NoConnectivityException {
        if (!Connectivity.isOnline(context)) {
            throw new NoConnectivityException();
        }
        boUserService.removeMaintenancePerformed(vin, stepBO);
    }

    public void onEvent(BORemoveMaintenancePerformedSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserRemoveMaintenancePerformedSuccessEvent(event.getVin()), event));
    }

    public void onEvent(BORemoveMaintenancePerformedErrorEvent event) {
        UserRemoveMaintenancePerformedErrorEvent errorEvent = new UserRemoveMaintenancePerformedErrorEvent(event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * Local lookup only. It returns whatever the last contract reload stored.
     */
    UserContractBO getUserContract(String userEmail, String vin, String type) {
        return contractDAO.getContractByType(userEmail, vin, type);
    }

    /**
     * With reload=false, success is posted at once so listeners read stored contracts via
     * getUserContract.
     */
    void listUserContracts(boolean reload, String userEmail, String vin)
            throws NoConnectivityException {
        if (reload) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.reloadUserContracts(userEmail, vin);
        } else {
            eventBus.post(new UserContractsSuccessEvent(userEmail, vin));
        }
    }

    /**
     * The refresh date is stamped and contracts are written before the event, so listeners read
     * the new contracts.
     */
    public void onEvent(BOGetUserContractSuccessEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContracts", event.getVin());
        contractDAO.insertOrUpdate(event.getContractBOs());
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractsSuccessEvent(event.getUserEmail(), event.getVin()), event));
    }

    public void onEvent(BOGetUserContractErrorEvent event) {
        UserContractsErrorEvent errorEvent = new UserContractsErrorEvent(event.getUserEmail(), event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
    }

    /**
     * When reload is false, the method returns without calling the backend or posting any event.
     */
    void listUserContractBTA(boolean reload, String userEmail, String vin, String codeSecure) throws NoConnectivityException {
        if (reload) {
            if (!Connectivity.isOnline(context)) {
                throw new NoConnectivityException();
            }
            boUserService.reloadUserContractBTA(userEmail, vin, codeSecure);
        }
    }

    /**
     * Same order as the general contract handler: date, then store, then event.
     */
    public void onEvent(BOGetUserContractBTASuccessEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
        contractDAO.insertOrUpdate(event.getContractBOs());
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()), event));
    }

    /**
     * Three outcomes. With no contract, stored "bta" contracts are cleared and the refresh is
     * dated. With a secure-code error, they are also cleared and dated, but an error is still
     * posted. Any other error keeps local contracts and leaves the date unchanged, so a later
     * reload is not skipped.
     */
    public void onEvent(BOGetUserContractBTAErrorEvent event) {
        if (event.isErrorNoContract()) { //No contract for vin
            UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
            contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            // A missing contract is reported as a success
            eventBus.post(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()));
        } else {
            if (event.isErrorBTACodeSecure()) {
                UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
                contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            }
            UserContractBTAErrorEvent errorEvent = new UserContractBTAErrorEvent(event.getUserEmail(), event.getVin());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(errorEvent, event));
        }
    }

    /**
     * Queries the user DAO on each call rather than caching; the maintenance success handler calls
     * it twice.
     */
    private String getConnectedUser() {
        return userDAO.getLoggedUser();
    }

}
