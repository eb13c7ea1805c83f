package app.logging

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Writes the app's log lines to logcat under one tag. An instance also serves as the logger of
 * HttpLoggingInterceptor, so HTTP traffic lands in the same place.
 */
class Logger : HttpLoggingInterceptor.Logger {

    /**
     * Forwarding to the companion gives HTTP lines the same tag and level as log().
     */
    override fun log(message: String) {
        Companion.log(message)
    }

    companion object {
        /**
         * Every method here logs under this one tag, so filtering logcat on it shows all app
         * lines.
         */
        private const val TAG = "App"

        fun log(message: String) {
            Log.d(TAG, message)
        }

        fun debug(message: String) {
            Log.d(TAG, message)
        }

        fun debug(throwable: Throwable, message: String) {
            Log.d(TAG, message, throwable)
        }

        /**
         * The short and long names are aliases that forward to one implementation each.
         */
        fun d(throwable: Throwable, message: String) = debug(throwable, message)

        fun info(message: String) {
            Log.i(TAG, message)
        }

        fun warning(message: String) {
            Log.w(TAG, message)
        }

        fun warn(message: String) = warning(message)

        fun error(message: String) {
            Log.e(TAG, message)
        }

        fun error(throwable: Throwable, message: String) {
            Log.e(TAG, message, throwable)
        }

        fun error(message: String, throwable: Throwable) = error(throwable, message)

        fun e(message: String) = error(message)

        fun exception(throwable: Throwable, message: String) = error(throwable, message)

        /**
         * The message is the throwable's toString(), its class and message, and the stack trace
         * follows it.
         */
        fun logException(throwable: Throwable) = error(throwable, throwable.toString())
    }
}
