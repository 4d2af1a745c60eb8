/*
 * Declares an event class with no fields, so only its type carries meaning.
 */
package com.peldeto.mym.events

class OnConnectivityErrorEvent
