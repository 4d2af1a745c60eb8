/*
 * Connects the profile layer to a remote user service. Reads come straight from the local DAOs.
 * Writes first check connectivity, then call the remote service, and the local user and
 * preferred-dealer tables change only when the outcome arrives later as an EventBus event. The
 * onEvent handlers turn those remote success and error events into profile-level events and apply
 * the matching local change. The write methods return nothing, so callers must listen on the
 * default EventBus to learn the result.
 */
package com.peldeto.profile.service;

import android.content.Context;

import com.peldeto.bouser.interfaces.bo.EnumTypeDealer;
import com.peldeto.bouser.interfaces.event.BOUpdateDealerErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateDealerSuccessEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateUserProfileErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateUserProfileSuccessEvent;
import com.peldeto.bouser.interfaces.service.BOUserInterface;
import com.peldeto.dealers.interfaces.bo.DealerBO;
import com.peldeto.dealers.interfaces.bo.EnumBusiness;
import com.peldeto.profile.dao.DealerPreferredDAO;
import com.peldeto.profile.dao.UserDAO;
import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.UserUpdateDealerErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateDealerSuccessEvent;
import com.peldeto.profile.interfaces.event.UserUpdateErrorEvent;
import com.peldeto.profile.interfaces.event.UserUpdateSuccessEvent;
import com.peldeto.profile.interfaces.exception.NoConnectivityException;
import com.peldeto.profile.util.Connectivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public final class UserInfoDelegate {

	private final Context context;
	private final BOUserInterface boUserService;
	private final UserDAO userDAO;
	private final DealerPreferredDAO dealerPreferredDAO;
	private final EventBus eventBus;

	/**
	 * The instance subscribes itself to the default bus here, and the isRegistered check skips
	 * registering it a second time.
	 */
	public UserInfoDelegate(final Context context, final BOUserInterface boUserService) {
		this.context = context;
		this.boUserService = boUserService;
		userDAO = new UserDAO(context);
		dealerPreferredDAO = new DealerPreferredDAO(context);

		eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	/**
	 * Reads the local store only, without any connectivity check.
	 */
	UserBO getUserData(final String userEmail) {
		return userDAO.getUserData(userEmail);
	}

	/**
	 * When offline this throws before the service is contacted; the stored user is left unchanged
	 * until the success handler runs.
	 */
	void updateUser(final UserBO userBO) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		boUserService.updateUser(userBO);
	}

	/**
	 * The translated success event is posted before the DAO write, so a subscriber reading the
	 * stored user during delivery may still see the old data.
	 */
	public void onEvent(final BOUpdateUserProfileSuccessEvent event) {
		eventBus.post(UserProfileService.getUserEventFromBOEvent(new UserUpdateSuccessEvent(event.getUserBO()), event));
		final UserBO userBO = event.getUserBO();
		userDAO.updateUser(userBO);
	}

	public void onEvent(final BOUpdateUserProfileErrorEvent event) {
		final UserUpdateErrorEvent userEvent = new UserUpdateErrorEvent(event.getUserBO());
		eventBus.post(UserProfileService.getUserErrorEventFromBOErrorEvent(userEvent, event));
	}

	/**
	 * Served from the local table alone, so the list reflects only changes already confirmed by
	 * the dealer handlers below.
	 */
	List<DealerBO> listUserPrefererredDealers(final String userEmail, final EnumBusiness dealerType) {
		return dealerPreferredDAO.listUserPreferredDealers(userEmail, dealerType);
	}

	void addUserPreferredDealer(final String userEmail, final DealerBO dealerBO) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		// Any business type other than VN or APV leaves typeDealer null, and that null is passed
		// on to the service.
		EnumTypeDealer typeDealer = null;
		if (EnumBusiness.VN == dealerBO.getBusiness()) {
			typeDealer = EnumTypeDealer.VN;
		} else if (EnumBusiness.APV == dealerBO.getBusiness()) {
			typeDealer = EnumTypeDealer.APV;
		}
		final UserBO userBO = new UserBO();
		userBO.setEmail(userEmail);
		boUserService.addPreferredDealer(userBO, dealerBO, typeDealer);
	}

	void removeUserPreferredDealer(final String userEmail, final DealerBO dealerBO) throws NoConnectivityException {
		if (!Connectivity.isOnline(context)) {
			throw new NoConnectivityException();
		}
		// The mapping is the same as for adding; the local row is removed only when a success
		// event or error 153 comes back.
		EnumTypeDealer typeDealer = null;
		if (EnumBusiness.VN == dealerBO.getBusiness()) {
			typeDealer = EnumTypeDealer.VN;
		} else if (EnumBusiness.APV == dealerBO.getBusiness()) {
			typeDealer = EnumTypeDealer.APV;
		}
		final UserBO userBO = new UserBO();
		userBO.setEmail(userEmail);
		boUserService.removePreferredDealer(userBO, dealerBO, typeDealer);
	}

	public void onEvent(final BOUpdateDealerSuccessEvent event) {
		// isFavorite tells an add from a removal. An add goes through addUserDealerLocal, which
		// posts its own event, while a removal deletes the row and posts a non-favorite success
		// event converted by UserProfileService.
		if (event.isFavorite()) {
			addUserDealerLocal(event.getUserEmail(), event.getDealerBO(), event.getDealerBO().getBusiness());
		} else {
			dealerPreferredDAO.removeUserPreferredDealer(event.getUserEmail(), event.getDealerBO());
			final UserUpdateDealerSuccessEvent userDealerEvent = new UserUpdateDealerSuccessEvent(event.getUserEmail(),
					event.getDealerBO(), false);
			eventBus.post(UserProfileService.getUserEventFromBOEvent(userDealerEvent, event));
		}
	}

	public void onEvent(final BOUpdateDealerErrorEvent event) {
		// Error 151 is handled as a successful add, 153 as a successful removal
		if (151 == event.getErrorCode()) {
			addUserDealerLocal(event.getUserEmail(), event.getDealerBO(), event.getDealerBO().getBusiness());
		} else if (153 == event.getErrorCode()) {
			dealerPreferredDAO.removeUserPreferredDealer(event.getUserEmail(), event.getDealerBO());
			final UserUpdateDealerSuccessEvent userDealerEvent = new UserUpdateDealerSuccessEvent(event.getUserEmail(),
					event.getDealerBO(), false);
			eventBus.post(UserProfileService.getUserEventFromBOEvent(userDealerEvent, event));
		} else {
			eventBus.post(new UserUpdateDealerErrorEvent(event.getUserEmail(), event.getDealerBO()));
		}
	}

	/**
	 * Clears the user's stored dealers of the given business type before inserting this one. For
	 * example, adding a VN dealer replaces the earlier VN dealer but keeps any APV dealer. This
	 * event is posted directly rather than through UserProfileService.
	 */
	private void addUserDealerLocal(final String userEmail, final DealerBO dealerBO, final EnumBusiness type) {
		dealerPreferredDAO.deleteUserPreferredDealersByType(userEmail, type);
		dealerPreferredDAO.addUserPreferredDealer(userEmail, dealerBO);
		final UserUpdateDealerSuccessEvent userDealerEvent = new UserUpdateDealerSuccessEvent(userEmail, dealerBO, true);
		eventBus.post(userDealerEvent);
	}
}
