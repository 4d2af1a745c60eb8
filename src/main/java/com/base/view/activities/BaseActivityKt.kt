/*
 * Declares one public integer code and two file-private constants.
 */
package com.base.view.activities

const val ERROR_API_INCOMPATIBLE = 1023

private const val ERROR_NO_NETWORK = -1

private const val ERROR_WS_MSG_PREFIX = "Common_Error_"
