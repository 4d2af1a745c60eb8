package com.peldeto.bouser.interfaces.service;

import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.profile.interfaces.bo.EnumCarMaker;
import com.peldeto.profile.interfaces.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.bo.UserCarBO;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;

import java.util.Date;

/**
 * Client for user, dealer, vehicle and maintenance calls. Call initialize before the other
 * methods, since it sets the site, language, app id, retries, cache timeout, target URL, user
 * agent and car maker.
 */
public interface BOUserInterface {
    // /////////////////////////////////////
    // Manage de l'init
    // /////////////////////////////////////
    void initialize(String siteCode, String siteLang, String appId, int maxRetries, long cacheTimeOut, String targetUrl, String userAgent, EnumCarMaker carMaker);

    // /////////////////////////////////////
    // Manage de brandId
    // /////////////////////////////////////
    void setCulture(String siteLang);

    /**
     * Stores the access and identity tokens that later calls send to the server.
     */
    void setTokens(String accessToken, String identityToken);

    // /////////////////////////////////////
    // Manage des captcha
    // /////////////////////////////////////
    void getCaptcha();

    /**
     * Checks the stored token. Nothing is returned, so any result must reach the caller by another
     * route.
     */
    void checkToken();

    // /////////////////////////////////////
    // Manage de l'utilisateur
    // /////////////////////////////////////
    void createUser(UserBO userBO, String dealerSrc, String cb5Date, String appSrc, String partnerOptInDate);

    /**
     * Vérifie l'email de l'user
     *
     * @param email l'email à vérifier
     */
    boolean checkEmail(String email);

    /**
     * Vérifie le mot de passe de l'user
     *
     * @param password le mot de passe à vérifier
     */
    boolean checkPassword(String password);

    /**
     * Returns nothing; the login result must reach the caller by another route.
     */
    void login(String email, String password);

    /**
     * Connect le user server à partir du autentication id
     */
    void authorize(String autentication_id);

    /**
     * Sends the changed profile; a success can be reported with BOUpdateUserProfileSuccessEvent.
     */
    void updateUser(UserBO userBO);

    // /////////////////////////////////////
    // Manage de la liste des concess
    // /////////////////////////////////////

    /**
     * Ajoute un concessionnaire pour un utilisateur en fonction de son type.
     *
     * @param userBO      User BO
     * @param dealer      Dealer to add
     * @param typeDealer  Type of dealer
     */
    void addPreferredDealer(UserBO userBO, DealerBO dealer, EnumTypeDealer typeDealer);

    /**
     * Supprime un concessionnaire préféré en fonction de son type.
     *
     * @param typeDealer  Type of dealer
     */
    void removePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer typeDealer);

    /**
     * Met à jour les informations d'un concessionnaire préféré en fonction de son type.
     *
     * @param userBO      User BO
     * @param dealerBO    Dealer to update
     * @param typeDealer  Type of dealer
     */
    void updatePreferredDealer(UserBO userBO, DealerBO dealerBO, EnumTypeDealer typeDealer);

    // /////////////////////////////////////
    // Manage des vehicles
    // /////////////////////////////////////

    /**
     * Ajoute un véhicule au user connecté.
     * @param userCar
     * @param date
     */
    void addVehicle(UserCarBO userCar, Date date);

    /**
     * Supprime le véhicule existant d'un utilisateur connecté
     * @param userCar
     */
    void deleteVehicle(UserCarBO userCar);

    /**
     * Liste les véhicules d'un utilisateur connecté.
     * @param accessToken
     * @param carId
     */
    void listVehicles(String accessToken, int carId);

    /**
     * Takes the visitor id, the user id and the last vehicle sync date.
     */
    void reloadData(final String visitorId, final int userId, final Date vehicleSynchro);

    /**
     * The only method here that declares NoConnectivityException, so callers must handle being
     * offline.
     */
    void updateMaintenancePerformed(String carId, MaintenanceStepBO maitenancePerformed, long userId, Date dealerCodeSynchroDate) throws NoConnectivityException;

    void removeMaintenancePerformed(String carId, MaintenanceStepBO maitenancePerformed);

    /**
     * onlineEnabled is an int flag and onlineEnabledDate is a long timestamp. addingCar tells
     * whether the call is made while a car is being added.
     */
    void getVehicleMaintenanceInfo(String countryCode, long userId, Date vehicleSynchro, int onlineEnabled, long onlineEnabledDate, boolean addingCar);

    void getUserProfile(String siteCode);

    /**
     * Both ids are strings here, while most other user ids in this interface are numbers.
     */
    void reloadUserContracts(String siteId, String userId);

    /**
     * Récupère les contrats d'un utilisateur depuis BTA.
     *
     * @param vin   vin du client
     * @param accessToken   token du client
     */
    void reloadUserContractBTA(String vin, String accessToken, String userId);

    /**
     * Needs the identity token and the dealer code as well as the email.
     */
    void forgotPassword(final String email, final String idToken, final String dealerCode);

    void sendActivationMailRequest(String email, String idToken, String dealerCode);

    void sendCarData(String carData, SendingCarData carDataChannel);

    /**
     * Gives the text to show when checkPassword rejects a password.
     */
    String getPasswordInvalidText();

    /**
     * userId is an int here but a long in the maintenance methods.
     */
    void getVehicleInfo(final String vin, final String accessToken, final int userId);
}
