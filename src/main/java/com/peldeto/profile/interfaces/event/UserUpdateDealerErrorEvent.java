/*
 * Failure to update a user's dealer, holding the user email and the DealerBO involved, together
 * with the inherited code, code list and label.
 */
package com.peldeto.profile.interfaces.event;

import com.peldeto.dealers.interfaces.bo.DealerBO;

public class UserUpdateDealerErrorEvent extends AbstractErrorEvent {

	private String userEmail;
	private DealerBO dealerBO;

	public UserUpdateDealerErrorEvent(String userEmail, DealerBO dealerBO) {
		this.userEmail = userEmail;
		this.dealerBO = dealerBO;
	}

	public String getUserEmail(){
		return this.userEmail;
	}

	public DealerBO getDealerBO(){
		return this.dealerBO;
	}

}
