package app.startup

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * Runs the library start-up that the libraries' own manifest providers would run in a merged
 * manifest; this build does not merge library manifests.
 */
object StartupInitializer {

    /**
     * Without Firebase options in the resources the default app is not created and Firebase logs
     * why; nothing is thrown.
     */
    fun initialize(application: Application) {
        // Must run before any Firebase use. Otherwise FirebaseApp.getInstance() finds no default
        // app.
        FirebaseApp.initializeApp(application)
    }
}
