/*
 * Holds one country's settings as plain mutable state. Each field has a getter and setter that
 * read or replace it directly, with no checks, defaults or copies. The lists and the map are
 * therefore shared with whoever passed them in.
 */
package com.peldeto.cultureconfigurationinterfacelib.bo;

import java.util.List;
import java.util.Map;

/**
 * The configuration of a country the app is offered in (raw resource cultures): its code, the site code
 * the back office knows it by, its cultures (e.g. fr_FR, the first is the default), the titles by
 * culture, the currencies (the default first) and the default units.
 */
public class CultureConfigurationCountryInfoBO {

	private String countryCode;
	private String siteCode;
	private boolean messageDOM;
	/**
	 * Named in the singular but holds every culture of the country; setCulture replaces the whole
	 * list rather than adding one.
	 */
	private List<String> culture;
	/**
	 * Keyed by culture such as fr_FR, each value listing that culture's titles; a culture with no
	 * entry gives null from get.
	 */
	private Map<String, List<String>> civility;
	/**
	 * Stored as given, so the default currency stays first only if the caller's list keeps that
	 * order.
	 */
	private List<String> availableCurrencies;
	/**
	 * The four default units below are independent fields; setting one leaves the others
	 * unchanged, and any of them may be null.
	 */
	private Unit defaultDistanceUnit;
	private Unit defaultConsumptionUnit;
	private Unit defaultAverageConsumptionUnit;
	private Unit defaultPricePerConsumptionUnit;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public boolean isMessageDOM() {
		return messageDOM;
	}

	public void setMessageDOM(boolean messageDOM) {
		this.messageDOM = messageDOM;
	}

	public List<String> getCulture() {
		return culture;
	}

	public void setCulture(List<String> culture) {
		this.culture = culture;
	}

	public Map<String, List<String>> getCivility() {
		return civility;
	}

	public void setCivility(Map<String, List<String>> civility) {
		this.civility = civility;
	}

	public List<String> getAvailableCurrencies() {
		return availableCurrencies;
	}

	public void setAvailableCurrencies(List<String> availableCurrencies) {
		this.availableCurrencies = availableCurrencies;
	}

	public Unit getDefaultDistanceUnit() {
		return defaultDistanceUnit;
	}

	public void setDefaultDistanceUnit(Unit defaultDistanceUnit) {
		this.defaultDistanceUnit = defaultDistanceUnit;
	}

	public Unit getDefaultConsumptionUnit() {
		return defaultConsumptionUnit;
	}

	public void setDefaultConsumptionUnit(Unit defaultConsumptionUnit) {
		this.defaultConsumptionUnit = defaultConsumptionUnit;
	}

	public Unit getDefaultAverageConsumptionUnit() {
		return defaultAverageConsumptionUnit;
	}

	public void setDefaultAverageConsumptionUnit(Unit defaultAverageConsumptionUnit) {
		this.defaultAverageConsumptionUnit = defaultAverageConsumptionUnit;
	}

	public Unit getDefaultPricePerConsumptionUnit() {
		return defaultPricePerConsumptionUnit;
	}

	public void setDefaultPricePerConsumptionUnit(Unit defaultPricePerConsumptionUnit) {
		this.defaultPricePerConsumptionUnit = defaultPricePerConsumptionUnit;
	}
}
