package com.peldeto.carprotocol.bta.rest.mapping;

/**
 * The maintenance block of a BTA car's information; the app reads none of its values.
 */
public class BTAMaintenance {
}
