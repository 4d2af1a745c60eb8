/*
 * An error event for a failed user update. It carries the UserBO that was sent, and the codes
 * below are public constants for other code to use.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.user.iuser.bo.UserBO;

public class UserUpdateErrorEvent extends AbstractErrorEvent {

	/**
	 * The codes 70 to 73 are consecutive, one for each field named in the constant.
	 */
	public static final int ERROR_CIVILITY = 70;
	public static final int ERROR_BIRTHDAY = 71;
	public static final int ERROR_PHONE = 72;
	public static final int ERROR_MOBILE = 73;

	private UserBO userBO;

	public UserUpdateErrorEvent(UserBO userBO) {
		super();

		this.userBO = userBO;
	}
	public UserBO getUserBO() {
		return userBO;
	}
}
