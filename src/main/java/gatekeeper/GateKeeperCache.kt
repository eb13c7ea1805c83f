/*
 * Keeps the latest flag list for each app id in concurrent maps keyed by flag name, so reads and
 * whole-list replacements can run from several threads.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {

    private val cache = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val gateKeeperCache = cache[appId] ?: return null
        // Returns a new list, so the caller's list doesn't change when a later put replaces this
        // app's map.
        return ArrayList(gateKeeperCache.values)
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeeperCache = ConcurrentHashMap<String, GateKeeper>()
        // A later flag with a duplicate name overwrites the earlier one.
        gateKeeperList.forEach { gateKeeperCache[it.name] = it }
        cache[appId] = gateKeeperCache
    }
}
