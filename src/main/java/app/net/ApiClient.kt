package app.net

import android.content.Context
import androidx.core.content.ContextCompat
import android.net.ConnectivityManager
import app.forceupdate.ForceUpdateInterceptor
import app.logging.Logger
import app.ssl.SslConfigurer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvator.sdk.net.update.AppUpdateActivity
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Component used to create API endpoints.
 *
 * The builder can be used to customise the http client and the name of the configuration can be set.
 *
 * For example, you can set a base url, a locale to use for the requests, a custom certificate key store and so on.
 */
class ApiClient private constructor(
    okHttpClient: OkHttpClient,
    val config: ApiClient.Config,
    val gson: Gson,
    private val context: Context
) {

    /**
     * Retrofit's build() requires a base url, so a client built without one fails here.
     */
    private val retrofit = Retrofit.Builder()
            .client(okHttpClient)
            // Responses reach the screens on the main thread, as Retrofit does on a device.
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .also { builder ->
                builder.addConverterFactory(GsonConverterFactory.create(gson))
                config.baseUrl?.apply(builder::baseUrl)
            }.build()

    /**
     * Create the implementation of an API endpoint defined by the service interface.
     */
    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    /**
     * Builder for the [ApiClient], used to set up all the values.
     */
    class ClientBuilder(private val context: Context, private val gsonBuilder: GsonBuilder) {

        /**
         * The pool keeps no idle connections and expires them after one nanosecond, so connections
         * are not reused between requests.
         */
        private val okHttpBuilder = OkHttpClient.Builder()
                .connectionPool(ConnectionPool(0, 1, TimeUnit.NANOSECONDS))

        /**
         * Every builder setting is mirrored here so that withConfig can replay it on another
         * builder.
         */
        private var config = ApiClient.Config()

        /**
         * Activate different logging levels - by default the logging is activated on [HttpLoggingInterceptor.Level.BODY].
         */
        fun withLogging(loggingLevel: HttpLoggingInterceptor.Level = HttpLoggingInterceptor.Level.BODY): ClientBuilder {
            // Level NONE only records logging as off and adds no interceptor.
            config.loggingEnabled = loggingLevel != HttpLoggingInterceptor.Level.NONE
            if (config.loggingEnabled) {
                val loggingInterceptor = HttpLoggingInterceptor(Logger())
                loggingInterceptor.setLevel(loggingLevel)
                // Interceptors accumulate, so each call adds one more logger.
                okHttpBuilder.addInterceptor(loggingInterceptor)
            }
            return this
        }

        /**
         * Set the base url for the API (example: <a href="https://example.com">https://example.com</a>.)
         */
        fun withBaseUrl(baseUrl: String?): ClientBuilder {
            config.baseUrl = baseUrl
            return this
        }

        /**
        * Sets the date format, used by the REST client to correctly parse datetimes in backend responses and outgoing requests
         *
         * @param dateFormat set the desired date format
        */
        fun withDateFormat(dateFormat: String): ClientBuilder {
            config.dateFormat = dateFormat
            // The adapter is wrapped with nullSafe, so a JSON null maps to a null Date in both
            // directions.
            val customizedSerializer = GsonBuilder().setDateFormat(dateFormat).create().getAdapter(Date::class.java).nullSafe()
            gsonBuilder.setDateFormat(dateFormat).registerTypeAdapter(Date::class.java, customizedSerializer)
            return this
        }


        /**
        * Configures, if redirects should be followed by the client
         *
         * @param followRedirects set to true, if you want redirects to be followed by the rest client, otherwise to false
        */
        fun withFollowRedirects(followRedirects: Boolean): ClientBuilder {
            config.followRedirects = followRedirects
            // Plain redirects and HTTPS-to-HTTP redirects are switched together.
            okHttpBuilder.followRedirects(followRedirects)
            okHttpBuilder.followSslRedirects(followRedirects)
            return this
        }

        fun withName(name: String): ClientBuilder {
            config.name = name
            return this
        }

        /**
         * Use a custom certificate to perform request.
         */
        fun withCustomCertificate(context: Context, keyStoreAssetName: String, keyStorePassword: String): ClientBuilder {
            // The password is kept in the config so that withConfig can reapply the key store.
            config.customCertificateKeyStoreAssetName = keyStoreAssetName
            config.customCertificateKeyStorePassword = keyStorePassword
            SslConfigurer.applyKeyStore(context, okHttpBuilder, keyStoreAssetName, keyStorePassword)
            return this
        }

        /**
         * Remove SSL certificate validation.
         */
        fun withoutSslValidation(): ClientBuilder {
            config.removeSslCertificateValidation = true
            SslConfigurer.trustAllCertificates(okHttpBuilder)
            return this
        }

        /**
         * Sends the language of the locale (or of the default locale) in the Accept-Language header of the requests.
         */
        fun withLocale(locale: Locale? = null): ClientBuilder {
            // The locale is resolved on each request, so with null the default locale at request
            // time is used.
            okHttpBuilder.addInterceptor(LocaleInterceptor(locale, this))
            return this
        }

        /**
         * Sets the read timeout in seconds.
         */
        fun withReadTimeout(seconds: Long): ClientBuilder {
            config.readTimeoutSeconds = seconds
            okHttpBuilder.readTimeout(seconds, TimeUnit.SECONDS)
            return this
        }

        /**
         * Sets the write timeout in seconds.
         */
        fun withWriteTimeout(seconds: Long): ClientBuilder {
            config.writeTimeoutSeconds = seconds
            okHttpBuilder.writeTimeout(seconds, TimeUnit.SECONDS)
            return this
        }

        /**
         * Restore configurations.
         */
        fun withConfig(config: ApiClient.Config): ClientBuilder {
            // The source's acceptLanguages are not copied, and withLocale is always added with the
            // default locale.
            withName(config.name)
            withFollowRedirects(config.followRedirects)
            withLocale()
            withBaseUrl(config.baseUrl)
            // Only on/off is stored, so logging is restored at BODY level.
            if (config.loggingEnabled) withLogging()

            // Removing validation takes precedence over a custom certificate, which needs both
            // asset name and password.
            if (config.removeSslCertificateValidation) {
                withoutSslValidation()
            } else {
                config.customCertificateKeyStoreAssetName?.let { storeAssetName ->
                    config.customCertificateKeyStorePassword?.let { storeAssetPassword ->
                        withCustomCertificate(
                            this.context,
                            storeAssetName,
                            storeAssetPassword
                        )
                    }
                }
            }

            config.dateFormat?.let { dateFormat -> withDateFormat(dateFormat) }
            config.readTimeoutSeconds?.let { readTimeout -> withReadTimeout(readTimeout) }
            config.writeTimeoutSeconds?.let { writeTimeout -> withWriteTimeout(writeTimeout) }

            // The update activity is only applied when an HTTP code is set.
            config.appUpdateHttpCode?.let { forceUpdateHttpCode -> withAppUpdateActivity(
                this.context,
                config.appUpdateActivity,
                forceUpdateHttpCode
            ) }
            return this
        }

        /**
         * Activate mandatory app update interceptor
         */
        fun <T : AppUpdateActivity> withAppUpdateActivity(
            context: Context,
            appUpdateActivityClass: KClass<T>,
            appUpdateHttpCode: Int
        ): ClientBuilder {
            config.appUpdateActivity = appUpdateActivityClass
            config.appUpdateHttpCode = appUpdateHttpCode
            okHttpBuilder.addInterceptor(ForceUpdateInterceptor(
                context,
                appUpdateActivityClass,
                appUpdateHttpCode
            ))
            return this
        }

        /**
         * Build the [ApiClient] instance.
         */
        fun build(): ApiClient = ApiClient(okHttpBuilder.build(), config, gsonBuilder.create(), this.context)

        /**
         * Adds the language of the locale to the Accept-Language header and records it in the config.
         */
        private class LocaleInterceptor(
                private val locale: Locale?,
                private val clientBuilder: ApiClient.ClientBuilder
        ) : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                // Only the language code is sent, for example "de" for Locale.GERMANY.
                val desiredLocale = locale?.language ?: Locale.getDefault().language
                val acceptLanguages = clientBuilder.config.acceptLanguages
                // Requests may run on several threads, so the check-and-add is locked to record
                // each language once.
                synchronized(acceptLanguages) {
                    if (desiredLocale !in acceptLanguages) acceptLanguages.add(desiredLocale)
                }
                // addHeader appends, so any Accept-Language already on the request is kept
                // alongside.
                return chain.proceed(chain.request().newBuilder().addHeader("Accept-Language", desiredLocale).build())
            }
        }
    }

    fun isNetworkAvailable(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
    }

    /**
     * This is a mutable holder the builder writes through while it configures the client.
     */
    class Config(
        var name: String = "",
        var baseUrl: String? = null,
        var dateFormat: String? = null,
        var loggingEnabled: Boolean = false,
        var removeSslCertificateValidation: Boolean = false,
        var customCertificateKeyStoreAssetName: String? = null,
        var customCertificateKeyStorePassword: String? = null,
        var readTimeoutSeconds: Long? = null,
        var writeTimeoutSeconds: Long? = null,
        var appUpdateHttpCode: Int? = null,
        var appUpdateActivity: KClass<out AppUpdateActivity> = AppUpdateActivity::class
    ){

        /**
         * The default of true matches OkHttp's default of following redirects.
         */
        var followRedirects: Boolean = true
        val acceptLanguages: MutableList<String> = ArrayList()
    }
}
