package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Leaves out of the exposed json of a command the fields marked with [Exclude].
 */
class CommandExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes?): Boolean = f?.getAnnotation(Exclude::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false
}
