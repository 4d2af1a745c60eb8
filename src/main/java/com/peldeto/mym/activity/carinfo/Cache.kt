/*
 * Contract for a store that maps string keys to playlist lists; add, lookup and removal accept
 * null keys.
 */
package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO

interface Cache {
    fun add(key: String?, value: List<PlaylistBO>?)
    fun remove(key: String?)
    fun clear()
    fun size(): Int
    operator fun get(key: String?): List<PlaylistBO>?
}
