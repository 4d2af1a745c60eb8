/*
 * A deprecated error event that records the user email and the dealer for a failed dealer update.
 * Both values are set once in the constructor and only read back.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

@Deprecated
public class UserUpdateDealerErrorEvent extends AbstractErrorEvent {

	private String userEmail;
	private DealerBO dealerBO;

	public UserUpdateDealerErrorEvent(String userEmail, DealerBO dealerBO) {
		super();

		this.userEmail = userEmail;
		this.dealerBO = dealerBO;
	}

	public String getUserEmail() {
		return userEmail;
	}
	public DealerBO getDealerBO() {
		return dealerBO;
	}
}
