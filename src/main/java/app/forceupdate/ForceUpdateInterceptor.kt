package app.forceupdate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.dorvator.sdk.net.update.AppUpdateActivity
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds the app platform and version headers to every request and launches the
 * update activity when a certain HTTP code is received
 *
 * The activity is launched with the flags [Intent.FLAG_ACTIVITY_CLEAR_TASK] and
 * [Intent.FLAG_ACTIVITY_NEW_TASK], making it clear the full task back stack and starting a new one
 * only with the update activity.
 */
class ForceUpdateInterceptor<T : AppUpdateActivity>(
    private val context: Context,
    private val forceUpdateActivityClass: KClass<T>,
    private val forceUpdateHttpCode: Int
) : Interceptor {

    /**
     * Read once at construction and reused for every request; stays empty if the package lookup
     * fails.
     */
    private var versionName = ""

    init {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName.orEmpty()
        } catch (ignored: PackageManager.NameNotFoundException) {
            // The version header is sent empty.
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("app-platform", "android")
            .header("app-version", versionName)
            .build()

        // The update activity is started only after the server answers, and the original response
        // is always passed on to the caller.
        val response = chain.proceed(request)

        // Only an exact match on the configured code starts the activity; any other status,
        // including other errors, passes straight through.
        if (response.code == forceUpdateHttpCode) {
            try {
                val intent = Intent(context, forceUpdateActivityClass.java)
                // NEW_TASK is required because the context may not be an activity; CLEAR_TASK
                // drops the existing back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
                // The response is returned unchanged.
            }
        }

        return response
    }

    companion object
}
