/*
 * Carries no data; receivers rely on the event type alone.
 */
package com.peldeto.mmx.userprofile.iuserprofile.event;

public class UserGetCaptchaErrorEvent {
}
