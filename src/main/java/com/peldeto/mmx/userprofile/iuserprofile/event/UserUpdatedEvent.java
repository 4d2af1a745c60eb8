package com.peldeto.mmx.userprofile.iuserprofile.event;

import android.content.Intent;
import android.content.IntentFilter;

import com.peldeto.mmx.user.iuser.bo.UserBO;

/**
 * Broadcast envoyé lors de la mise à jour de l'utilisateur
 *
 */
public class UserUpdatedEvent extends Intent {

	/**
	 * Receivers match on this exact string; the EXTRA_USER key must also stay stable for readers.
	 */
	public static final String ACTION = "com.peldeto.mmx.support.profile.event.USER_UPDATED_EVENT";

	public static final String EXTRA_USER = "EXTRA_USER";



	/**
	 * @param user
	 */
	public UserUpdatedEvent(UserBO user) {
		super();

		// UserBO is put as an extra, so it has to be Parcelable or Serializable for the intent to
		// carry it.
		putExtra(EXTRA_USER, user);

		setAction(ACTION);
	}

	/**
	 * Crée le filtre pour le broadcast
	 *
	 * @return
	 */
	public static IntentFilter createFilter() {
		return new IntentFilter(ACTION);
	}

}
