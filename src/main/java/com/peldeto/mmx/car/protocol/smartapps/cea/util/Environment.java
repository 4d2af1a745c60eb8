/*
 * A closed set of three environment values, RECETTE, PREPROD and PROD, with no extra data.
 */
package com.peldeto.mmx.car.protocol.smartapps.cea.util;

public enum Environment {
    RECETTE, PREPROD, PROD
}
