package com.peldeto.bouser.mym.bo;

/**
 * Whether the user may post a review of a dealer or a car, and for how many days after the visit or
 * the delivery; read from the back office's JSON.
 */
public class AdvisorReviewConfigurationBO {

	private boolean allowed;
	private int maxCalendarDays;

	public boolean isAllowed() {
		return allowed;
	}

	public int getMaxCalendarDays() {
		return maxCalendarDays;
	}
}
