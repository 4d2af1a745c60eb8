/*
 * Holds mutable view settings: an icon resource, a title, a message and two action labels, each
 * paired with a visibility flag that defaults to hidden.
 */
package com.base.domain.entities

data class BaseRouteViewParams(
    var iconRes: Int = 0,
    var iconVisible: Boolean = false,
    var titleStr: String = "",
    var titleVisible: Boolean = false,
    var messageStr: String = "",
    var messageVisible: Boolean = false,
    var action1LabelStr: String = "",
    var action1Visible: Boolean = false,
    var action2LabelStr: String = "",
    var action2Visible: Boolean = false
)
