/*
 * Keeps a map behind a volatile reference so readers see the latest published map without locking;
 * get casts the stored value back to Map<K, V>.
 */
package app.concurrent.map

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

@Suppress("UNCHECKED_CAST")
class AtomicMap<K : Any, V> {

    @Volatile
    private var current: Any = emptyMap<K, V>()

    operator fun get(key: K): V? {
        val map = current as Map<K, V>
        return map[key]
    }

    private companion object {
        // Finds the [current] field by its name.
        private val updater = AtomicReferenceFieldUpdater.newUpdater(
            AtomicMap::class.java,
            Any::class.java,
            "current"
        )
    }
}
