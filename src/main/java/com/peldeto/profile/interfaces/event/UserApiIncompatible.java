/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.peldeto.profile.interfaces.event;

public class UserApiIncompatible {}
