/*
 * Event that carries a nullable title and a non-null message, both mutable.
 */
package com.peldeto.mym.events

class OnDisplayErrorEvent(
    var title: String?,
    var message: String
)
