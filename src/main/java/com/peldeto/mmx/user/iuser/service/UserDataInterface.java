/*
 * Declares the back-office operations on a user's data: profile and preferred dealer updates,
 * vehicle info, adding, listing and deleting vehicles, and reloading data, contracts and orders.
 * Every method returns void, so no outcome comes back through a return value.
 */
package com.peldeto.mmx.user.iuser.service;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.Date;

/**
 * Interface used to interact with BO for user data
 */
public interface UserDataInterface {

    /**
     * Same signature as UserAuthenticationInterface.initialize, so an implementer of both provides
     * a single method.
     */
    void initialize(final String applicationId, final String partnerId, final String token, final int callReference, final long lastCall, final String php,
                    final String user, final EnumCarMaker brand);

    /**
     * Also declared identically in UserAuthenticationInterface; one implementation satisfies both.
     */
    void setCulture(String culture);

    void setTokens(String tokenNav, String updateToken);

    // Interactions BO => IUSER
    void updateUser(final UserBO userBo);

    /**
     * The update, add and remove dealer calls all take the same user, dealer and dealer type
     * triple.
     */
    void updatePreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer typeDealer);

    void addPreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer typeDealer);

    void removePreferredDealer(final UserBO userBO, final DealerBO dealerBO, final EnumTypeDealer typeDealer);

    void getUserProfile(final String carCode);

    void getVehicleInfo(final String carCode, final String culture, final int callReference);

    void addVehicle(final UserCarBO userCarBo, final Date dateSale);

    /**
     * The caller supplies fromDate, so the reload is bounded by that date rather than by any
     * stored value.
     */
    void reloadData(final String culture, final int callReference, final Date fromDate);

    void reloadUserContractBTA(final String culture, final String carCode, final String contractNumber);

    void reloadOrder(final String culture, final String orderNumber);

    void listVehicles(final String userId, final int nbVehicles);

    void reloadUserContracts(final String culture, final String userId);

    void deleteVehicle(final UserCarBO userCarBo);
}
