package com.peldeto.cultureconfigurationinterfacelib.exceptions;

/**
 * Exception of the Culture Configuration Service. it's used when we try to load
 * the file and that it doesn't exist or in a wrong format.
 * 
 */
public class NoCultureConfigFileException extends Exception {
	/**
	 * Checked; thrown when the culture list is empty or the first entry has no culture.
	 */
	public NoCultureConfigFileException() {
		super("No configuration file !");
	}
}
