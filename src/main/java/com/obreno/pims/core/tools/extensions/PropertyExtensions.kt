package com.obreno.pims.core.tools.extensions

import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible

fun KProperty0<*>.isLazyInitialized(): Boolean {
    // Temporarily open access to read the delegate, then restore the previous state
    val accessible = isAccessible
    isAccessible = true
    // This is false when the property is not delegated to a Lazy.
    val initialized = (getDelegate() as? Lazy<*>)?.isInitialized() ?: false
    isAccessible = accessible
    return initialized
}
