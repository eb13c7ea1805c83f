/*
 * Event carrying an Android Bundle built on first read of bundle. Building it lazily means
 * bundleInitializer is not called until the subclass has set it.
 */
package app.analytics

import android.os.Bundle

abstract class BundleEvent(
  eventName: String
) : BaseEvent(eventName) {

  private val bundleHolder = lazy {
    Bundle().also {
      bundleInitializer(it)
    }
  }

  protected abstract val bundleInitializer: (Bundle) -> Unit

  val bundle by bundleHolder

}
