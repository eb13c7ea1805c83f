/*
 * Inflates the splash layout through its generated binding in a Robolectric context themed with
 * AppTheme, then checks two starting states: the error layout is hidden and the retry button shows
 * its string resource.
 */
package io.norvotec.insurance

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import app.binding.ActivitySplashBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesInflateTest {

    @Test
    fun splashLayoutBindsEveryViewWithTheAppTheme() {
        // Wrapping the application in AppTheme lets attributes that the layout takes from the
        // theme resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = ActivitySplashBinding.inflate(LayoutInflater.from(context))

        assertEquals(View.GONE, binding.errorLayout.visibility)
        assertEquals(context.getString(R.string.label_splash_retry_button), binding.retryButton.text.toString())
    }
}
