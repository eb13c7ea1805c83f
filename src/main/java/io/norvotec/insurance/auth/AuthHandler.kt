/*
 * Lets auth code act on an activity or fragment host without holding on to it after it is
 * destroyed. A handler stores the lifecycle owner, fragment manager and host, and a lifecycle
 * observer clears all of these references on ON_DESTROY. runWithHost passes them to an action only
 * while they are still set and the lifecycle is at least CREATED, and reports whether the action
 * ran. launchForResult starts an activity through whichever host is set.
 */
package io.norvotec.insurance.auth

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import io.norvotec.insurance.model.User
import app.analytics.events.PremiumSource as AuthProvider

abstract class AuthHandler private constructor(
    lifecycleOwner: LifecycleOwner?,
    fragmentManager: FragmentManager?,
    activity: AppCompatActivity? = null,
    fragment: Fragment? = null
) {
    private var owner: LifecycleOwner? = null
    private var fragmentManager: FragmentManager? = null
    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null


    init {
        this.owner = lifecycleOwner
        this.fragmentManager = fragmentManager
        this.activity = activity
        this.fragment = fragment

        // The observer removes itself and nulls the fields so the destroyed host can be collected;
        // afterwards runWithHost returns false and launchForResult does nothing.
        owner?.lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                owner?.lifecycle?.removeObserver(this)
                owner = null
                this@AuthHandler.fragmentManager = null
                this@AuthHandler.activity = null
                this@AuthHandler.fragment = null
            }
        })
    }

    private constructor(activity: AppCompatActivity) : this(
        activity,
        activity.supportFragmentManager,
        activity
    )

    /**
     * parentFragmentManager throws IllegalStateException if the fragment is not attached yet;
     * activity stays null, so the context later comes from the fragment.
     */
    private constructor(fragment: Fragment) : this(
        fragment,
        fragment.parentFragmentManager,
        fragment = fragment
    )

    private fun isAtLeastCreated(): Boolean {
        // False once the owner is cleared, and a destroyed lifecycle is below CREATED.
        return owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) ?: false
    }

    internal fun runWithHost(action: (LifecycleOwner, FragmentManager, Context) -> Unit): Boolean {
        val owner = owner ?: return false
        val fragmentManager = fragmentManager ?: return false
        // The activity wins when set; a detached fragment has a null context, so the action is
        // skipped.
        val context = activity ?: fragment?.context ?: return false

        return if (isAtLeastCreated()) {
            action(owner, fragmentManager, context)
            true
        } else {
            false
        }
    }

    fun launchForResult(intent: Intent, code: Int) {
        // The activity is tried first; with neither host set the call is ignored.
        if (activity != null) {
            activity?.startActivityForResult(intent, code)
        } else if (fragment != null) {
            fragment?.startActivityForResult(intent, code)
        }
    }

    abstract class AuthCallbacks : AuthHandler {
        constructor(activity: AppCompatActivity) : super(activity)
        constructor(fragment: Fragment) : super(fragment)

        /**
         * Gets called when the user details are loaded.
         */
        open fun onUserLoaded(user: User) {}

        /**
         * Gets called when user has signed in.
         * You can implement to specify more details about signing in event.
         */
        open fun onSignedIn() {}

        /**
         * Gets called when user has signed out.
         * You can implement to specify more details about signing out event.
         */
        open fun onSignedOut() {}

        /**
         * Each concrete subclass must supply the AuthProvider.
         */
        abstract fun createAuthProvider(): AuthProvider
    }

    open class FragmentAuthHandler(fragment: Fragment) :
        AuthHandler(fragment) {
        open fun onUserLoaded(user: User) {
            throw NullPointerException()
        }

        open fun start() {
            throw NullPointerException()
        }

        open fun cancel() {
            throw NullPointerException()
        }
    }
}
