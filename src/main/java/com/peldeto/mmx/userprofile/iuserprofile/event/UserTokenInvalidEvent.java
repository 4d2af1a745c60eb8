/*
 * A marker event with no fields or methods, so only its type carries meaning.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserTokenInvalidEvent {
}
