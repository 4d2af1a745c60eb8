/*
 * Gson exclusion strategy that never skips a field on its own but drops whole classes by name.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
* Exclude android classes not directly serializable
*/
class AndroidExclusionStrategy : ExclusionStrategy {

    override fun shouldSkipField(f: FieldAttributes?) = false

    /**
     * Substring match ignoring case, so android.content.Context or any class named like
     * MainActivity is skipped; a null class gives false.
     */
    override fun shouldSkipClass(clazz: Class<*>?): Boolean =
        clazz?.name?.contains("activity", ignoreCase = true) == true ||
                clazz?.name?.contains("android", ignoreCase = true) == true
}
