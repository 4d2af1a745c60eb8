/*
 * Outcome codes passed into error events and onAuthenticateError, alongside session and return
 * code.
 */
package com.peldeto.brandid.model;

public enum BIDResponseStatus
{
    OK,
    EXPIRED,
    SESSIONS_ERROR,
    ERROR,
    FIELDS_ERROR,
    NETWORK,
    NEED_AUTHORIZATION,
    NEED_SUBSCRIPTION,
    NEED_BOTH,
    AUTHENTICATION_FAILED,
    SESSION_NOT_FOUND
}
