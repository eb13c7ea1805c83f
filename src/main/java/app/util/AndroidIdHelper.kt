/*
 * Reads Settings.Secure.ANDROID_ID and swaps in a fixed marker string when the value is missing.
 */
package app.util

import android.content.Context
import android.provider.Settings

class AndroidIdHelper {
    companion object {
        fun getAndroidId(context: Context): String {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            // isNullOrBlank also treats whitespace-only values as missing, so callers never get
            // null or a blank string.
            return if (androidId.isNullOrBlank()) {
                ANDROID_ID_NOT_AVAILABLE
            } else {
                androidId
            }
        }

        private const val ANDROID_ID_NOT_AVAILABLE = "NO_ANDROID_ID"
    }
}
