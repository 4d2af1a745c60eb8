package com.peldeto.mmx.authentication.brandid.model;

/**
 * Statuses reported to callers; FIELDS_ERROR means the per-field errors must be read to show the
 * right message.
 */
public enum BIDResponseStatus {
    OK,
    EXPIRED,
    SESSIONS_ERROR,
    ERROR,
    // S'il y a des erreurs de champ, il faut afficher l'erreur adéquat
    FIELDS_ERROR,
    // Service brandid inaccessible ou pas de réseau
    NETWORK,

    /**
     * The following values carry the reason a token, session or account step could not complete.
     */
    NEED_AUTHORIZATION,
    NEED_SUBSCRIPTION,
    NEED_BOTH,
    AUTHENTICATION_FAILED,
    SESSION_NOT_FOUND,
    ACCOUNT_ALREADY_ACTIVATED,
    ACCOUNT_INVALID,
    NEED_CREATION,
    NEED_ACTIVATION,
    BAD,
    NOT_AUTHORIZED,
    SITE_CODE_NOT_FOUND,
    EMPTY_BODY,
}
