package com.peldeto.brandid.manager.password.event;

/**
 * Forgot Password Success Event
 */
public class BIDForgotPasswordSuccessEvent {
}
