package io.norvotec.insurance.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Placeholder activity that finishes as soon as it is created.
 */
class FirebaseAuthUiParentActivity : AppCompatActivity() {
    /**
     * Finishing right after super.onCreate means no UI is ever shown; the activity exists only as
     * a host.
     */
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
