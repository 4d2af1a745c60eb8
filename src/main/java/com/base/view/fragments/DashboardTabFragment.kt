package com.base.view.fragments

/**
 * Request code for the sub activity; results with any other code are not from that launch.
 */
private const val SUB_ACTIVITY_REQUEST_CODE = 1300
