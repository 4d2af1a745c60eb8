package com.base.view

/**
 * Wraps any value, including null, as an Event carrying that receiver.
 */
fun <T> T.toEvent(): Event<T> = Event(this)
