/*
 * Holds integer result codes for remote commands that were discarded or need attention, grouped
 * under the nested ErrorCode object. Codes are compared by value, so aliases that share a number
 * cannot be told apart by a receiver.
 */
package com.obreno.mmx.longrangeremote.util

object RTLiteError {

    object ErrorCode {
        const val ERROR: Int = 2329
        /**
         * The light, horn, charging and preconditioning codes for a SEV-not-stop discard all equal
         * ERROR (2329), so 2329 alone does not identify the command.
         */
        const val IMMEDIATE_LIGHT_DISCARDED_SEV_NOT_STOP: Int = ERROR
        const val IMMEDIATE_HORN_DISCARDED_SEV_NOT_STOP: Int = ERROR
        const val IMMEDIATE_CHARGING_DISCARDED_SEV_NOT_STOP: Int = ERROR
        const val IMMEDIATE_CHARGING_DISCARDED_STANDBY: Int = 2330
        const val IMMEDIATE_CHARGING_DISCARDED_ALREADY_ONGOING: Int = 2331
        const val IMMEDIATE_CHARGING_DISCARDED_COMMUNICATION_PROBLEM: Int =
            2332
        const val IMMEDIATE_PRECONDITIONING_DISCARDED_ALREADY_ONGOING: Int =
            2333
        const val IMMEDIATE_PRECONDITIONING_DISCARDED_COMMUNICATION_PROBLEM: Int =
            2334
        const val IMMEDIATE_PRECONDITIONING_DISCARDED_SEV_NOT_STOP: Int =
            ERROR
        /**
         * Unlike the immediate preconditioning case, stopping preconditioning gets its own value,
         * 2335.
         */
        const val STOP_PRECONDITIONING_DISCARDED_SEV_NOT_STOP: Int = 2335
        const val STOP_PRECONDITIONING_DISCARDED_NOT_ONGOING: Int = 2336
        const val ALL_VEHICLE_DOORS_ARE_UNLOCKED: Int = 2360
        const val ALL_VEHICLE_DOORS_ARE_LOCKED: Int = 2361
        const val LOCK_UNLOCK_REQUEST_DISCARDED_DUE_TO_DOOR_OPEN: Int =
            2362
        const val LIGHT_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE: Int =
            2359
        const val HORN_REQUEST_EXECUTED_WITH_SUCCESS_EARLIER_WAIT_TO_SEND_NEW_ONE: Int =
            2358
    }
}
