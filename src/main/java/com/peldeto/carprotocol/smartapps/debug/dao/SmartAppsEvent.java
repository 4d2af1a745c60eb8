/*
 * Holds one debug event row: an id, a date and six optional text fields. SmartAppsEventDao reads
 * rows into it through the full constructor or the setters, and writes it back through the
 * getters.
 */
package com.peldeto.carprotocol.smartapps.debug.dao;

import java.util.Date;

/**
 * DAO SmartAppsEvent event for SmartApps Debug
 */

public class SmartAppsEvent {
	/**
	 * Null until the row is inserted; the DAO's hasKey tests this field, and updateKeyAfterInsert
	 * fills it with the new row id.
	 */
	private Long	id;

	/**
	 * Must be set before saving: the DAO binds getDate().getTime() with no null check, and the
	 * column is NOT NULL.
	 */
	private Date	date;

	private String	vin;
	private String	serverStatus;
	private String	serviceStatus;
	private String	connexionStatus;
	private String	messageType;
	private String	comment;

	/**
	 * Argument order follows the table's column order, which is how readEntity passes cursor
	 * values.
	 */
	public SmartAppsEvent(Long id, Date date, String vin, String serverStatus, String serviceStatus,
			String connexionStatus, String messageType, String comment) {
		this.id = id;
		this.date = date;
		this.vin = vin;
		this.serverStatus = serverStatus;
		this.serviceStatus = serviceStatus;
		this.connexionStatus = connexionStatus;
		this.messageType = messageType;
		this.comment = comment;
	}

	/**
	 * Leaves every field null, so setDate has to be called before such an object is inserted.
	 */
	public SmartAppsEvent() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}

	public String getConnexionStatus() {
		return connexionStatus;
	}

	public void setConnexionStatus(String connexionStatus) {
		this.connexionStatus = connexionStatus;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
