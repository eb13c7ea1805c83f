/*
 * Fingerprints the signing certificates of the package that owns the given Context, in a single
 * static call. The result is SHA1 digests encoded as Base64.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHelper {
    // Base64-encoded SHA1 digests of the app's signatures, joined with ':'; empty on failure
    @JvmStatic
    fun getSignatureHash(ctx: Context): String {
        return try {
            val pm = ctx.packageManager
            val packageInfo =
                pm.getPackageInfo(ctx.packageName,
                                  PackageManager.GET_SIGNATURES)
            val signatures = packageInfo.signatures
            val sb = StringBuilder()
            // One digest object serves every signature. digest() resets it, so each hash covers
            // only its own certificate bytes.
            val md = MessageDigest.getInstance("SHA1")
            for (signature in signatures!!) {
                md.update(signature.toByteArray())
                // Base64.DEFAULT wraps its output, so each encoded hash ends with a newline before
                // its ':'.
                sb.append(Base64.encodeToString(md.digest(), Base64.DEFAULT)).append(":")
            }
            // Drops the ':' after the last hash. With no signatures the builder stays empty and
            // the result is "".
            if (sb.length > 0) {
                sb.setLength(sb.length - 1)
            }
            sb.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } catch (e: NoSuchAlgorithmException) {
            ""
        }
    }
}
