package com.peldeto.mmx.userprofile.implementation.util;

/**
 * The user profile's callers check the network through the push module's Connectivity.isOnline.
 */
public abstract class Connectivity extends com.peldeto.mmx.pnm.util.Connectivity {
}
