/*
 * Holds the shared state of a maintenance item as plain fields that subclasses read and write
 * directly, with one getter and setter each and no logic.
 */
package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * What a maintenance step and a technical check have in common: the car they belong to, the date
 * they are due, and what the user declared once it was performed.
 */
public abstract class AbstractMaintenanceBO {

	protected String vin;
	protected String userEmail;
	/**
	 * The due date; null until set.
	 */
	protected Date theoricDate;
	/**
	 * Exposed as the property "performed" through isPerformed and setPerformed.
	 */
	protected boolean isPerformed;
	/**
	 * The performed* fields describe the user's declaration; they keep their defaults (0, null,
	 * 0f) until set.
	 */
	protected long performedId;
	protected Date performedDateCreated;
	protected Date performedDateUpdated;
	protected String performedComment;
	/**
	 * A float, so amounts with cents are kept only to float precision.
	 */
	protected float performedCost;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public Date getTheoricDate() {
		return theoricDate;
	}

	public void setTheoricDate(Date theoricDate) {
		this.theoricDate = theoricDate;
	}

	public boolean isPerformed() {
		return isPerformed;
	}

	public void setPerformed(boolean performed) {
		isPerformed = performed;
	}

	public long getPerformedId() {
		return performedId;
	}

	public void setPerformedId(long performedId) {
		this.performedId = performedId;
	}

	public Date getPerformedDateCreated() {
		return performedDateCreated;
	}

	public void setPerformedDateCreated(Date performedDateCreated) {
		this.performedDateCreated = performedDateCreated;
	}

	public Date getPerformedDateUpdated() {
		return performedDateUpdated;
	}

	public void setPerformedDateUpdated(Date performedDateUpdated) {
		this.performedDateUpdated = performedDateUpdated;
	}

	public String getPerformedComment() {
		return performedComment;
	}

	public void setPerformedComment(String performedComment) {
		this.performedComment = performedComment;
	}

	public float getPerformedCost() {
		return performedCost;
	}

	public void setPerformedCost(float performedCost) {
		this.performedCost = performedCost;
	}
}
