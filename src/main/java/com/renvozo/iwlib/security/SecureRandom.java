package com.renvozo.iwlib.security;

/**
 * The library's random source: the platform's cryptographic generator.
 */
public class SecureRandom extends java.security.SecureRandom {
	private static final long serialVersionUID = 1L;
}
