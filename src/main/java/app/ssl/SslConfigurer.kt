/*
 * Configures the TLS settings of an OkHttp client builder in one of two ways. trustAllCertificates
 * installs a trust manager whose checks return without inspecting the chain, together with a
 * hostname verifier that accepts every name. applyKeyStore loads a keystore from the app's assets
 * and uses it both for client keys and for trust decisions. Both methods wrap any failure in
 * SslConfigurationException, so callers handle one exception type.
 */
package app.ssl

import android.annotation.SuppressLint
import android.content.Context
import app.exceptions.SslConfigurationException
import app.logging.Logger
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient

object SslConfigurer {

    private fun verifyAllHostnames(s: String?, sslSession: SSLSession?): Boolean = true

    private fun loadKeyStore(
        context: Context,
        keystoreFilePath: String,
        keystorePassword: String
    ): KeyStore? {
        // Failures are logged, not thrown. The result is null only if the instance could not be
        // created; otherwise the instance is returned whether or not loading succeeded.
        var keystore: KeyStore? = null
        try {
            keystore = KeyStore.getInstance(KeyStore.getDefaultType())
            context.assets.open(keystoreFilePath).use { stream ->
                keystore.load(
                    stream,
                    keystorePassword.toCharArray()
                )
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
        return keystore
    }

    @SuppressLint("TrustAllX509TrustManager")
    fun trustAllCertificates(builder: OkHttpClient.Builder) {
        val nopX509TrustManager = TrustAllManager()
        try {
            val trustAllCerts = arrayOf<TrustManager>(nopX509TrustManager)

            // Create an ssl socket factory with our all-trusting manager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustAllCerts, SecureRandom())
            builder.sslSocketFactory(sslContext.socketFactory, trustAllCerts[0] as X509TrustManager)
            builder.hostnameVerifier { s, sslSession -> verifyAllHostnames(s, sslSession) }
        } catch (e: Exception) {
            throw SslConfigurationException(e)
        }
    }

    fun applyKeyStore(
        context: Context,
        builder: OkHttpClient.Builder,
        keystoreAssetName: String,
        keystorePassword: String
    ) {
        try {
            val localTrustStore = loadKeyStore(context, keystoreAssetName, keystorePassword)
            val sc = SSLContext.getInstance("SSL")

            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // The same store serves as the trust store here and as the key store below, and its
            // password is also used to recover the private keys.
            tmf.init(localTrustStore)

            val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            kmf.init(localTrustStore, keystorePassword.toCharArray())

            // Both factories must be initialized before the context, which takes their managers
            // together.
            sc.init(kmf.keyManagers, tmf.trustManagers, SecureRandom())

            // The first trust manager is passed to OkHttp alongside the socket factory; a failed
            // cast is wrapped like any other error.
            val trustManager = tmf.trustManagers[0] as X509TrustManager
            builder.sslSocketFactory(
                sc.socketFactory,
                trustManager
            )
        } catch (e: Exception) {
            throw SslConfigurationException(e)
        }
    }

    private class TrustAllManager : X509TrustManager {
        override fun checkClientTrusted(
            chain: Array<X509Certificate?>,
            authType: String
        ) {
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate?>,
            authType: String
        ) {
        }

        override fun getAcceptedIssuers(): Array<X509Certificate?> {
            return arrayOfNulls(0)
        }
    }
}
