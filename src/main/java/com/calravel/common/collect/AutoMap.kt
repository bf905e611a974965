/*
 * Caches one value per key, made on first lookup; lookups, clear and iteration may run on several
 * threads.
 */
package com.calravel.common.collect

import java.util.concurrent.ConcurrentHashMap

/**
 * A map whose [get] never misses: a key seen for the first time gets the value [factory] makes
 * for it, which is then kept. Iterating gives the entries present at that moment.
 */
class AutoMap<K : Any, V : Any>(private val factory: (K) -> V) : Iterable<Map.Entry<K, V>> {

    private val map = ConcurrentHashMap<K, V>()

    /**
     * ConcurrentHashMap.computeIfAbsent runs the factory at most once per key even with concurrent
     * callers; the factory must not modify this map itself.
     */
    operator fun get(key: K): V = map.computeIfAbsent(key) { factory(it) }

    fun clear() = map.clear()

    override fun iterator(): Iterator<Map.Entry<K, V>> = map.entries.toList().iterator()
}
