package com.peldeto.profile.interfaces.service;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceBO;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.TripCategory;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.bo.UserContractBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Public contract of the profile service. Most results come back asynchronously as events, so a
 * void return means the request was sent, not that it finished.
 */
public interface UserProfileServiceInterface
{
    /**
     * Initialize the service.
     * 
     * @param appId the app id
     * @param clientId the client id
     * @param secret the client secret
     * @param environment the environment value
     * @param timeout the timeout in milliseconds
     * @param culture the culture (i.e.: fr)
     * @param country the country code (i.e.: FR)
     * @param enumCarMaker brand
     * @param carid_timeout
     */
    void initialize(String appId, String clientId, String secret, int environment, long timeout,
                    String culture, String country, EnumCarMaker enumCarMaker, String carid_timeout);

    /**
     * Set application current language.
     *
     * @param language the application current language
     */
    void setCulture(String language);

    /**
     * Force data reload.
     *
     * @param forceReload force data reload
     */
    void setForceReload(boolean forceReload);

    /**
     * Login the specified user.
     * 
     * @param userEmail the user email
     * @param userPassword the user password
     * @param demoAccessToken
     * @throws NoConnectivityException if no connectivity is available
     */
    void login(String userEmail, String userPassword, @Nullable String demoAccessToken) throws NoConnectivityException;

    /**
     * Logout the specified user.
     * 
     * @param userEmail the user email
     */
    boolean logout(String userEmail);

    /**
     * Update user BO.
     * 
     * @param userBO the user BO
     */
    void updateUser(UserBO userBO) throws NoConnectivityException;

    /**
     * Create a User BO.
     *
     * @param userBO
     * @throws NoConnectivityException if no connectivity is available
     */
    void createUser(UserBO userBO, String captchaValue, String captchaID, String password, String passwordConf) throws
            NoConnectivityException;

    /**
     * The captchaID and captchaValue order here differs from createUser and from the delegate
     * method, so check the order at each call site.
     */
    public void sendActivationMailRequest(String captchaID, String captchaValue, String userEmail) throws
            NoConnectivityException;

    /**
     * Delete a User BO.
     *
     * @param userBO
     */
    boolean deleteUser(UserBO userBO);

    /**
     * Get a User BO matching the email.
     *
     * @param userEmail
     */
    UserBO getUserData(String userEmail);

    /**
     * Return the logged in user data.
     *
     * @return the user have been found and logged in
     */
    String getConnectedUser();

    /**
     * Add a User Car BO.
     *
     * @param carBO
     * @throws NoConnectivityException if no connectivity is available
     */
    public void addUserCar(UserCarBO carBO, Date lastReloadDate) throws NoConnectivityException;

    /**
     * Update a User Car BO.
     *
     * @param carBO
     */
    public UserCarBO updateUserCar(UserCarBO carBO);

    /**
     * Return the list of UserCarBO for a user specified by user email.
     *
     * @param userEmail the user email
     * @return the list of UserCarBO for a user specified by user email
     */
    public List<UserCarBO> listUserCars(String userEmail);

    /**
     * Return the list of UserCarBO for a user specified by user email and for a specific car maker.
     *
     * @param userEmail the user email
     * @param carMaker   the car maker value to match
     * @return the list of UserCarBO for a user specified by user ID and for a specific car maker
     */
    public List<UserCarBO> listUserCarsByCarMaker(String userEmail, EnumCarMaker carMaker);

    /**
     * Delete the user car.
     *
     * @param carBO the user car to delete
     * @throws NoConnectivityException if no connectivity is available
     */
    void deleteUserCar(UserCarBO carBO) throws NoConnectivityException;

    /**
     * Return the specified user contract.
     *
     * @param userEmail the user email
     * @param contractID the contract ID
     * @param vin the VIN
     * @return the specified user contract
     */
    UserContractBO getUserContract(String userEmail, String contractID, String vin);

    /**
     * Return the specified user car.
     *
     * @param userEmail the user email
     * @param vin the VIN
     * @return the specified user car
     */
    UserCarBO getUserCar(String userEmail, String vin);

    /**
     * Reload all data for the specified user.
     *
     * @param userEmail the user email
     * @param lastReloadDate the date of the last reload request
     * @throws NoConnectivityException if no connectivity is available
     */
    void reloadData(final String userEmail, Date lastReloadDate) throws NoConnectivityException;

    /**
     * Reload user contracts.
     *
     * @param userEmail the user email
     * @param vin the VIN
     * @throws NoConnectivityException if no connectivity is available
     */
    void reloadUserContracts(String userEmail, String vin) throws NoConnectivityException;

    /**
     * Reload user BTA contract.
     *
     * @param userEmail the user email
     * @param vin the VIN
     * @param contractID the contract ID
     * @throws NoConnectivityException if no connectivity is available
     */
    void reloadUserContractBTA(String userEmail, String vin, @Nullable String contractID) throws NoConnectivityException;

    /**
     * Reload user cars.
     *
     * @param userEmail the user email
     * @throws NoConnectivityException if no connectivity is available
     */
    void reloadUserCars(String userEmail) throws NoConnectivityException;

    /**
     * Initialize the list of trip categories for the specified user.
     *
     * @param userEmail the user email
     * @param tripCategories the list of trip categories
     */
    void initUserTripCategories(String userEmail, List<TripCategory> tripCategories);

    /**
     * Update user TripCategory BO.
     *
     * @param tripCategory the TripCategory bo
     */
    void updateUserTripCategory(TripCategory tripCategory);

    /**
     * Return the list of trip categories for specified user.
     *
     * @param userEmail the user email
     * @param override if done remove existing lift of trip categories
     * @return the list of trip categories for specified user
     */
    List<TripCategory> listUserTripCategories(String userEmail, boolean override);

    /**
     * Send a forgot password request.
     *
     * @param userEmail to send email to
     * @param captchaID the captcha id
     * @param captchaValue the captcha value
     * @throws NoConnectivityException if no connectivity is available
     */
    void forgotPassword(String userEmail, String captchaID, String captchaValue) throws NoConnectivityException;

    /**
     * Fetch the image of a Car for the specified LCDV.
     *
     * @param lcdv the LCDV to fetch car image
     * @param url the url of the image
     * @return bitmap of a car image
     */
    Bitmap getCarImage(String lcdv, String url);

    /**
     * Return user specified preference.
     *
     * @param userEmail the user email
     * @param preferenceKey the preference key
     * @return user specified preference
     */
    String getUserPreference(String userEmail, String preferenceKey);

    /**
     * Return the user preferences list.
     *
     * @param userEmail the user email
     * @return the user preferences list
     */
    Map<String, String> listUserPreferences(String userEmail);

    /**
     * Update user preference.
     *
     * @param userEmail the user email
     * @param preferenceKey the preference key
     * @param preferenceValue the preference value
     * @return the operation status
     */
    boolean updateUserPreference(String userEmail, String preferenceKey, String preferenceValue);

    /**
     * Remove user preference.
     *
     * @param userEmail the user email
     * @param preferenceKey the preference key
     * @return the operation status
     */
    boolean removeUserPreference(String userEmail, String preferenceKey);

    /**
     * Update user password.
     *
     * @param userEmail the user email
     * @param password the user password
     * @return the operation status
     */
    boolean updateUserPassword(String userEmail, String password);

    /**
     * Return the list of preferred dealers for specified user and business.
     *
     * @param userEmail the user email
     * @param businessID the business ID
     * @return the list of preferred dealers for specified user and business
     */
    List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness businessID);

    /**
     * Add a dealer to user preferred dealers set.
     *
     * @param userEmail the user email
     * @param dealerBO the dealer to add as preferred dealer
     * @throws NoConnectivityException if no connectivity is available
     */
    void addUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException;

    /**
     * Remove a dealer from user preferred dealers set.
     *
     * @param userEmail the user email
     * @param dealerBO the dealer to remove from preferred dealers
     * @throws NoConnectivityException if no connectivity is available
     */
    void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException;

    /**
     * Send car data.
     *
     * @param vin the car vin number
     * @param sendingCarData the car data to send
     */
    void sendCarData(String vin, SendingCarData sendingCarData);

    /**
     * Fetch data from X-Service for the specified vehicle.
     *
     * @param vin the vehicle's VIN
     * @param dealerNetworkCode the dealer network code
     * @throws NoConnectivityException if no connectivity is available
     */
    void getVehicleInfo(String vin, final String dealerNetworkCode) throws NoConnectivityException;

    /**
     * Returns the last user car's maintenance info.
     * @param vin the car vin
     * @return MaintenanceBO object containing the info of the last maintenance step or "mileage" if no step has been posted
     * by the user for the specified car
     */
    @Nullable
    MaintenanceBO getLastUserCarMaintenanceInfo(@NonNull String vin);

    /**
     * Get the selected car for specified user email.
     * @return the selected car
     */
    public UserCarBO getSelectedCar(String email);

    /**
     * Updates user car maintenance info.
     * @param userEmail user email
     * @param userCarId user car id
     * @param vehicleLink the vehicle link with the user car
     * @param stage maintenance stage
     * @param step maintenance planned date
     * @param recoverData recover data
     */
    void getUserCarMaintenanceInfo(String userEmail, long userCarId, Date vehicleLink, int stage, long step,
                                   boolean recoverData) throws NoConnectivityException;

    /**
     * Records a maintenance step as performed for the car; the result is posted as a
     * maintenance-performed success or error event.
     */
    void updateMaintenancePerformed(String vin, MaintenanceStepBO maintenanceStepBO, long user_id, Date maintenancePerformedDate) throws NoConnectivityException;

    /**
     * Removes a maintenance step previously marked as performed for the car.
     */
    void removeMaintenancePerformed(String vin, MaintenanceStepBO maintenanceStepBO) throws NoConnectivityException;

    /**
     * Checks that the stored token is still usable before token-protected calls are made.
     */
    void checkToken();

    /**
     * Returns the stored login token, which may be the demo token passed to login.
     */
    String getToken();

    /**
     * Stores which car is selected; both values are passed as strings.
     */
    void setSelectedCar(String carId, String selectedCar);

    /**
     * Requests a new captcha, which must be fetched before createUser, forgotPassword or
     * sendActivationMailRequest.
     */
    void getCaptcha() throws NoConnectivityException;

    /**
     * Exchanges an authorization key for an access token; on success the token is stored as for a
     * login.
     */
    void authorize(String authorizationKey) throws NoConnectivityException;
}
