/*
 * Provides a single analytics module, DEFAULT, to ModuleRegistry.
 */
package session

import app.modules.ModuleRegistry

enum class SessionModule : ModuleRegistry.AnalyticsModule {
    DEFAULT
}
