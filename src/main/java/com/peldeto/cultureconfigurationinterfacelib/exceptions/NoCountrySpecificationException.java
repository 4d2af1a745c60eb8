package com.peldeto.cultureconfigurationinterfacelib.exceptions;

/**
 * Exception of the Culture Configuration Service. it's used when we try to get
 * a country who's not available in the configuration file.
 * 
 */
public class NoCountrySpecificationException extends Exception {
	/**
	 * Checked; thrown when no site code is found, including when the country is null.
	 */
	public NoCountrySpecificationException() {
		super("No site code for this country in the configuration file");
	}
}
