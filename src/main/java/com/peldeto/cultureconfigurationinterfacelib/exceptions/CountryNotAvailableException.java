package com.peldeto.cultureconfigurationinterfacelib.exceptions;

/**
 * Exception of the Culture Configuration Service. it's used when we try to load
 * a country who's not available in the configuration file
 * 
 */
public class CountryNotAvailableException extends Exception {

	/**
	 * Checked; thrown when the device country has no usable culture entry.
	 */
	public CountryNotAvailableException() {
		super("Country not available in the configuration file");
	}
}
