/*
 * Empty login outcome for an unauthorized user; only its type carries meaning.
 */
package com.peldeto.profile.interfaces.event;

public class UserLoginNotAuthorizeEvent {

	public UserLoginNotAuthorizeEvent() {
	}

}
