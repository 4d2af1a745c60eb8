/*
 * A success event for a user update. It carries the UserBO, which is set once in the constructor.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

public class UserUpdateSuccessEvent extends AbstractEvent {

	private UserBO userBO;

	public UserUpdateSuccessEvent(UserBO userBO) {
		super();

		this.userBO = userBO;
	}
	public UserBO getUserBO() {
		return userBO;
	}
}
