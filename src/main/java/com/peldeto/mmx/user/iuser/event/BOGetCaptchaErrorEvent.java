package com.peldeto.mmx.user.iuser.event;

/**
 * Event sent when an error occurs while getting a captcha
 */

public class BOGetCaptchaErrorEvent {
}
