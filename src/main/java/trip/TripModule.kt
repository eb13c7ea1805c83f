/*
 * Gives the module registry one analytics module value, LOADED.
 */
package trip

import app.modules.ModuleRegistry

enum class TripModule : ModuleRegistry.AnalyticsModule {
    LOADED
}
