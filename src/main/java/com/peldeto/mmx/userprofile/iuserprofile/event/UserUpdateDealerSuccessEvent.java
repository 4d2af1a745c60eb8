/*
 * A deprecated success event for a dealer update. It records the user email, the dealer and
 * whether the dealer was marked as a favourite. All three are fixed in the constructor and exposed
 * through getters.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;

@Deprecated
public class UserUpdateDealerSuccessEvent extends AbstractEvent {

	private String userEmail;
	private DealerBO dealerBO;
	private boolean isFavorite;

	public UserUpdateDealerSuccessEvent(String userEmail, DealerBO dealerBO, boolean isFavorite) {
		super();

		this.userEmail = userEmail;
		this.dealerBO = dealerBO;
		this.isFavorite = isFavorite;
	}

	public String getUserEmail() {
		return userEmail;
	}
	public DealerBO getDealerBO() {
		return dealerBO;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
}
