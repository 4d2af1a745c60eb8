package com.obreno.mmx.uvs.model

/**
 * Codes are grouped by hundreds: 21xx parameters, 22xx network and server, 23xx authentication and
 * configuration.
 */
const val UNKNOWN_ERROR = 2000

const val MISSING_PARAMETER_ERROR = 2101
const val INVALID_PARAMETER_ERROR = 2102

const val TIMEOUT_ERROR = 2201
const val NETWORK_ERROR = 2202
const val INVALID_RETURN_ERROR = 2203
const val SERVER_ERROR = 2204

const val COMPONENT_ERROR = 2207
const val CERTIFICATE_PINNING_FAILED = 2208

const val AUTHENTICATION_ERROR = 2301

const val NOT_CONFIGURED = 2344
const val ID_NOT_FOUND = 2346
