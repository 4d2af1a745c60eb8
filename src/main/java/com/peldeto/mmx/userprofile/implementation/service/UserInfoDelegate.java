/*
 * Handles profile updates, preferred-dealer lookups and order reloads for a user, in the same
 * request, reply event and local write pattern as the car delegate. Request methods check
 * connectivity and call the user-data service. The onEvent handlers, registered on the default
 * EventBus by the constructor, store results through the DAOs and repost user-profile events.
 * Dealer lookups read the local database only.
 */
package com.peldeto.mmx.userprofile.implementation.service;

import android.content.Context;

import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOGetUserOrderSuccessEvent;
import com.peldeto.mmx.user.iuser.service.UserDataInterface;
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO;
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO;
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO;
import com.peldeto.mmx.userprofile.implementation.util.Connectivity;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetOrderErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetOrderSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserUpdateSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class UserInfoDelegate {

    private final EventBus eventBus;
    private final UserDataInterface userDataService;
    private final Context context;
    private final UserDAO userDAO;
    private final DealerPreferredDAO dealerPreferredDAO;
    private final OrderDAO orderDAO;

    public UserInfoDelegate(Context context, UserDataInterface userDataService) {
        this.context = context;
        this.userDataService = userDataService;
        userDAO = KoinJavaComponent.get(UserDAO.class);
        dealerPreferredDAO = KoinJavaComponent.get(DealerPreferredDAO.class);
        orderDAO = KoinJavaComponent.get(OrderDAO.class);
        eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    /**
     * The local profile is not written here; it is updated only when
     * BOUpdateUserProfileSuccessEvent arrives.
     */
    void updateUser(UserMergeBO userBO) throws NoConnectivityException {
        // first check connectivity
        if (Connectivity.isOnline(context)) {
            // on appelle le service de mise se jour utilisateur
            userDataService.updateUser(userBO);
        } else {
            // ERREUR car pas de réseau
            throw new NoConnectivityException();
        }
    }

    /**
     * The success event is posted before userDAO.updateUser runs, so a subscriber that reads the
     * database while handling the event still sees the previously stored profile.
     */
    public void onEvent(BOUpdateUserProfileSuccessEvent event) {
        eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateSuccessEvent(event.getUserBO()), event));
        // update also local database
        UserMergeBO userBO = event.getUserBO();
        userDAO.updateUser(userBO);

    }

    /**
     * On failure the stored profile is left as it was; only the error is relayed.
     */
    public void onEvent(BOUpdateUserProfileErrorEvent event) {
        UserUpdateErrorEvent customErrorEvent = new UserUpdateErrorEvent(event.getUserBO());
        eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(customErrorEvent, event));
    }


    /**
     * Reads locally stored preferred dealers for the given business; no network call.
     */
    List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness business) {
        return dealerPreferredDAO.listUserPreferredDealers(userEmail, business);
    }


    /**
     * With onlineCall false, success is posted at once with the stored "USER_CAR_ORDER" order and
     * no connectivity check. With onlineCall true, the reply arrives through the BOGetUserOrder
     * handlers.
     */
    void reloadOrder(boolean onlineCall, String userEmail, String orderId) throws NoConnectivityException {

        if (onlineCall) {
            // first check connectivity
            if (Connectivity.isOnline(context)) {
                userDataService.reloadOrder(userEmail, orderId);
            } else
                // ERREUR car pas de réseau
                throw new NoConnectivityException();
        } else {
            // return success event to listener
            eventBus.post(new UserGetOrderSuccessEvent(userEmail, orderId, orderDAO.getByType(userEmail, orderId, "USER_CAR_ORDER")));
        }


    }

    /**
     * The order id is passed as the per-car key for the timestamp. When the reply has no order,
     * nothing is stored, yet success is still posted with a null order.
     */
    public void onEvent(BOGetUserOrderSuccessEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadOrder", event.getOrderId());

        if (event.getOrderBO() != null) {
            orderDAO.insertOrUpdate(event.getOrderBO());
        }
        // return success event to listener
        eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), event.getOrderBO()));
    }

    /**
     * The timestamp is set even on failure. Codes 158, 159 and 162 are treated as "no order": the
     * stored order is deleted and success is posted with a null order. Any other code is reported
     * as an error and the stored order is kept.
     */
    public void onEvent(BOGetUserOrderErrorEvent event) {
        UserProfileService.setDateLastUpdateForCar(context, "reloadOrder", event.getOrderId());

        if ((158 == event.getErrorCode()) || (159 == event.getErrorCode()) || (162 == event.getErrorCode())) {
            // order is deleted -> no order for this type
            orderDAO.deleteByType(event.getUserEmail(), event.getOrderId(), "USER_CAR_ORDER");
            // return success event to listener
            eventBus.post(new UserGetOrderSuccessEvent(event.getUserEmail(), event.getOrderId(), null));
        } else {
            UserGetOrderErrorEvent customErrorEvent = new UserGetOrderErrorEvent(event.getUserEmail(), event.getOrderId());
            eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(customErrorEvent, event));
        }
    }
}
