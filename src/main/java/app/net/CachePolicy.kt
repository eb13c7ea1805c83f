/*
 * Lists four cache modes a cached request can be set to.
 */
package app.net

enum class CachePolicy {
    ALWAYS,

    ALWAYS_WITH_REFRESH,

    ON_OFFLINE,

    NEVER
}
