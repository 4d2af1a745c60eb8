package com.base.view

/**
 * A value handed once through LiveData: the first observer that asks for it with
 * getContentIfNotHandled() takes it, later ones get null; peekContent() reads it without taking it.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}

/**
 * Wraps any value, including null, as an Event carrying that receiver.
 */
fun <T> T.toEvent(): Event<T> = Event(this)
