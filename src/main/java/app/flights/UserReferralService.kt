package app.flights

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import app.api.ReferralApi
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.CachePolicy
import app.net.bindAliveLifecycle
import cache.ModelCache
import io.norvotec.insurance.net.model.CampaignModel
import io.norvotec.insurance.net.model.ReferralAgencyModel
import io.norvotec.insurance.net.model.RegisterReferralData
import io.norvotec.insurance.net.model.SetUserReferralResponse
import io.norvotec.insurance.net.model.UserReferralCampaign
import net.gardanex.ApiError

/**
 * Referrals of the current user: records the campaign, agency or user that brought the user to
 * the app, and shares or copies the user's own invite link. Calls that need the user are skipped
 * when no user id is stored.
 */
class UserReferralService(
    private val usersService: UserRepository,
    httpClient: ApiClient,
    cache: ModelCache
) : ApiService<ReferralApi>(ReferralApi::class, httpClient, cache) {

    /** Records the install campaign; the result is not reported. */
    fun saveCampaign(campaign: CampaignModel) {
        // Needs no user id, and no callbacks are passed, so the outcome goes unreported.
        executeRequest(request({ createCampaign(campaign) }))
    }

    fun registerAgencyReferral(agencyRefId: String, onSuccess: (Unit) -> Unit, onError: (ApiError) -> Boolean) {
        usersService.withUserId {
            // Not bound to any lifecycle, unlike registerUserReferral.
            executeRequest(request({ setReferralAgency(it.deviceId, it.id, ReferralAgencyModel(agencyRefId)) }, onSuccess, onError))
        }
    }

    /** Records the user who invited this one; the response may carry the user's A/B cohort. */
    fun registerUserReferral(
        owner: LifecycleOwner,
        userReferralId: String,
        onSuccess: (SetUserReferralResponse?) -> Unit,
        onError: (ApiError) -> Unit
    ) {
        usersService.withUserId {
            // onError returns nothing, so the wrapper calls it and then gives the request true.
            request({ setUserReferral(it.deviceId, it.id, RegisterReferralData(userReferralId)) }, onSuccess, { error -> onError(error); true })
                .bindAliveLifecycle(owner)
                .load()
        }
    }

    /** Opens the share sheet with the user's invite link. */
    fun shareReferral(activity: Activity) {
        loadReferralLink { link ->
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
            // The chooser gets no title.
            activity.startActivity(Intent.createChooser(send, null))
        }
    }

    /** Puts the user's invite link on the clipboard, then runs [onCopied]. */
    fun copyReferralLink(context: Context, onCopied: () -> Unit) {
        loadReferralLink { link ->
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The link serves as both the clip's label and its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
            onCopied()
        }
    }

    /** The link is cached per user, so it is fetched once and also works offline afterwards. */
    private fun loadReferralLink(onLoaded: (String) -> Unit) {
        usersService.withUserId { userId ->
            newCacheableRequest(
                request({ getReferralLinks(userId.deviceId, userId.id, UserReferralCampaign.TICKETS) }, { it.value?.let(onLoaded) }),
                "UserReferralService.links.${userId.id}"
            ).cachePolicy(CachePolicy.ALWAYS)
                .loadCached()
        }
    }
}
