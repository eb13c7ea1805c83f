package app.modules

/**
 * Kinds of module an application lists in getModuleList; the session store is built with them.
 */
object ModuleRegistry {

    /**
     * Marker with no members; a module is known only by which of these it implements.
     */
    interface Module

    /** A module whose state analytics reports. */
    interface AnalyticsModule : Module
}
