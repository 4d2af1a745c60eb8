package com.peldeto.profile.interfaces.bo;

/**
 * A category the user files trips under (id 0 is "none"), with its label and the short label
 * shown on each trip; disabled categories are hidden. Kept in TripCategoryDAO.
 */
public class TripCategory {

	private int id;
	private String userEmail;
	private String label;
	private String shortLabel;
	private boolean enabled;

	public TripCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getShortLabel() {
		return shortLabel;
	}

	public void setShortLabel(String shortLabel) {
		this.shortLabel = shortLabel;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
