/*
 * Routes car and contract requests through a remote user-data service and keeps the local database
 * in step with its replies. Request methods check connectivity and call the service. Results come
 * back as BO success or error events on the default EventBus. The onEvent handlers here write them
 * through the DAOs and repost them as user-profile events. The constructor registers the instance
 * on the bus, so replies are handled only once an instance exists. syncUserCars merges the
 * server's car list into the local table: it inserts or updates each remote car, stores attached
 * orders and deletes local cars the server no longer returns.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;
import android.util.Log;

import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.event.BOGetUserContractBTASuccessEvent;
import com.peldeto.bouser.mym.event.BOGetUserContractSuccessEvent;
import com.peldeto.bouser.mym.event.BOGetVehicleInfoSuccessEvent;
import com.peldeto.bouser.mym.event.BOListVehiclesSuccessEvent;
import com.peldeto.bouser.mym.event.CarInfoSuccessEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractBTAErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserContractErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetVehicleInfoErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOListVehiclesErrorEvent;
import com.peldeto.mmx.user.iuser.service.UserDataInterface;
import com.peldeto.mmx.userprofile.implementation.dao.CarDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserCarUINDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.userprofile.iuserprofile.event.CarInfoErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCarAddedErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCarAddedSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCarsReloadErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserCarsReloadSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTAErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractBTASuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeleteVehicleErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDeleteVehicleSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class UserCarsDelegate {

    private final EventBus eventBus;
    private final UserDataInterface userDataService;
    private final Context context;
    private final CarDAO carDAO;
    private final OrderDAO orderDAO;
    private final UserContractDAO contractDAO;
    private final UserDAO userDAO;
    private final UserCarUINDAO userCarUINDAO;
    private final CarImageHelper carImageHelper;

    /**
     * The DAOs are resolved from Koin at construction, so Koin must already be started. The
     * isRegistered guard keeps a second registration of the same instance from reaching the bus.
     */
    public UserCarsDelegate(Context context, UserDataInterface userDataService) {
        this.context = context;
        this.userDataService = userDataService;
        carDAO = KoinJavaComponent.get(CarDAO.class);
        orderDAO = KoinJavaComponent.get(OrderDAO.class);
        contractDAO = KoinJavaComponent.get(UserContractDAO.class);
        userDAO = KoinJavaComponent.get(UserDAO.class);
        userCarUINDAO = KoinJavaComponent.get(UserCarUINDAO.class);
        carImageHelper = new CarImageHelper(context);
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    /**
     * Returns nothing directly: the reply arrives later as BOGetVehicleInfoSuccessEvent or
     * BOGetVehicleInfoErrorEvent, handled below. The screen width is sent along with the request.
     */
    void getVehicleInfo(String userEmail, String vin) throws NoConnectivityException {
        if (Connectivity.isOnline(context)) {
            int width = CarImageHelper.getScreenWidth(context);
            userDataService.getVehicleInfo(userEmail, vin, width);
        } else {
            throw new NoConnectivityException();
        }
    }

    /**
     * Relays the fetched car straight to listeners. Nothing is written to the local database for a
     * single-vehicle lookup.
     */
    public void onEvent(BOGetVehicleInfoSuccessEvent event) {
        eventBus.post(new CarInfoSuccessEvent(event.getUserCar()));
    }

    /**
     * Keeps the VIN and the BO error code, so listeners can tell which request failed and why.
     */
    public void onEvent(BOGetVehicleInfoErrorEvent event) {
        CarInfoErrorEvent customErrorEvent = new CarInfoErrorEvent(event.getVin());
        customErrorEvent.setErrorCode(event.getErrorCode());
        eventBus.post(customErrorEvent);
    }


    /**
     * With remote true, the server list is requested and the reply is handled by the
     * BOListVehicles handlers. With remote false, success is posted at once with no connectivity
     * check, so listeners read whatever the local database already holds.
     */
    void reloadUserCars(boolean remote, String userEmail) throws NoConnectivityException {
        if (remote) {
            int width = CarImageHelper.getScreenWidth(context);

            if (Connectivity.isOnline(context)) {
                userDataService.listVehicles(userEmail, width);
            } else
                throw new NoConnectivityException();

        } else {
            // return success event to listener
            eventBus.post(new UserCarsReloadSuccessEvent(userEmail));
        }
    }


    /**
     * Syncing runs before the success event is posted, so listeners that react to the event find
     * the database already updated. The "reloadUserCars" timestamp is recorded at the same point.
     */
    public void onEvent(BOListVehiclesSuccessEvent event) {

        // we have to sync local db with remote db
        syncUserCars(event.getUserEmail(), event.getUserCars());
        UserProfileService.setDateLastUpdate(context, "reloadUserCars");
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserCarsReloadSuccessEvent(event.getUserEmail()), event));
    }

    /**
     * A failed reload leaves the local cars untouched and only reports the error.
     */
    public void onEvent(BOListVehiclesErrorEvent event) {
        UserCarsReloadErrorEvent customErrorEvent = new UserCarsReloadErrorEvent(event.getUserEmail());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(customErrorEvent, event));
    }


    // now the new list of cars is retrieved by the server, -> update local db
    void syncUserCars(String userEmail, List<UserCarMergeBO> newUserCars) {

        // compare the local vins with the remote ones
        List localUserCars = carDAO.listUserCars(userEmail);
        // The snapshot is taken before the insert loop runs, so the deletion pass below compares
        // only cars that existed before this sync.
        List oldCars = new ArrayList<>(localUserCars);
        Collections.copy(localUserCars, oldCars);

        // insert the new cars in database
        for (UserCarMergeBO carBO : newUserCars) {
            // New cars are inserted with insertedInUser false, so no UserCarAdded events are
            // posted during a sync. Cars that already exist are overwritten with the remote
            // values.
            if (!carDAO.checkCarExists(carBO)) {
                insertCarInDatabase(carBO, false);
                Logger.get().i(this.getClass(), "UserProfileImpl", "syncUserCars", "Inserted new car in database, VIN =" + carBO.getVin());
            } else {
                carDAO.updateUserCarWithRemote(carBO);
            }
            // An attached order is stored whether the car was inserted or updated.
            if (carBO.getOrderBO() != null) {
                orderDAO.insertOrUpdate(carBO.getOrderBO());
            }
        }

        // delete the local cars that are no longer returned by the server
        for (UserCarMergeBO oldCar : (List<UserCarMergeBO>) oldCars) {
            // The VIN match ignores case, so a local "abc123" is kept when the server returns
            // "ABC123". The inner loop does not stop at the first match; found can only change
            // from false to true.
            boolean found = false;
            for (UserCarMergeBO newCar : newUserCars) {
                if (oldCar.getVin().equalsIgnoreCase(newCar.getVin())) {
                    found = true;
                }
            }
            if (!found) {
                // Deleting with manual false means the posted UserDeleteVehicleSuccessEvent always
                // carries false here. Each removal made by a sync therefore posts a delete event.
                deleteCarInDatabase(oldCar, false);
                Logger.get().i(this.getClass(), "UserProfileImpl", "reloadCars", "Deleted car in database, VIN =" + oldCar.getVin());
            }
        }
    }


    /**
     * insertedInUser decides whether listeners hear about the result at all. The car image is
     * fetched only after a successful insert. A failed insert reports error code -999.
     */
    private void insertCarInDatabase(UserCarMergeBO carBO, boolean insertedInUser) {
        Log.i("inserted car", "sucess");
        if (carDAO.insertCar(carBO, "")) {
            carImageHelper.getCarImage(carBO.getLcdv(), carBO.getUrlVisuel());
            if (insertedInUser) {
                eventBus.post(new UserCarAddedSuccessEvent(carBO));
            }
        } else {
            if (insertedInUser) {
                eventBus.post(new UserCarAddedErrorEvent(carBO, -999));
            }
        }
    }

    /**
     * After a successful delete, that user's contracts for the VIN are removed as well. The car
     * image is shared by VIN and is deleted only when no user owns the car any more. The event
     * flag is manual && lastOwner. For example, with manual true while another user still owns the
     * VIN, the flag is false.
     */
    public void deleteCarInDatabase(UserCarMergeBO carBO, boolean manual) {
        if (carDAO.deleteUserCar(carBO)) {

            // also delete user contracts
            contractDAO.deleteByUserAndVIN(carBO.getUserEmail(), carBO.getVin());

            // This check must follow deleteUserCar, or the current user's own row would still
            // count as an owner.
            boolean lastOwner = !carDAO.usersOwnCar(carBO.getVin());
            if (lastOwner) {
                carImageHelper.deleteCarImage(carBO.getVin());
            }
            eventBus.post(new UserDeleteVehicleSuccessEvent(carBO, manual && lastOwner));
        } else {
            eventBus.post(new UserDeleteVehicleErrorEvent(carBO));
        }
    }


    /**
     * A local lookup only; no network call and no event.
     */
    UserContractMergeBO getUserContract(String email, String vin, String contractName) {
        return contractDAO.getContractByType(email, vin, contractName);
    }


    /**
     * All stored contracts for this user and VIN are deleted before the response is inserted.
     * Contracts missing from the response therefore disappear locally. The timestamp is kept per
     * VIN.
     */
    public void onEvent(BOGetUserContractSuccessEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContracts", event.getVin());
        contractDAO.deleteByUserAndVIN(event.getUserEmail(), event.getVin());
        contractDAO.insertOrUpdate(event.getContractBOs());

        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractsSuccessEvent(event.getUserEmail(), event.getVin()), event));
    }

    public void onEvent(BOGetUserContractErrorEvent event) {
        UserContractsErrorEvent customErrorEvent = new UserContractsErrorEvent(event.getUserEmail(), event.getVin());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(customErrorEvent, event));
    }


    /**
     * With onlineCall false nothing happens and no event is posted, unlike reloadUserCars, which
     * posts success for a local reload.
     */
    void listUserContractBTA(boolean onlineCall, String userEmail, String vin, String codeVIN) throws NoConnectivityException {
        if (onlineCall) {
            if (Connectivity.isOnline(context)) {
                userDataService.reloadUserContractBTA(userEmail, vin, codeVIN);
            } else
                throw new NoConnectivityException();
        }
    }

    /**
     * Unlike the general contract reply, existing contracts are not cleared first; the BTA
     * contracts are only inserted or updated.
     */
    public void onEvent(BOGetUserContractBTASuccessEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
        contractDAO.insertOrUpdate(event.getContractBOs());
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()), event));
    }

    /**
     * Three outcomes. A no-contract error removes stored "bta" contracts, sets the timestamp and
     * reports success. A secure-code error also removes them and sets the timestamp, but still
     * reports an error. Any other error changes nothing locally and only reports the error.
     */
    public void onEvent(BOGetUserContractBTAErrorEvent event) {
        if (event.isErrorNoContract()) {
            UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
            // contract is deleted -> no contract for this type
            contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            // return success event to listener
            eventBus.post(new UserContractBTASuccessEvent(event.getUserEmail(), event.getVin()));
        } else {
            if (event.isErrorBTACodeSecure()) {
                UserProfileService.setDateLastUpdateForCar(context, "reloadUserContractBTA", event.getVin());
                // error BTA + wrong code -> the old code is removed from database
                // no more a contract for the connected user
                contractDAO.deleteByType(event.getUserEmail(), event.getVin(), "bta");
            }
            // other errors cases
            UserContractBTAErrorEvent customErrorEvent = new UserContractBTAErrorEvent(event.getUserEmail(), event.getVin());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(customErrorEvent, event));
        }
    }

    private String getConnectedUser() {
        return userDAO.getLoggedUser();
    }
}
