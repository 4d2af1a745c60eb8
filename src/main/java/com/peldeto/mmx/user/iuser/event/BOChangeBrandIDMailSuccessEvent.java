package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when the API is successful while sending a change email request
 */

public class BOChangeBrandIDMailSuccessEvent {
}
