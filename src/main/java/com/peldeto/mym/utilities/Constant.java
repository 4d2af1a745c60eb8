/*
 * Shared constants: bundle argument keys for screens and dialogs, service and TCU model
 * identifiers, and numeric codes for BTA status and for server, PIN and SMS errors.
 */
package com.peldeto.mym.utilities;

/**
 * Application's constants definition
 */
public class Constant {

    // activation code length
    public static final int PIN_DIGIT_COUNT = 4;
    public static final String PIN_CODE = "PIN";
    public static final String ACTIVATION_CODE = "activation code";
    /**
     * Each ARG_ key's string value equals its own name, so the same key must be used when writing
     * and reading a bundle.
     */
    public static final String ARG_POS = "ARG_POS";
    public static final String ARG_MESSAGE = "ARG_MESSAGE";
    public static final String ARG_FROM_RESET = "ARG_FROM_RESET";
    public static final String ARG_TIME = "ARG_TIME";
    public static final String GTMTag = "GTMTAG";
    public static final String ARG_PAGER_COUNT = "ARG_PAGER_COUNT";
    public static final String ARG_HIDE_STEPPER = "ARG_HIDE_STEPPER";
    /**
     * These strings equal Constants.TYPE_NAVCO, TYPE_NAVCOZAR and TYPE_REMOTELEV, so a value from
     * either class compares equal to the other; change both together.
     */
    public static final String SERVICE_NAVCO = "NAVCO";
    public static final String SERVICE_NAVCOZAR = "NAVCOZAR";
    public static final String SERVICE_REMOTE_LEV = "REMOTELEV";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_DRAWABLE = "ARG_DRAWABLE";
    public static final String ARG_ACTION_1 = "ARG_ACTION_1";
    public static final String ARG_ACTION_2 = "ARG_ACTION_2";
    public static final String ARG_ID_TITLE = "ARG_ID_TITLE";
    public static final String ARG_ID_MESSAGE = "ARG_ID_MESSAGE";
    public static final String ARG_ID_ICON = "ARG_ID_ICON";
    public static final String ARG_ID_ACTION_1 = "ARG_ID_ACTION_1";
    public static final String ARG_ID_ACTION_2 = "ARG_ID_ACTION_2";
    public static final String ARG_IS_CLOSE_BUTTON_VISIBLE = "ARG_IS_CLOSE_BUTTON_VISIBLE";
    public static final String ARG_ARRAY_ID_DRAWABLE = "ARG_ARRAY_ID_DRAWABLE";
    public static final String ARG_ARRAY_ID_STRING = "ARG_ARRAY_ID_STRING";
    public static final String ARG_ID_STRING = "ARG_ID_STRING";
    public static final String ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER";

    /**
     * Upper-case identifiers, compared as exact strings.
     */
    public static final String UIN_TCU_MODEL_ATB = "ATB";
    public static final String UIN_TCU_MODEL_SDCM = "SDCM";
    public static final String UIN_PROTOCOL_ALTRAN = "ALTRAN";

    /*
     * Preference Bta status
     */
    public static final int ACCOUNT_BLOCKED = 14;

    /*
     * Server error code id
     */
    public static final int PIN_EMPTY_OR_NULL_ERROR = 404;
    public static final int PIN_WRONG_FORMAT_ERROR = 405;
    public static final int INVALID_PARAM = 2102;
    public static final int SERVER_ERROR = 2204;

    /**
     * Pin error code
     */
    public static final int PIN_INCORRECT_ERROR = 4;
    /**
     * The PIN error codes 4 and 2 are small numbers, kept apart from the four-digit server codes
     * 2305 and 2306 in the same group.
     */
    public static final int OTP_NOT_RECOGNIZED_OR_INVALID = 2;
    public static final int SMS_CODE_INVALID = 2305;
    public static final int SMS_CODE_EXPIRED = 2306;

}
