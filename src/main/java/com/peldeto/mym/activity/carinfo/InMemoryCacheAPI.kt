package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO
import com.peldeto.mmx.utility.logger.util.Logger
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory cache of playlists whose entries expire after a fixed period
 */
class InMemoryCacheAPI private constructor() : Cache {
    /**
     * object who keep value we want cache
     */
    private val cache = ConcurrentHashMap<String, SoftReference<CacheObject>>()

    /**
     * init thread to clean up cache passively
     */
    private fun cacheCleanupTask() {
        Logger.get().d(javaClass, "", "init", "start init ...")
        // Runs every 5 seconds until the thread is interrupted; the catch restores the interrupt
        // flag so the loop condition ends it.
        val cacheCleanup = Runnable {
            while (!Thread.currentThread().isInterrupted) {
                try {
                    Thread.sleep(CLEAN_UP_PERIOD_IN_SEC * 1000L)
                    // ConcurrentHashMap iterators are weakly consistent, so removing entries while
                    // iterating does not throw.
                    val iterator: MutableIterator<Map.Entry<String, SoftReference<CacheObject>>> =
                        cache.entries.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val key = entry.key
                        val value = entry.value
                        Logger.get()
                            .d(javaClass, "", "init", "Key : $key Value : $value")
                        val cacheObject = value.get()
                        // if currentTime exceed valideTime is expired => clean up
                        if (cacheObject != null && cacheObject.isExpired) {
                            remove(key)
                        }
                    }
                } catch (ex: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
        }
        val cleanerThread = Thread(cacheCleanup)
        // Daemon so the never-ending cleanup loop does not keep the process alive.
        cleanerThread.isDaemon = true
        cleanerThread.start()
    }

    /**
     * @param key   cache key want to save
     * @param value object want to save
     */
    override fun add(key: String?, value: List<PlaylistBO>?) {
        if (key == null) {
            return  // not allow : null pointer exceptions
        }
        // A null value is treated as a removal rather than stored.
        if (value == null) {
            cache.remove(key)
        } else {
            val expireTime =
                System.currentTimeMillis() + PERIOD_CACHE_TIME
            // SoftReference lets the garbage collector drop the list under memory pressure even
            // before it expires.
            cache[key] = SoftReference(CacheObject(value, expireTime))
        }
    }

    /**
     * @param key cache key want to remove
     */
    override fun remove(key: String?) {
        (cache as MutableMap<String?, SoftReference<CacheObject>>).remove(key)
    }

    /**
     * clear all cache
     */
    override fun clear() {
        cache.clear()
    }

    /**
     * Calculate available object in cache
     */
    override fun size(): Int {
        // Counts only live, unexpired entries, so the result can be smaller than the map size;
        // cost is linear in the number of entries.
        val it: MutableIterator<Map.Entry<String, SoftReference<CacheObject>>> =
            cache.entries.iterator()
        var size = 0
        while (it.hasNext()) {
            val entry = it.next()
            val key = entry.key
            val value = entry.value
            Logger.get().d(
                javaClass,
                "",
                "size",
                "Key : $key Value : $value"
            )
            val cacheObject = value.get()
            if (cacheObject != null && !cacheObject.isExpired) {
                size++
            }
        }
        return size
    }

    /**
     * @param key cache key want to get
     * @return value object in cache, nul if value is expired or not in cache
     */
    override fun get(key: String?): List<PlaylistBO>? {
        // The map is read twice, so an entry replaced or collected between the two reads can
        // change the result; a null key or a collected reference gives null.
        return if (cache[key]?.get()
                ?.isExpired != true
        ) cache[key]?.get()?.value else null
    }

    private object HOLDER {
        val INSTANCE = InMemoryCacheAPI()
    }

    companion object {
        /**
         * 2 hours: 60 * 60 * 2 * 1000 = 7,200,000 ms.
         */
        private const val PERIOD_CACHE_TIME =
            (60 * 60 * 2 * 1000 // 2 time(hour)
                    ).toLong()
        private const val CLEAN_UP_PERIOD_IN_SEC = 5
        /**
         * HOLDER.INSTANCE is created on first access, which also starts the cleanup thread once
         * for the process.
         */
        val instance: InMemoryCacheAPI by lazy { HOLDER.INSTANCE }
    }

    init {
        cacheCleanupTask()
    }
}
