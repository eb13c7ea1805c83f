/*
 * Adapts the shared FirebaseRemoteConfig instance to ConfigProvider. Construction ensures the
 * instance is initialized. fetchAndActivate chains a fetch and an activate, calling onSuccess only
 * when both tasks succeed and onFail as soon as either fails. Both callbacks run asynchronously
 * from task completion listeners.
 */
package app.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseConfigProvider : ConfigProvider {

    init {
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().ensureInitialized()
    }

    override fun fetchAndActivate(
        onSuccess: () -> Unit,
        onFail: () -> Unit
    ) {
        // A minimum fetch interval of 0 seconds makes each call go to the backend instead of
        // reusing an earlier fetch.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetch(0).addOnCompleteListener { task ->
            onFetchComplete(onFail, onSuccess, task)
        }
    }

    companion object {
        private fun onFetchComplete(
            onFail: () -> Unit,
            onSuccess: () -> Unit,
            fetchTask: Task<*>
        ) {
            if (fetchTask.isSuccessful) {
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().activate().addOnCompleteListener { task ->
                    onActivateComplete(onSuccess, onFail, task)
                }
            } else {
                onFail()
            }
        }

        private fun onActivateComplete(
            onSuccess: () -> Unit,
            onFail: () -> Unit,
            activateTask: Task<*>
        ) {
            if (activateTask.isSuccessful) {
                onSuccess()
            } else {
                onFail()
            }
        }
    }

    override fun getValue(key: String): String =
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getValue(key).asString()
}
