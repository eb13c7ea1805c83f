package app.session

import android.content.Context
import app.modules.ModuleRegistry

/**
 * Holds the modules the application listed at start-up, in the order given.
 */
class SessionStore(context: Context, val modules: List<ModuleRegistry.Module>)
