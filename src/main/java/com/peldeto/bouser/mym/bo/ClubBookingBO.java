package com.peldeto.bouser.mym.bo;

import java.util.Date;

/**
 * A booking the user made in the club: for an event (eventID) or a benefit (benefitID), for a
 * number of people (amount), kept locally in ClubBookingDAO.
 */
public class ClubBookingBO {

	private String userEmail;
	private int eventID;
	private int benefitID;
	private Date creationDate;
	private int amount;
	private Date date;
	private String comment;

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public int getBenefitID() {
		return benefitID;
	}

	public void setBenefitID(int benefitID) {
		this.benefitID = benefitID;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
