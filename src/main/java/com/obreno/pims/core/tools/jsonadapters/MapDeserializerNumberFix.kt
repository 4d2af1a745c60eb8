/*
 * Turns a JSON tree into plain maps, lists and values, choosing the narrowest numeric type for
 * each number. deserialize calls read, which recurses through arrays and objects; each number goes
 * to transformStringToNumber, which tries Int, then Long, then Float (only if fitsInFloat finds no
 * loss), then Double.
 */
package com.obreno.pims.core.tools.jsonadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import java.lang.reflect.Type

/**
 * Provides a way to correctly deserialize numbers from String.
 */
class MapDeserializerNumberFix : JsonDeserializer<Map<String, Any>> {

  override fun deserialize(
    json: JsonElement,
    type: Type?,
    context: JsonDeserializationContext?
  ): Map<String, Any> {
    val result = read(json)
    // A top-level array or primitive is not a map, so the cast fails and an empty map is returned.
    return result as? Map<String, Any> ?: emptyMap()
  }

  private fun read(json: JsonElement): Any? {

    return if (json.isJsonArray) {
      val list = ArrayList<Any?>()
      json.asJsonArray.forEach {
        list.add(read(it))
      }
      list

    } else if (json.isJsonObject) {

      // LinkedTreeMap keeps insertion order, so keys stay in the order of the JSON object.
      val map = LinkedTreeMap<String, Any?>()
      val entitySet = json.asJsonObject.entrySet()

      entitySet.forEach { entry ->
        val key = entry.key
        val value = entry.value
        map[key] = read(value)
      }
      map

    } else if (json.isJsonPrimitive) {
      val prim = json.asJsonPrimitive
      when {
        prim.isBoolean -> prim.asBoolean
        prim.isString -> prim.asString
        prim.isNumber -> {
          // The number's text is parsed again, so 3 gives Int 3 while 3.0 falls through to a
          // floating type.
          val num = prim.asString
          transformStringToNumber(num)
        }
        else -> null
      }
    } else {
      // JSON null gives null, which inside an object is stored as a null value.
      null
    }
  }

  private fun transformStringToNumber(num: String): Number? {
    // Possible Types: Double, Float, Long, Integer
    val intVal = num.toIntOrNull()
    return when {
      intVal != null -> intVal
      // Reached only when the text overflows Int, for example 2147483648.
      num.toLongOrNull() != null -> num.toLong()
      num.toFloatOrNull() != null && fitsInFloat(num) -> num.toFloat()
      num.toDoubleOrNull() != null -> num.toDouble()
      else -> null
    }
  }

  /**
   * Text that BigDecimal cannot read counts as fitting.
   */
  private fun fitsInFloat(num: String): Boolean {
    val exact = num.toBigDecimalOrNull() ?: return true
    // Float.toString gives the shortest decimal naming the float, so 0.1 fits, 0.123456789 returns
    // 0.12345679 and goes to Double, and 1e40 becomes Infinity, yields no BigDecimal and also goes
    // to Double.
    val asFloat = num.toFloatOrNull()?.toString()?.toBigDecimalOrNull() ?: return false
    return asFloat.compareTo(exact) == 0
  }
}
