/*
 * Describes one contract as a mutable bean, plus two checks that compare its status with the two
 * status constants; nothing ties the status to the contract type, so callers decide when those
 * checks apply.
 */
package com.peldeto.profile.interfaces.bo;

import java.util.Date;
import java.util.List;

/**
 * A contract of a user's car (e.g. BTA, connected services), kept in UserContractDAO. A BTA
 * contract's status is STATUS_STANDBY (1) or STATUS_ACTIVE (2).
 */
public class UserContractBO {

	private String userEmail;
	private String vin;
	private String type;
	/**
	 * Java's default 0 until set, which matches neither constant, so both status checks return
	 * false for a fresh object or for any value other than 1 and 2.
	 */
	private int status;
	private int level;
	private Date contractStartDate;
	/**
	 * Only stored; nothing here compares the dates with the status or with the current time.
	 */
	private Date contractEndDate;
	private String contractID;
	/**
	 * Stored by reference, not copied; null until set.
	 */
	private List<String> products;
	private String label;
	private String codeSecure;

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Date getContractStartDate() {
		return contractStartDate;
	}

	public void setContractStartDate(Date contractStartDate) {
		this.contractStartDate = contractStartDate;
	}

	public Date getContractEndDate() {
		return contractEndDate;
	}

	public void setContractEndDate(Date contractEndDate) {
		this.contractEndDate = contractEndDate;
	}

	public String getContractID() {
		return contractID;
	}

	public void setContractID(String contractID) {
		this.contractID = contractID;
	}

	public List<String> getProducts() {
		return products;
	}

	public void setProducts(List<String> products) {
		this.products = products;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCodeSecure() {
		return codeSecure;
	}

	public void setCodeSecure(String codeSecure) {
		this.codeSecure = codeSecure;
	}

	public static final int STATUS_STANDBY = 1;
	public static final int STATUS_ACTIVE = 2;

	/**
	 * True only for status 2; for example status 1 gives false here and true in isBTAStandby.
	 */
	public boolean isBTAActive() {
		return status == STATUS_ACTIVE;
	}

	public boolean isBTAStandby() {
		return status == STATUS_STANDBY;
	}
}
