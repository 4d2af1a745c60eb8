package com.peldeto.mym.smartapps.view.fragments

/**
 * Argument key for the data type passed to this fragment.
 */
private const val ARG_PARAM_ENUM_DATA_TYPE = "arg_param_enum_data_type"

/**
 * Request code used when this fragment starts a sub-activity for a result.
 */
private const val SUB_ACTIVITY_REQUEST_CODE = 1300
