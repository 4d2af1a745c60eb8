/*
 * Declares the user profile service operations: login and logout, captcha and activation mail,
 * account creation, update and deletion, reloads of vehicle, car, contract and order data,
 * authorization, password recovery, per-user preferences, trip categories and preferred dealers.
 * Every method that declares NoConnectivityException returns void, so its outcome is not returned
 * by the call itself. No method that returns a value declares that exception.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;

import java.util.List;
import java.util.Map;

public interface UserProfileServiceInterface {

    void login (String email, String password, String clienType) throws NoConnectivityException;

    boolean logout(String sessionToken);

    void getCaptcha() throws NoConnectivityException;

    void sendActivationMailRequest(String email, String secureCode, String language) throws NoConnectivityException;

    String getToken();

    void getVehicleInfo(String userId,String vin) throws NoConnectivityException;

    /**
     * Takes the email and password confirmations separately from the user object, together with a
     * session and a language.
     */
    void createUser(UserMergeBO user, String emailConfirmation, String passwordConfirmation, String session, String language) throws NoConnectivityException;

    void updateUser(UserMergeBO user) throws NoConnectivityException;

    void reloadUserCars(String sessionId) throws NoConnectivityException;

    void setForceReload(boolean forceReload);

    void reloadUserContractBTA(String vin, String contractId, String sessionId) throws NoConnectivityException;

    void reloadOrder(String vin, String orderId) throws NoConnectivityException;

    boolean deleteUser(UserMergeBO user);

    void authorize(String sessionId) throws NoConnectivityException;

    /**
     * Preferences are string key-value pairs scoped by user id; remove and update report their
     * outcome as a boolean.
     */
    Map<String, String> listUserPreferences(String userId);

    String getUserPreference(String userId, String key);

    boolean removeUserPreference(String userId, String key);

    boolean updateUserPreference(String userId, String key, String value);

    void forgotPassword (String vin, String userId, String language) throws NoConnectivityException;

    UserContractMergeBO getUserContract(String sessionId, String vin, String contractId);

    List<TripCategory> listUserTripCategories(String userId, boolean hidden);

    void updateUserTripCategory(TripCategory tripCategory);

    void initUserTripCategories(String userId, List<TripCategory> tripCategories);

    List<DealerBO> listUserPrefererredDealers(String userId, EnumBusiness business);
}
