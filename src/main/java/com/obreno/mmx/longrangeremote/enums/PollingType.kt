package com.obreno.mmx.longrangeremote.enums

/**
 * Remote command whose result is awaited by polling the big data state.
 */
enum class PollingType {
    LOCK,
    UNLOCK,
    WAKE_UP,
    CHARGE_START_NOW,
    CHARGE_NEXT_DEFERRED,
    PRECOND_START_NOW,
    PRECOND_PROGRAM
}
