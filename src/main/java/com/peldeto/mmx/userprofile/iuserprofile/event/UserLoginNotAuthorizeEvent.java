/*
 * Has no fields and no base class; only its type signals the outcome.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserLoginNotAuthorizeEvent {
}
