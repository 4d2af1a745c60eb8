/*
 * Holds one order as a mutable bean: each field is read and written only through its paired getter
 * and setter, with no checks, no copying and no defaults beyond Java's, so whoever fills it must
 * make the values agree.
 */
package com.peldeto.profile.interfaces.bo;

import java.util.Date;
import java.util.List;

/**
 * The order of a car not delivered yet, with the steps it goes through and the one it
 * is at; kept in OrderDAO.
 */
public class OrderBO {

	private String id;
	private String userEmail;
	private String type;
	private String description;
	/**
	 * Java's default 0 until set; nothing here checks that it is one of availableSteps.
	 */
	private int currentStep;
	/**
	 * Null until set; the setter keeps the caller's list itself, so later changes to that list
	 * show through the getter.
	 */
	private List<Integer> availableSteps;
	private String dealerPhone;
	private Date creationDate;
	/**
	 * Neither date is set automatically, so callers must set updateDate themselves on each change.
	 */
	private Date updateDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public List<Integer> getAvailableSteps() {
		return availableSteps;
	}

	public void setAvailableSteps(List<Integer> availableSteps) {
		this.availableSteps = availableSteps;
	}

	public String getDealerPhone() {
		return dealerPhone;
	}

	public void setDealerPhone(String dealerPhone) {
		this.dealerPhone = dealerPhone;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
