/*
 * Fetches the current terms links from the terms API and opens one of its URLs in an external app
 * through an ACTION_VIEW intent. The two open methods pass loadTermsLinks a success callback that
 * picks a URL and calls startBrowser, so the external app starts only after the links arrive.
 * Failures from loading or from opening the link go to one onError callback, which
 * openPrivacyPolicy leaves null.
 */
package app.flights

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.api.TermsApi
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.bindAliveLifecycle
import cache.ModelCache
import retrofit2.Call
import io.norvotec.insurance.R
import io.norvotec.insurance.net.model.TermsLinks
import net.gardanex.ApiError
import app.toast.ToastDuration
import app.toast.showToast

/**
 * Opens the terms and conditions or the privacy policy link in an external app after loading the
 * link set through the cached API service.
 */
class TermsLinksBrowser(
        httpClient: ApiClient,
        cache: ModelCache
) : ApiService<TermsApi>(TermsApi::class, httpClient, cache) {
    /**
     * Request function handed to request(). As an object, a single instance serves every call.
     */
    private object TermsLinksRequest : (TermsApi) -> Call<TermsLinks> {
        override fun invoke(request: TermsApi): Call<TermsLinks> = request.getTermsLinks()
    }

    /**
     * Checks the URL before the context, so when both are null only the URL error is reported.
     * Each error wraps a NullPointerException in a RequestError, and onSuccess fires only after
     * startActivity returns without throwing.
     */
    private fun startBrowser(
            context: Context?,
            url: String?,
            onSuccess: ((Unit) -> Unit),
            onError: ((ApiError) -> Boolean)?
    ) {
        if (url == null) {
            onError?.invoke(ApiError.RequestError(NullPointerException("startBrowser: Url is null")))
            return
        }

        if (context == null) {
            onError?.invoke(ApiError.RequestError(NullPointerException("startBrowser: Context is null")))
            return
        }

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        try {
            context.startActivity(intent)
            onSuccess.invoke(Unit)
        } catch (e: ActivityNotFoundException) {
            // When no installed app can handle the intent, the user gets this toast whether or not
            // onError is set, which matters for openPrivacyPolicy, where onError is null.
            context.showToast(
                R.string.error_message_no_browser_to_open_link,
                ToastDuration.LENGTH_LONG
            )
            onError?.invoke(ApiError.RequestError(e))
        }
    }

    fun loadTermsLinks(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager?,
        onSuccess: ((TermsLinks) -> Unit),
        onError: ((ApiError) -> Boolean)?,
    ) {
        request(TermsLinksRequest, onSuccess, onError)
            .apply {
                // The fragment manager is optional. Without one, the request is only bound to the
                // owner's lifecycle.
                fragmentManager?.let { embedded(owner, it) }
                executeRequest(bindAliveLifecycle(owner))
            }
    }

    fun openTermsAndConditions(
        context: Context?, owner: LifecycleOwner, fragmentManager: FragmentManager?,
        onSuccess: ((Unit) -> Unit),
        onError: ((ApiError) -> Boolean)? = null,
    ) {
        // onError is passed both to the load and to startBrowser, so a load failure and a missing
        // browser reach the same handler.
        loadTermsLinks(
            owner, fragmentManager, {
                startBrowser(context, it.termsAndConditionsUrl, onSuccess, onError)
            }, onError
        )
    }

    fun openPrivacyPolicy(
        context: Context?, owner: LifecycleOwner, fragmentManager: FragmentManager?,
        onSuccess: ((Unit) -> Unit),
    ) {
        // Passes null for both error paths, so a failed load goes unreported here and a missing
        // browser shows only the toast.
        loadTermsLinks(owner, fragmentManager, { startBrowser(context, it.privacyPolicyView, onSuccess, null) }, null)
    }

}
