/*
 * Holds no members; its private constructor blocks instantiation from outside the class.
 */
package com.peldeto.mmx.authentication.brandid;

public class BIDBusProvider {

	private BIDBusProvider() {

	}
}
