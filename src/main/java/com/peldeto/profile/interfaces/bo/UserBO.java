/*
 * Carries the user's profile as a serializable bean whose fields are set and read one by one
 * through plain accessors, with no check of email, postal or phone formats.
 */
package com.peldeto.profile.interfaces.bo;

import java.io.Serializable;
import java.util.Map;

/**
 * The signed-in user's profile, kept in UserDAO; mapDCP holds the privacy (DCP) consents
 * given when the account is created.
 */
public class UserBO implements Serializable {

	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class's shape; adding,
	 * removing or retyping a field here makes earlier serialized copies unreadable.
	 */
	private String email;
	private EnumUserTitle title;
	private String firstName;
	private String lastName;
	private String accountId;
	private String address;
	private String zipCode;
	private String city;
	private String country;
	private String phone;
	private String mobile;
	/**
	 * Serializing the user also serializes this map, which only succeeds when the map object
	 * passed to setMapDCP is itself serializable, such as a HashMap; the setter keeps that map,
	 * not a copy.
	 */
	private Map<String, String> mapDCP;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public EnumUserTitle getTitle() {
		return title;
	}

	public void setTitle(EnumUserTitle title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Map<String, String> getMapDCP() {
		return mapDCP;
	}

	public void setMapDCP(Map<String, String> mapDCP) {
		this.mapDCP = mapDCP;
	}
}
