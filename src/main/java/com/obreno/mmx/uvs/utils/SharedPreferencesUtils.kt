/*
 * Stores Steps records as one set of JSON strings under a single preferences key, and migrates
 * older data that kept one JSON entry per key. Every lookup decodes the whole set and returns the
 * first match. saveSteps rewrites the full set after replacing any record with the same stepsID.
 * Records still in the legacy per-key form are invisible to lookups until migrate folds them into
 * the set, and the stored version stops that from repeating.
 */
package com.obreno.mmx.uvs.utils

import android.content.SharedPreferences

import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.utils.extensions.toJson
import com.obreno.mmx.uvs.utils.extensions.fromJson

class SharedPreferencesUtils constructor(private val sharedPreferences: SharedPreferences) {


    companion object {
        // Key of the stored data format version
        const val VERSION_KEY = "version"


        // Key of the set of serialized steps
        const val STEPS_KEY = "steps"


        /**
         * Version that migrate writes; a stored value at or above it skips migration.
         */
        const val VERSION_CODE = 2
    }

    /**
     * Remove the stored steps
     */
    fun clear() {
        sharedPreferences
            .edit()
            .remove(STEPS_KEY)
            .apply()
    }

    fun saveSteps(steps: Steps) {
        val stepsMutableList = getStepsList().toMutableList()
        // The old record comes from a second decode of the set, so the removal below matches it by
        // equals rather than by ID.
        val stepsFromCX = getStepsById(steps.stepsID)
        stepsFromCX?.let {
            stepsMutableList.remove(it)
        }
        stepsMutableList.add(steps)
        // The whole set is rewritten; identical JSON strings collapse into one entry.
        val stepsSet =
            stepsMutableList.map { it.toJson() }
                .toSet()
        sharedPreferences.edit().putStringSet(STEPS_KEY, stepsSet).apply()
    }

    fun getStepsById(id: String): Steps? {
        return getStepsList().find {
            it.stepsID == id
        }
    }

    fun getStepsByServices(services: List<String>): Steps? {
        return getStepsList().find {
            // Codes must match as a collection in any order, e.g. stored ["oil", "tyres"] matches
            // ["tyres", "oil"]; a null serviceCodes never matches because of the == true check.
            it.serviceCodes?.size == services.size && it.serviceCodes?.containsAll(
                services
            ) == true
        }
    }

    fun getStepsByCarAssociationID(carAssociationId: String): Steps? {
        return getStepsList().find {
            it.carAssociationId == carAssociationId
        }
    }


    private fun getStepsList(): List<Steps> {
        // A missing key yields an empty list, and entries whose fromJson result is null are
        // skipped.
        return sharedPreferences.getStringSet(STEPS_KEY, emptySet())
            ?.mapNotNull { it.fromJson(Steps::class) } ?: listOf()
    }

    fun migrate(userLogin: String, brand: String) {
        // A missing version reads as 0, so data that was never migrated always runs the migration.
        val version = sharedPreferences.getInt(VERSION_KEY, 0)
        if (version >= VERSION_CODE) {
            return
        }

        // The version Int and the steps String set are also in this map, but they are not single
        // String values, so extractStepsFromData drops them.
        val data = sharedPreferences.all
        val stepsMap = extractStepsFromData(data, userLogin, brand)

        val stepsSet = stepsMap.values.filterNotNull().map {
            it.toJson()
        }

        val stepsList: MutableSet<String?> =
            (sharedPreferences.getStringSet(STEPS_KEY, emptySet()) ?: emptySet()).toMutableSet()
        stepsList.addAll(stepsSet)

        with(sharedPreferences.edit()) {
            putStringSet(STEPS_KEY, stepsList)
            // The version is written in the same edit as the merged set, so a completed migration
            // is not repeated.
            putInt(VERSION_KEY, VERSION_CODE)
            remove(null)
            // Only keys whose values decoded as Steps are deleted, now that their records are in
            // the set.
            for (key in stepsMap.keys) {
                remove(key)
            }
            apply()
        }
    }

    /**
     * Parses legacy entries stored one per key. The key without the user login prefix and
     * the brand suffix is either a car association id or a list of service codes.
     */
    internal fun extractStepsFromData(
        data: Map<String, *>,
        userLogin: String,
        brand: String
    ) =
        data.filter { it.key.isNotBlank() }
            .filter {
                (it.value as? String)?.fromJson(Steps::class) != null
            }
            .mapValues {
                (it.value as String).fromJson(Steps::class)
            }
            .mapValues { stepsEntry ->
                var steps = stepsEntry.value
                steps?.apply {
                    val cleanEntryKey =
                        stepsEntry.key
                            .removePrefix(userLogin)
                            .removeSuffix(brand)

                    // For example, with login "u1" and brand "B", key "u1a-b-cB" becomes "a-b-c",
                    // which has three parts and so becomes an id; "u1OIL, TYREB" becomes the codes
                    // ["OIL", "TYRE"].
                    if (cleanEntryKey.split("-").size > 2) {
                        carAssociationId = cleanEntryKey
                    } else {
                        serviceCodes = cleanEntryKey.split(", ")
                    }
                }
                steps
            }
}
