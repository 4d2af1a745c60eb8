/*
 * Empty marker type with no fields and no base class, so it carries no warning or error codes.
 */
package com.peldeto.mmx.user.iuser.event;

public class BOApiIncompatible {
}
