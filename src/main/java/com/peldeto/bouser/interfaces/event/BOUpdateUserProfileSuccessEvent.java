/*
 * Event that carries the UserBO given to its constructor; getUserBO returns that same reference to
 * whoever receives the event.
 */
package com.peldeto.bouser.interfaces.event;

import com.peldeto.profile.interfaces.bo.UserBO;
import com.peldeto.profile.interfaces.event.AbstractEvent;

public class BOUpdateUserProfileSuccessEvent extends AbstractEvent {
	
	private UserBO userBO = null;
	
	public BOUpdateUserProfileSuccessEvent(UserBO userBO) {
		this.userBO = userBO;
	}
	
	public UserBO getUserBO() {
		return userBO;
	}
}
