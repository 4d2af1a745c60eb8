/*
 * Declares an event class that has no fields or behaviour.
 */
package com.peldeto.mym.events

class EmptyEvent
